/*
 * Suggests pinning shortcuts for a few configured games after the user leaves a game. load
 * requests the shortcut config first; when that answers, loadShortcuts picks configured game ids
 * that are not yet pinned, fetches their details and caches the converted list in shortcutList
 * once at least three come back. canShow decides on each game quit from feature, permission,
 * accessibility and pinned-shortcut counts, and show posts up to three items that are still
 * unpinned. shortcutList links those steps and is cleared after every post attempt, while onShown
 * stamps the time that gates the next load.
 */
package app.dialog.prompt

import app.data.DataLoader
import android.os.Build
import com.fenririx.Logger
import com.fenririx.play.DialogType
import com.fenririx.play.DialogViewModel
import com.fenririx.play.SceneType
import com.fenririx.play.game.GameListDetailLoader
import com.fenririx.play.game.GameDialogData
import com.fenririx.play.game.shortcut.ShortcutInfoLoader
import com.fenririx.play.game.shortcut.ShortcutData
import com.fenririx.play.game.shortcut.ShortcutInfoConfig
import com.fenririx.play.game.shortcut.ShortcutUtils
import com.fenririx.play.helper.DateHelper
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.helper.PrefHelper
import com.fenririx.play.home.GameItem
import com.fenririx.repository.livedata.UnPeekLiveData
import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.continueplay.StateFlags
import java.util.Date
import kotlin.math.min

class DailyShortcutDialog : DialogViewModel.DialogExecutor<UnPeekLiveData<GameDialogData>> {
    private val gameRepository = GameListDetailLoader()
    /**
     * Holds the cached result of loadShortcuts; non-null means load can answer at once and show
     * has items to filter.
     */
    var shortcutList: List<ShortcutData>? = null
    /**
     * Holds the lambda that load passes to requestConfig, so the shortcut load runs from that
     * request's callback.
     */
    private var callbackInner: ((ShortcutInfoConfig) -> Unit)? = null

    override fun canShow(sceneType: SceneType, startGameDetailTimes: Int): Boolean {
        if (!ShortcutUtils.shortcutEnabled) {
            return false
        }
        if (StateFlags.INSTANCE.isStopped) {
            return false
        }
        if (DeviceInfo.isTouchExplorationEnabled()) {
            return false
        }
        if (!ShortcutUtils.isOpDefault()) {
            Logger.log("ShortcutUtils", "shortcutList cantShow, Permission unAllowed")
            return false
        }
        if (sceneType == SceneType.GAMEQUIT) {
            Logger.log("ShortcutUtils", "shortcutList startGameDetailTimes, $startGameDetailTimes")
            // Only the first return from a game detail page qualifies; e.g. startGameDetailTimes
            // of 2 gives false.
            if (startGameDetailTimes != 1) {
                return false
            }
            // Falls back to the default config when no local config is cached.
            val configData = ShortcutInfoConfig.localShortcutConfig?.config
                ?: ShortcutInfoConfig.defaultConfigData
            val shortcutInfo = ShortcutUtils.getPinnedShortcutsSnapshot()
            // Shows when the pinned snapshot is null, empty or smaller than number; e.g. with
            // number 5, three pinned shortcuts show the prompt and five do not.
            if (shortcutInfo == null || shortcutInfo.isEmpty() || shortcutInfo.size < configData.number) {
                Logger.log("ShortcutUtils", "shortcutList canShow, pinnedShortcuts = ${shortcutInfo?.size} , intervals = ${configData.number}")
                return true
            } else {
                Logger.log("ShortcutUtils", "shortcutList cantShow, pinnedShortcuts = ${shortcutInfo.size} , intervals = ${configData.number}")
            }
        }
        // Every scene other than GAMEQUIT ends here, as does a GAMEQUIT with enough pinned
        // shortcuts.
        return false
    }

    override fun onShown() {
        // Stamping the current time restarts the interval window that loadShortcuts checks before
        // fetching again.
        StateFlags.INSTANCE.setDestroyed()
        // 重置shortcutList
        PrefHelper.shortcutListTimestamp = Date().time
    }

    override fun show(liveData: UnPeekLiveData<GameDialogData>, sceneType: SceneType): Boolean {
        return postShortcutList(liveData, sceneType)
    }

    override fun release() {
        gameRepository.cancel()
    }

    override fun load(isReset: Boolean, callback: ((Any?) -> Unit)?) {
        // Once the config request answers, the shortcut load runs and requestConfig is called
        // again with no callback.
        callbackInner = {
            loadShortcuts(callback)
            ShortcutInfoLoader.requestConfig(null)
        }
        ShortcutInfoLoader.requestConfig(callbackInner)
    }

    private fun loadShortcuts(callback: ((Any?) -> Unit)?) {
        // A cached list is reused without a new request.
        if (shortcutList != null) {
            callback?.invoke(shortcutList)
            return
        }
        // Below Android 8.0 it returns without calling the callback; the later early returns
        // behave the same way.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        Logger.log("ShortcutUtils", "shortcutList load")
        val durationDays = DateHelper.daysBetween(
            Date(PrefHelper.shortcutListTimestamp),
            Date(System.currentTimeMillis())
        )
        val configData = ShortcutInfoConfig.localShortcutConfig?.config
            ?: ShortcutInfoConfig.defaultConfigData
        // durationDays must exceed intervals; e.g. with intervals 7, a gap of 7 days returns here
        // and a gap of 8 goes on.
        if (durationDays <= configData.intervals) {
            Logger.log("ShortcutUtils", "shortcutList load list failed, durationDay = $durationDays , intervals = ${configData.intervals}")
            return
        }
        // Keeps configured game ids whose game and shortcut are both unpinned; a missing config or
        // gameList gives null.
        val gameIds = ShortcutInfoConfig.localShortcutConfig?.gameList?.filter { gameId ->
            !ShortcutUtils.isShortcutPinned(gameId) && !ShortcutUtils.isGamePinned(gameId)
        }
        // Fewer than three candidates cannot fill the three-item dialog.
        if (gameIds.isNullOrEmpty() || gameIds.size < 3) return

        // At most four ids are requested, comma-joined; e.g. candidates a, b, c, d, e give
        // "a,b,c,d", leaving one spare beyond the three shown.
        val ids = gameIds.take(min(4, gameIds.size)).joinToString(",")
        Logger.log("ShortcutUtils", "shortcutList load, ids = $ids")
        gameRepository.load(ids, object : DataLoader.LoadCallback<GameItem> {
            override fun onSuccess(data: List<GameItem>?) {
                if (!data.isNullOrEmpty()) {
                    val result = data.map { gameItem ->
                        gameItem.toShortcutData().apply {
                            scene = "shortcut_daily"
                        }
                    }
                    // Needs three or more converted items; otherwise, as with an empty response or
                    // an error, the callback gets null and shortcutList stays null.
                    if (result.size >= 3) {
                        shortcutList = result.toMutableList()
                        callback?.invoke(shortcutList)
                        return
                    }
                }
                callback?.invoke(null)
            }

            override fun onError(throwable: ResponseThrowable?) {
                callback?.invoke(null)
            }
        })
    }

    fun postShortcutList(
        liveData: UnPeekLiveData<GameDialogData>, sceneType: SceneType
    ): Boolean {
        // Filters the cached list again, since items may have been pinned between load and show.
        shortcutList?.let { data ->
            val newData = data.filter { gameItem ->
                !ShortcutUtils.isShortcutPinned(gameItem.gameUid) && !ShortcutUtils.isGamePinned(gameItem.gameUid)
            }
            // E.g. four cached items with one now pinned leave three, which are posted; two left
            // would post nothing.
            if (newData.size >= 3) {
                liveData.postValue(
                    GameDialogData(
                        sceneType = sceneType,
                        dialogType = DialogType.SHORTCUT_LIST,
                        items = newData.take(3).toMutableList()
                    )
                )
                shortcutList = null
                return true
            } else {
                // Both branches clear shortcutList, so the next load fetches afresh.
                shortcutList = null
            }
        }
        return false
    }
}
