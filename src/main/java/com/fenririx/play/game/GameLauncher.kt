/*
 * Routes a tapped game to one of several launch paths, and also offers sharing and web-view
 * helpers. launchGame is the entry point. An instant game goes to the instant screen, a game with
 * APK info is started or shown in the market app, and anything else goes through openGameStore by
 * URL. openGameStore sends Play Store links to the Play Store app. Other URLs go to the in-app
 * detail screen, or to a Chrome custom tab when RemoteConfig lite mode is on, and openInCustomTab
 * falls back to the detail screen. Launches update PrefHelper counters, the ShareViewModel's
 * playing game and Firebase reports.
 */
package com.fenririx.play.game

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import com.fenririx.nimlib.IMUserInfo
import com.fenririx.play.ShareViewModel
import com.fenririx.play.WebViewActivity
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.helper.ActivityAnimations
import com.fenririx.play.helper.ActivityStateHelper
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.helper.PrefHelper
import com.fenririx.play.home.GameItem
import com.fenririx.play.instant.InstantGameActivity
import com.fenririx.play.task.action.TaskActionManager
import com.fenririx.play.task.action.TaskActionType
import app.miui.AppContextHolder
import com.xiaomi.glgm.R
import app.toast.SafeToast as ToastUtil
import java.security.SecureRandom
import java.util.HashMap
import java.util.LinkedHashMap

object GameLauncher {

    /**
     * Joins a random long with the current time in whole minutes truncated to Int. At 125000 ms
     * the minute part is 2, giving "<random>:2".
     */
    private fun generateNonce(): String {
        return "${SecureRandom().nextLong()}:${(System.currentTimeMillis() / 60000).toInt()}"
    }

    /**
     * Does nothing without a context or APK info. The "deeplink" report is sent only if starting
     * the package's launch intent did not throw; any exception goes to the market path.
     */
    private fun launchMiniCard(context: Context?, gameItem: GameItem, model: ShareViewModel) {
        if (context == null) return
        gameItem.apkInfo?.let {
            try {
                context.startActivity(context.packageManager.getLaunchIntentForPackage(it.packageName))
                val param = HashMap<String, String>()
                param["event_type"] = "deeplink"
                param["package_name"] = it.packageName
                FirebaseReportHelper.reportWithParams(
                    "minicard",
                    param
                )
            } catch (e: Exception) {
                // App not installed: show its mini card in the market instead
                val intent = Intent(Intent.ACTION_VIEW)
                val pkg = it.packageName
                val nonce = generateNonce()
                // If starting this market intent also throws, nothing is opened and nothing is
                // reported; the "show" report follows only a successful start.
                intent.data =
                    Uri.parse("mimarket://details?id=$pkg&cardType=${it.cardType}&callerPackage=com.xiaomi.glgm&ref=miui_AUTO_com.xiaomi.glgm&nonce=$nonce")
                try {
                    context.startActivity(intent)

                    val param = HashMap<String, String>()
                    param["event_type"] = "show"
                    param["package_name"] = it.packageName
                    param["type"] = "${it.cardType}"
                    FirebaseReportHelper.reportWithParams(
                        "minicard",
                        param
                    )
                } catch (e: Exception) {

                }
            }
        }

    }

    /**
     * Returns true only when Chrome accepted the URL after WebViewActivity.appendMiRef, with a
     * null URL passed as an empty string. Forcing the Chrome package makes the launch throw on
     * devices without it. The detail screen then opens and false is returned, so callers skip
     * their custom-tab bookkeeping.
     */
    private fun openInCustomTab(context: Context, url: String?, item: GameItem): Boolean {
        val builder = CustomTabsIntent.Builder()
        builder.setUrlBarHidingEnabled(true)
        builder.setShowTitle(false)
        builder.setShareState(CustomTabsIntent.SHARE_STATE_OFF)
        val customTabsIntent = builder.build()
        customTabsIntent.intent.`package` = "com.android.chrome"
        try {
            customTabsIntent.launchUrl(context, Uri.parse(WebViewActivity.appendMiRef(url ?: "")))
            return true
        } catch (e: Exception) {
            openGameDetail(context, url, item)
        }
        return false
    }

    /**
     * Uses the same custom tab setup as openInCustomTab, but appends nothing to the URL and falls
     * back to WebViewActivity with the given title.
     */
    fun openUrlInCustomTab(context: Context, url: String, title: String?) {
        val builder = CustomTabsIntent.Builder()
        builder.setUrlBarHidingEnabled(true)
        builder.setShowTitle(false)
        builder.setShareState(CustomTabsIntent.SHARE_STATE_OFF)
        val customTabsIntent = builder.build()
        customTabsIntent.intent.`package` = "com.android.chrome"
        try {
            customTabsIntent.launchUrl(context, Uri.parse(url))
        } catch (e: Exception) {
            openWebView(context, url, title)
        }
    }

    private fun openGameStore(
        context: Context?,
        url: String?,
        item: GameItem,
        model: ShareViewModel,
        inviteUser: IMUserInfo?,
        freeGame: Boolean
    ) {
        if (context == null || url.isNullOrEmpty()) return

        // The counter and play action are recorded before knowing which screen opens, even if the
        // fallback ends up showing nothing.
        PrefHelper.startGameDetailTimes = PrefHelper.startGameDetailTimes + 1
        TaskActionManager.recordPlayAction(item)
        if (url.indexOf("play.google.com/store/apps/details") == -1) {
            // With lite mode off, every non-Play URL opens the in-app detail screen. With it on,
            // the custom tab is tried first.
            val enableCct = RemoteConfig.isLiteMode()
            if (!enableCct) {
                model.playingGame = item
                openGameDetail(context, url, item, inviteUser, freeGame)
                return
            }
            // The playing game, history, last-CCT time and pageview report are updated only when
            // the custom tab really opened.
            if (openInCustomTab(context, url, item)) {
                model.playingGame = item
                model.updateHistory()
                PrefHelper.setLastCctOpenTime(System.currentTimeMillis())
                val param = LinkedHashMap<String, String>()
                param["game_detail"] = "cct"
                param["open_type"] = "click"

                FirebaseReportHelper.reportWithParams(
                    "imp_game_pageview",
                    param
                )
            }
        } else {
            // Play Store links go to the Play Store app when it is available
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // NEW_TASK allows starting from a non-Activity context. When the Play Store app cannot
            // resolve the intent, the custom-tab path is used and its result is ignored.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setPackage("com.android.vending")
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            } else {
                openInCustomTab(context, url, item)
            }
        }
    }

    /**
     * Appends origin unless it is null, so with the default a query-less URL gains
     * "?origin=share". Returns early for a finishing or destroyed context. The SHARE task action
     * is recorded only after the chooser starts, and any exception shows the R.string.F1 toast
     * instead.
     */
    fun shareGame(context: Context, gameUrl: String, origin: String? = "share") {
        if (ActivityStateHelper.isFinishingOrDestroyed(context)) return
        try {
            val uriBuilder = Uri.parse(gameUrl).buildUpon()
            origin?.let { uriBuilder.appendQueryParameter("origin", it) }
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.putExtra(Intent.EXTRA_TEXT, uriBuilder.toString())
            sharingIntent.type = "text/plain"
            context.startActivity(Intent.createChooser(sharingIntent, null))
            TaskActionManager.recordTaskAction(TaskActionType.SHARE)
        } catch (e: Exception) {
            ToastUtil.makeText(AppContextHolder.getContext(), R.string.F1, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * With a null item, the id, name and other item extras are null, while orientation and
     * launch-from default to 0.
     */
    fun putGameExtras(
        intent: Intent,
        url: String?,
        item: GameItem?,
        inviteUser: IMUserInfo? = null,
        freeGame: Boolean = false
    ) {
        intent.putExtra("EXTRA_URL", url)
        intent.putExtra("EXTRA_ID", item?.gameId)
        intent.putExtra("EXTRA_CDN_ACC", item?.cdnZipAcc)
        intent.putExtra("EXTRA_ORI", item?.orientation ?: 0)
        intent.putExtra("EXTRA_SOURCE", item?.source)
        intent.putExtra("EXTRA_UPDATE_TIME", item?.cdnUt)
        intent.putExtra("EXTRA_ROOM_ID", item?.roomId)
        intent.putExtra("EXTRA_LAUNCH_FROM", item?.launchFrom ?: 0)
        intent.putExtra("EXTRA_GAME_NAME", item?.name)
        intent.putExtra("EXTRA_INVITE_USER", inviteUser)
        intent.putExtra("EXTRA_FREE_GAME", freeGame)
    }

    /**
     * Returns silently when no WebView is installed, so a custom-tab fallback can end with nothing
     * shown.
     */
    private fun openGameDetail(context: Context, url: String?, item: GameItem? = null, inviteUser: IMUserInfo? = null, freeGame: Boolean = false) {
        if (!DeviceInfo.isWebViewInstalled()) {
            return
        }
        val intent = Intent(context, GameDetailActivity::class.java)
        intent.putExtra("showBack", true)

        putGameExtras(intent, url, item, inviteUser, freeGame)

        context.startActivity(intent, ActivityAnimations.createCustomAnimation(context).toBundle())
    }

    /**
     * Needs both insScheme and packageName to be non-empty. Otherwise nothing opens and the
     * counter is left unchanged.
     */
    private fun launchInstantGame(context: Context?, item: GameItem) {
        if (context != null) {
            val insInfo = item.instantInfo ?: return
            if (!TextUtils.isEmpty(insInfo.insScheme) && !TextUtils.isEmpty(insInfo.packageName)) {
                PrefHelper.startGameDetailTimes = PrefHelper.startGameDetailTimes + 1
                InstantGameActivity.start(context, item)
            }
        }
    }

    /**
     * Instant info wins over APK info, which wins over the URL path, so a game with several is
     * launched only the first way. skipDetailPage picks originUrl over url; a null config means
     * url, no invite user and not free.
     */
    fun launchGame(context: Context?, item: GameItem?, shareViewModel: ShareViewModel, config: OpenGameConfig? = null) {
        item ?: return
        if (item.instantInfo != null) {
            launchInstantGame(context, item)
        } else if (item.apkInfo != null) {
            launchMiniCard(context, item, shareViewModel)
        } else {
            openGameStore(context, if (config?.skipDetailPage == true) item.originUrl else item.url, item, shareViewModel, config?.user, config?.freeGame ?: false)
        }
    }

    /**
     * Returns without opening anything when no WebView is installed.
     */
    fun openWebView(
        context: Context,
        url: String?,
        title: String? = null,
        immersive: Boolean = false,
        disableJs: Boolean = false
    ) {
        if (!DeviceInfo.isWebViewInstalled()) {
            return
        }
        val intent = Intent(context, WebViewActivity::class.java)
        intent.putExtra("EXTRA_TITLE", title)
        intent.putExtra("EXTRA_URL", url)
        intent.putExtra("immersive", immersive)
        intent.putExtra("EXTRA_DISABLE_JS", disableJs)
        context.startActivity(intent)
    }
}
