/*
 * Launches an instant game from a serialized GameItem, a shortcut URI or a plain game id extra.
 * onCreate sets up the view models, then parseIntent either posts a parsed GameItem straight to
 * gameDetailLiveData or asks InstantGameLoadingViewModel to load one by id. The LiveData observer
 * decides the outcome: it tries InstantHelper.openInstant and finishes on success, otherwise shows
 * GameDetailDialog or goes to downloadGame, and with no game it shows a toast and finishes. The
 * application-scoped ShareViewModel holds the playing game until onDestroy clears it.
 */
package com.fenririx.play.instant

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import app.toast.SafeToast
import app.util3.SystemUtil
import com.google.gson.Gson
import com.fenririx.Logger
import com.fenririx.play.ShareViewModel
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.game.GameDetailDialog
import com.fenririx.play.game.shortcut.ShortcutInfoConfig
import com.fenririx.play.game.shortcut.ShortcutUtils
import com.fenririx.play.helper.InstantHelper
import com.fenririx.play.helper.PrefHelper
import com.fenririx.play.home.GameItem
import com.fenririx.play.ui.base.BaseActivity
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.ActivityInstantGameBinding

class InstantGameActivity : BaseActivity<ActivityInstantGameBinding>(R.layout.d) {

    companion object {
        const val TAG = "InstantGameActivity"

        /**
         * A null context does nothing. The GameItem travels as JSON under "game_info", the first
         * source parseIntent checks.
         */
        fun start(context: Context?, gameItem: GameItem) {
            context ?: return
            val intent = Intent(context, InstantGameActivity::class.java)
            intent.putExtra("game_info", Gson().toJson(gameItem))
            context.startActivity(intent)
        }
    }

    private lateinit var gameLoadingViewModel: InstantGameLoadingViewModel
    private lateinit var shareViewModel: ShareViewModel

    private var mDialog: GameDetailDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // The orientation reset runs only on API level 26 exactly, and anything thrown is
            // logged so creation continues.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                fixOrientation()
            }
        } catch (e: Throwable) {
            Logger.log(TAG, e.toString())
        }
        // initViewModel must come before parseIntent, which uses the lateinit
        // gameLoadingViewModel. parseIntent must come before reportEvent, since it may copy
        // open_type from the URI into the extras read below.
        initViewModel()
        parseIntent()
        PrefHelper.gameDetailLoadTime = System.currentTimeMillis()
        FirebaseReportHelper.reportWithParam("imp_game_pageview", "game_detail", "ins")
        reportEvent(intent?.getStringExtra("open_type"))
    }

    override val bindingInflater: (LayoutInflater) -> ActivityInstantGameBinding
        get() = ActivityInstantGameBinding::inflate

    override fun onClick(view: View) {
    }

    override fun onDestroy() {
        super.onDestroy()
        shareViewModel.updateHistory()
        shareViewModel.playingGame = null
    }

    /**
     * Sets the private Activity field mActivityInfo's orientation to unspecified by reflection,
     * returning false after printing the stack trace if the field can't be reached.
     */
    private fun fixOrientation(): Boolean {
        try {
            val field = Activity::class.java.getDeclaredField("mActivityInfo")
            field.isAccessible = true
            val activityInfo = field[this] as ActivityInfo
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            field.isAccessible = false
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    private fun initViewModel() {
        shareViewModel = getApplicationScopeViewModel(ShareViewModel::class.java)
        gameLoadingViewModel = ViewModelProvider(this).get(InstantGameLoadingViewModel::class.java)
        // A null item, or one without instantInfo, shows the error toast and finishes, so
        // parseIntent posting null ends the activity.
        gameLoadingViewModel.gameDetailLiveData.observe(this) { item ->
            item?.let {
                val instantInfo = it.instantInfo
                if (instantInfo != null) {
                    shareViewModel.playingGame = it
                    val params = HashMap<String, String>()
                    params["game_id"] = instantInfo.gameUid ?: ""
                    params["Instant_from"] = instantInfo.gameSourceFrom ?: ""
                    params["install_permissions"] = SystemUtil.getInstallChannel() ?: ""
                    // shortcut is "1" when a pinned shortcut already exists for this game uid,
                    // else "0"; missing values report as empty strings.
                    params["shortcut"] = if (ShortcutUtils.isShortcutPinned(instantInfo.gameUid ?: "")) "1" else "0"

                    FirebaseReportHelper.reportWithParams("Instant_game_click", params)
                    val startSuc = InstantHelper.instance.openInstant(this, instantInfo)
                    if (startSuc) {
                        FirebaseReportHelper.reportWithParams("Instant_game_open", params)
                        FirebaseReportHelper.reportWithParams("Instant_game_click_open", params)
                        finish()
                    } else {
                        // The error event is reported only when the instant game counts as
                        // installed. The fallback is the detail dialog if it can be played
                        // instantly, else the download path.
                        if (InstantInstallManager.isInstantInstalled(instantInfo)) {
                            FirebaseReportHelper.reportWithParams("Instant_game_open_error", params)
                        }
                        if (InstantHelper.instance.canInstantPlay(instantInfo)) {
                            showDetailDialog(it)
                        } else {
                            downloadGame(it)
                        }
                    }
                } else {
                    SafeToast.makeText(this, R.string.E, Toast.LENGTH_SHORT).show()
                    finish()
                }
            } ?: run {
                SafeToast.makeText(this, R.string.E, Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    private fun parseIntent() {
        // Gson returns null for a null string, so a missing extra falls through to the URI lookup;
        // malformed JSON is logged and treated the same.
        val gameInfoJson = intent?.extras?.getString("game_info")
        val gameItem = try {
            Gson().fromJson(gameInfoJson, GameItem::class.java)
        } catch (e: Exception) {
            Logger.log(TAG, e.message)
            null
        }
        // A parsed item is posted directly and the method returns, skipping any id lookup.
        gameItem?.apply {
            gameLoadingViewModel.gameDetailLiveData.value = this
            return
        }

        // A gameId query parameter is tagged "shortcuts"; without one the "gameId" extra is used
        // and tagged "deeplink", e.g. only extra gameId=42 loads 42 as "deeplink".
        var gameId = intent?.data?.getQueryParameter("gameId")
        val openType = intent?.data?.getQueryParameter("open_type")
        var source = "shortcuts"
        if (!TextUtils.isEmpty(openType)) {
            intent?.putExtra("open_type", openType)
        }
        if (TextUtils.isEmpty(gameId)) {
            source = "deeplink"
            gameId = intent?.getStringExtra("gameId")
        }
        if (!TextUtils.isEmpty(gameId)) {
            gameLoadingViewModel.loadGameInfo(gameId!!, source)
        } else {
            // Posting null makes the observer show the error toast and finish.
            gameLoadingViewModel.gameDetailLiveData.value = null
        }
    }

    private fun reportEvent(openType: String?) {
        val params = mutableMapOf<String, String>()
        params["game_detail"] = "ins"
        // Defaults to "click" when neither the extras nor the URI supplied open_type.
        params["open_type"] = openType ?: "click"
        FirebaseReportHelper.reportWithParams("imp_game_pageview", params)
    }

    private fun downloadGame(gameItem: GameItem) {
        // Hands the item to the loading view model, then reports the download with the same id,
        // source and install-channel fields as the click event.
        gameLoadingViewModel.initData(gameItem)
        val params = HashMap<String, String>()
        val instantInfo = gameItem.instantInfo
        params["game_id"] = instantInfo?.gameUid ?: ""
        params["Instant_from"] = instantInfo?.gameSourceFrom ?: ""
        params["install_permissions"] = SystemUtil.getInstallChannel() ?: ""
        FirebaseReportHelper.reportWithParams("Instant_game_download", params)

        val gameId = gameItem.docid ?: ""
        // Asks for a shortcut only when shortcuts are enabled, the config lists the game, no
        // shortcut or pinned game exists yet and isOpDefault holds. canAddShortcut is checked
        // last, and the request carries pop_type "4".
        if (ShortcutUtils.shortcutEnabled
            && ShortcutInfoConfig.containsGame(gameId)
            && !ShortcutUtils.isShortcutPinned(gameId)
            && !ShortcutUtils.isGamePinned(gameId)
            && ShortcutUtils.isOpDefault()
        ) {
            val popParams = HashMap<String, String>()
            popParams["game_id"] = gameItem.docid ?: ""
            popParams["game_type"] = gameItem.gameType ?: ""
            popParams["pop_type"] = "4"
            if (ShortcutInfoConfig.canAddShortcut()) {
                // The shortcut data is marked opened before the request is sent.
                gameItem.toShortcutData().apply {
                    this.opened = true
                    ShortcutUtils.requestShortcut(this, popParams)
                }
            }
        }
    }

    private fun showDetailDialog(gameItem: GameItem) {
        mDialog = GameDetailDialog(this, gameItem).apply {
            // Closing the dialog ends the activity. Play goes to the download path rather than
            // retrying the instant open.
            setListener(object : GameDetailDialog.DialogGameListener {
                override fun onCloseClick() {
                    finish()
                }

                override fun onPlayClick() {
                    downloadGame(gameItem)
                }
            })
            show()
        }
    }
}
