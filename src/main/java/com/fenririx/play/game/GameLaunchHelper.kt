/*
 * Routes a game item to the screen or app that should open it: an instant-game activity, the
 * installed app or a market details page, a Chrome Custom Tab, the in-app game detail screen, or
 * Google Play. openGame is the entry point and checks instantInfo, then apkInfo, then a link, so
 * an item carrying both instant and apk info always takes the instant path. Link handling branches
 * on whether the link is a Play Store details URL and on RemoteConfig lite mode, and failed
 * launches fall back along a chain. Launch counts in PrefHelper and Firebase events are recorded
 * on the way, and helpers for sharing and for detail-screen extras sit alongside.
 */
package com.fenririx.play.game

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.net.toUri
import app.miui.AppContextHolder
import app.toast.SafeToast
import com.fenririx.play.ShareViewModel
import com.fenririx.play.WebViewActivity
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.helper.ActivityAnimations
import com.fenririx.play.helper.ActivityStateHelper
import com.fenririx.play.helper.PrefHelper
import com.fenririx.play.home.GameItem
import com.fenririx.play.instant.InstantGameActivity
import com.fenririx.play.task.action.TaskActionManager
import com.xiaomi.glgm.R
import java.security.SecureRandom

/**
 * Builds "random:minutes", where the random part is a signed long that may be negative and the
 * minutes are whole minutes since the epoch. For example, 1,700,000,000,000 ms becomes
 * 1,700,000,000 s and then 28,333,333 minutes.
 */
private fun generateNonce(): String {
    val nonce = SecureRandom().nextLong()
    val nonceS = nonce.toString()
    val systemTime = System.currentTimeMillis()
    val exTime = (systemTime / 1000 / 60).toInt()

    val exTimeS = exTime.toString()
    return "$nonceS:$exTimeS"
}

/**
 * Tries to start the installed package directly; if that throws for any reason, it falls through
 * to the market details page instead.
 */
private fun launchInstalledOrMarket(
    context: Context?,
    item: GameItem?,
    shareViewModel: ShareViewModel?
) {
    if (context == null) return
    // Returns silently when the item or its apkInfo is null, so nothing is opened.
    val apkInfo = item?.apkInfo ?: return
    //直接本地启动
    try {
        val packageName = apkInfo.packageName
        val packageManager = context.packageManager
        var launchIntent = packageManager.getLaunchIntentForPackage(packageName)
        context.startActivity(launchIntent)
        val logMap = hashMapOf<String, Any>(
            "event_type" to "deeplink",
            "package_name" to apkInfo.packageName
        )
        // The "deeplink" event is reported only after startActivity returns without throwing.
        FirebaseReportHelper.reportWithParams("minicard", logMap)
        return
    } catch (e: Exception) {
    }
    // 创建一个意图来打开游戏的市场页面
    val marketIntent = Intent(Intent.ACTION_VIEW)
    val packageName = apkInfo.packageName
    val launchCallerPackage = "com.xiaomi.glgm"
    val ref = "miui_AUTO_com.xiaomi.glgm";
    val nonce = generateNonce()
    // The package name and cardType are interpolated into the market query as they stand, with a
    // fresh nonce each call.
    val url =
        "mimarket://details?id=${packageName}&cardType=${apkInfo.cardType}&callerPackage=${launchCallerPackage}&ref=${ref}&nonce=${nonce}"
    marketIntent.data = url.toUri()
    // If no app handles the market scheme, the exception is swallowed: no event is sent and the
    // user sees nothing.
    try {
        // 启动意图
        context.startActivity(marketIntent)
        val logMap = hashMapOf<String, Any>(
            "event_type" to "show",
            "package_name" to apkInfo.packageName,
            "type" to apkInfo.cardType.toString()
        )
        FirebaseReportHelper.reportWithParams("minicard", logMap)
    } catch (e: Exception) {
    }
}

/**
 * Returns true only when launchUrl succeeds. On failure it opens the game detail screen and
 * returns false, so the caller skips its success-only bookkeeping even though a screen was opened.
 */
private fun openInChromeCustomTab(context: Context, link: String, item: GameItem): Boolean {
    // 1. 创建 CustomTabsIntent.Builder
    val builder = CustomTabsIntent.Builder()

    // 2. 配置 Builder (可选，根据需求设置)
    builder.setUrlBarHidingEnabled(true) // 浏览时隐藏 URL 栏
    builder.setShowTitle(false) // 不显示页面标题
    builder.setShareState(CustomTabsIntent.SHARE_STATE_OFF) // 不允许分享

    // 3. 构建 CustomTabsIntent 实例
    val customTabsIntent = builder.build()
    // Pinning the package means that without Chrome, launchUrl throws instead of picking another
    // browser, which sends control to the catch below.
    customTabsIntent.intent.setPackage("com.android.chrome")//强制为Chrome

    // 4. 启动 Custom Tab
    try {
        customTabsIntent.launchUrl(context, link.toUri())
        return true
    } catch (e: Exception) {
        // Chrome Custom Tabs 不可用，回退到游戏详情页
        openGameDetail(context, link, item)
    }
    return false
}

/**
 * Same tab setup as openInChromeCustomTab, but the fallback is the in-app web view with the given
 * title, and nothing is returned.
 */
fun openUrlInCustomTab(context: Context, url: String, title: String) {
    // 1. 创建 CustomTabsIntent.Builder
    val builder = CustomTabsIntent.Builder()

    // 2. 配置 Builder (可选，根据需求设置)
    builder.setUrlBarHidingEnabled(true) // 浏览时隐藏 URL 栏
    builder.setShowTitle(false) // 不显示页面标题
    builder.setShareState(CustomTabsIntent.SHARE_STATE_OFF) // 不允许分享

    // 3. 构建 CustomTabsIntent 实例
    val customTabsIntent = builder.build()
    customTabsIntent.intent.setPackage("com.android.chrome")//强制为Chrome

    // 4. 启动 Custom Tab
    try {
        customTabsIntent.launchUrl(context, url.toUri())
    } catch (e: Exception) {
        // Chrome Custom Tabs 不可用，回退到 WebView
        openWebView(context, url, title)
    }
}

private fun openGameLink(
    context: Context?,
    link: String?,
    item: GameItem,
    shareViewModel: ShareViewModel
) {
    // Does nothing when the link is null or empty or the context is null.
    if (!link.isNullOrEmpty() && context != null) {
        val prefs = PrefHelper
        // The counter and the play record are updated before any launch, so they count even if
        // every launch below fails.
        prefs.startGameDetailTimes = prefs.startGameDetailTimes + 1
        TaskActionManager.recordGamePlay(item)
        // A plain substring test: any link not containing the Play details path takes the web
        // flow.
        if (link != null && link.indexOf("play.google.com/store/apps/details") == -1) {
            // Lite mode tries a Custom Tab and records history and a pageview only on success.
            // Otherwise the in-app detail screen is used and the item is marked as playing first.
            if (RemoteConfig.isLiteMode()) {
                // 尝试打开 Chrome Custom Tab
                val success = openInChromeCustomTab(context, link, item)
                if (success) {
                    shareViewModel.setPlayingGame(item)
                    shareViewModel.updateHistory()
                    prefs.gameDetailLoadTime = System.currentTimeMillis()
                    val logMap = linkedMapOf(
                        "game_detail" to "cct",
                        "open_type" to "click",
                    )
                    FirebaseReportHelper.reportWithParams("imp_game_pageview", logMap)
                }
            } else {
                shareViewModel.setPlayingGame(item)
                openGameDetail(context, link, item)
            }
        } else {
            // 创建一个意图，指定 Google Play Store 应用的包名
            val intent = Intent(Intent.ACTION_VIEW, link.toUri()).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK // 添加标志
                setPackage("com.android.vending") // Google Play Store 的包名
            }
            // 检查是否有应用可以处理该意图
            val activities = intent.resolveActivity(context.packageManager)
            // When no Play Store app resolves the intent, the link goes to a Custom Tab, which can
            // fall back again to the game detail screen.
            if (activities != null) {
                context.startActivity(intent)
            } else {
                // 如果未安装 Google Play，使用 Chrome Custom Tabs 打开链接
                openInChromeCustomTab(context, link, item)
            }
        }
    }
}

/**
 * Opens the in-app detail screen with a back button, the game extras and a custom transition
 * animation.
 */
private fun openGameDetail(context: Context, link: String?, item: GameItem) {
    val intent = Intent(context, GameDetailActivity::class.java)
    intent.putExtra("showBack", true)
    putGameExtras(intent, link, item)
    // 创建自定义的 ActivityOptions
    val options: ActivityOptions = ActivityAnimations.createCustomAnimation(context)
    context.startActivity(intent, options.toBundle())
}

fun openGame(context: Context?, item: GameItem?, shareViewModel: ShareViewModel, isCdnUrl: Boolean = false) {
    if (item == null) return
    //立即游戏
    if (item.instantInfo != null) {
        openInstantGame(context, item)
        return
    }
    if (item.apkInfo != null) {
        launchInstalledOrMarket(context, item, shareViewModel)
        return
    }
    // isCdnUrl selects originUrl instead of url; either may be null, which openGameLink ignores.
    val link = if (isCdnUrl) item.originUrl else {
        item.url
    }
    openGameLink(context, link, item, shareViewModel)
}

private fun openInstantGame(context: Context?, item: GameItem?) {
    // Every guard returns quietly, so an item with instantInfo but a blank scheme or package opens
    // nothing. openGame has already returned by then and will not try the apk or link paths.
    if (context == null || item == null) return
    val instantInfo = item.instantInfo ?: return
    val insScheme = instantInfo.insScheme ?: return
    val packageName = instantInfo.packageName ?: return
    if (TextUtils.isEmpty(insScheme) || TextUtils.isEmpty(packageName)) return
    val prefs = PrefHelper
    // Increments the same launch counter that openGameLink uses.
    prefs.startGameDetailTimes = prefs.startGameDetailTimes + 1
    InstantGameActivity.start(context, item)
}

/**
 * A null title or link is passed through as a null extra.
 */
fun openWebView(context: Context, link: String?, title: String? = null) {
    val intent = Intent(context, WebViewActivity::class.java)
    intent.putExtra("EXTRA_TITLE", title)
    intent.putExtra("EXTRA_URL", link)
    context.startActivity(intent)
}

fun shareGameUrl(context: Context, gameUrl: String) {
    // Skips sharing when the context's activity is finishing or destroyed.
    if (ActivityStateHelper.isFinishingOrDestroyed(context)) {
        return
    }
    try {
        // Adds origin=share after any existing query parameters of the game URL.
        val shareUrl = "$gameUrl".toUri().buildUpon()
            .appendQueryParameter("origin", "share").toString()
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl)
        shareIntent.setType("text/plain")
        context.startActivity(Intent.createChooser(shareIntent, null))
    } catch (e: Exception) {
        // Any failure, such as no app handling the chooser, shows a toast through the application
        // context rather than the passed one.
        SafeToast.makeText(AppContextHolder.context, R.string.a1, Toast.LENGTH_SHORT).show()
    }
}

fun putGameExtras(intent: Intent, url: String?, item: GameItem?) {
    intent.putExtra("EXTRA_URL", url)
    intent.putExtra("EXTRA_ID", item?.docid)
    intent.putExtra("EXTRA_CDN_ACC", item?.cdnZipAcc)
    // Orientation and launchFrom default to 0 when the item or the field is null; the other extras
    // may be null.
    intent.putExtra("EXTRA_ORI", item?.orientation ?: 0)
    intent.putExtra("EXTRA_SOURCE",item?.source)
    intent.putExtra("EXTRA_UPDATE_TIME",item?.cdnUt)
    intent.putExtra("EXTRA_ROOM_ID",item?.roomId)
    intent.putExtra("EXTRA_LAUNCH_FROM",item?.launchFrom ?: 0)
}
