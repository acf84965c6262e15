/*
 * Offers a list of up to three games to add as shortcuts when the user quits a game with an
 * openGameTimes of 1. prepare registers a one-shot callback with ShortcutInfoLoader. When the
 * shortcut config arrives, that callback loads details for up to four candidate game uids and
 * caches the converted list in shortcutList. canShow gates on shortcut support, the permission
 * state and the count of pinned shortcuts. postShortcutList filters the cache again, posts three
 * entries and clears the cache in either case.
 */
package dialogs

import android.os.Build
import app.loader.BaseDataLoader
import com.fenririx.Logger
import com.fenririx.play.DialogType
import com.fenririx.play.DialogViewModel
import com.fenririx.play.SceneType
import com.fenririx.play.game.DialogData
import com.fenririx.play.game.GameListDetailLoader
import com.fenririx.play.game.shortcut.ShortcutData
import com.fenririx.play.game.shortcut.ShortcutInfoConfig
import com.fenririx.play.game.shortcut.ShortcutInfoLoader
import com.fenririx.play.game.shortcut.ShortcutUtils
import com.fenririx.play.helper.DateHelper
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.helper.PrefHelper
import com.fenririx.play.home.GameItem
import com.fenririx.repository.livedata.UnPeekLiveData
import com.fenririx.repository.retrofit.error.ResponseThrowable
import java.util.Date

class ShortcutListDialogHandler : DialogViewModel.DialogHandler {

    private val gameRepository = GameListDetailLoader()
    /**
     * Holds the result of the last load; null means nothing is waiting to be posted.
     */
    var shortcutList: List<ShortcutData>? = null
        set(newList) {
            field = newList
        }

    /**
     * Holds the callback most recently passed to ShortcutInfoLoader; each prepare replaces it.
     */
    private var callback: ((ShortcutInfoConfig) -> Unit)? = null

    override fun release() {
        gameRepository.cancelLoad()
    }

    override fun showDialog(data: Any, sceneType: SceneType): Boolean =
        postShortcutList(data as UnPeekLiveData<DialogData>, sceneType)

    override fun canShow(sceneType: SceneType, openGameTimes: Int): Boolean {
        if (!ShortcutUtils.isShortcutEnabled()) {
            return false
        }
        if (DeviceInfo.isTouchExplorationEnabled()) {
            return false
        }
        // ShortcutPermissionDialogHandler needs this to be true, so the two dialogs never both
        // pass here.
        if (ShortcutUtils.isPermissionDenied()) {
            Logger.log("ShortcutUtils", "shortcutList cantShow, Permission unAllowed")
            return false
        }
        if (sceneType == SceneType.GAMEQUIT) {
            Logger.log("ShortcutUtils", "shortcutList startGameDetailTimes, $openGameTimes")
            // Only an openGameTimes of exactly 1 can show the dialog.
            if (openGameTimes == 1) {
                val shortcutConfig = ShortcutInfoConfig.localShortcutConfig
                // Falls back to the default config when no local config is stored.
                val config = shortcutConfig?.config ?: ShortcutInfoConfig.defaultConfigData

                val pinnedShortcuts = ShortcutUtils.snapshotShortcutList()
                // The dialog is shown while fewer shortcuts are pinned than config.number; for
                // example, with number 5, two pinned shows it and five pinned does not. A null
                // snapshot also shows it.
                if (pinnedShortcuts.isNullOrEmpty() || pinnedShortcuts.size < config.number) {
                    Logger.log("ShortcutUtils", "shortcutList canShow, pinnedShortcuts = ${pinnedShortcuts?.size} , intervals = ${config.number}")
                    return true
                }
                Logger.log("ShortcutUtils", "shortcutList cantShow, pinnedShortcuts = ${pinnedShortcuts.size} , intervals = ${config.number}")
            }
        }
        return false
    }

    override fun onShown() {
        PrefHelper.shortcutListTimestamp = Date().time
    }

    override fun prepare(newFirstOpen: Boolean, listener: ((Any?) -> Unit)?) {
        // The list is loaded once the shortcut config has been delivered.
        callback = { _: ShortcutInfoConfig ->
            loadShortcuts(listener)
            ShortcutInfoLoader.setCallback(null)
        }
        ShortcutInfoLoader.setCallback(callback)
    }

    fun postShortcutList(data: UnPeekLiveData<DialogData>, sceneType: SceneType): Boolean {
        val localList = shortcutList
        if (localList != null) {
            val availableList = localList.filter {
                // Entries may have become shortcuts or been pinned since they were loaded. gameUid
                // must be non-null here, or !! throws.
                !ShortcutUtils.hasShortcut(it.gameUid!!) && !ShortcutUtils.isGamePinned(it.gameUid)
            }
            // With fewer than three still available, the cache is dropped and nothing is posted;
            // for example, four loaded with two since pinned leaves two, so the method returns
            // false.
            if (availableList.size >= 3) {
                val limitedList = availableList.take(3)
                data.postValue(DialogData(games = limitedList, sceneType = sceneType, dialogType = DialogType.SHORTCUT_LIST))
                shortcutList = null
                return true
            } else {
                shortcutList = null
            }
        }
        return false
    }

    private fun loadShortcuts(listener: ((Any?) -> Unit)?) {
        val localList = shortcutList
        // A cached list is delivered without checking the interval or the SDK level.
        if (localList != null) {
            listener?.invoke(localList)
            return
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        Logger.log("ShortcutUtils", "shortcutList load")
        val lastTimestamp = PrefHelper.shortcutListTimestamp
        val durationDay = DateHelper.daysBetween(Date(lastTimestamp), Date(System.currentTimeMillis())).toInt()

        val shortcutConfig = ShortcutInfoConfig.localShortcutConfig
        val config = shortcutConfig?.config ?: ShortcutInfoConfig.defaultConfigData

        // Loads only when more than config.intervals days have passed. For example, with intervals
        // 3 and exactly 3 days elapsed, it returns without calling the listener.
        if (durationDay <= config.intervals) {
            Logger.log("ShortcutUtils", "shortcutList load list failed, durationDay = $durationDay , intervals = ${config.intervals}")
            return
        }

        val gameUids = ShortcutInfoConfig.localShortcutConfig?.gameList

        // Only games that are neither added as shortcut nor pinned yet.
        val availableUids = gameUids?.filter {
            !ShortcutUtils.hasShortcut(it) && !ShortcutUtils.isGamePinned(it)
        }

        // A missing config game list, or fewer than three candidates, returns without calling the
        // listener.
        if (availableUids.isNullOrEmpty() || availableUids.size < 3) return

        // At most four uids are joined with commas; for example, a, b, c, d, e becomes "a,b,c,d".
        val uids = availableUids.take(4).joinToString(",")
        Logger.log("ShortcutUtils", "shortcutList load, ids = $uids")

        gameRepository.loadGameList(uids, object : BaseDataLoader.LoadCallback<List<GameItem>> {
            override fun onSuccess(response: List<GameItem>?) {
                if (!response.isNullOrEmpty()) {
                    val shortcutList = response.map { it.convert() }
                    // Fewer than three converted items counts as no list.
                    if (shortcutList.size >= 3) {
                        this@ShortcutListDialogHandler.shortcutList = shortcutList.toList()
                        listener?.invoke(this@ShortcutListDialogHandler.shortcutList)
                        return
                    }
                }
                // Runs on every success where no list was delivered.
                listener?.invoke(null)
            }

            override fun onError(e: ResponseThrowable) {
                // Errors are reported as null, just like a short response, so once the request is
                // sent the listener hears back exactly once.
                listener?.invoke(null)
            }
        })
    }
}
