/*
 * Decides whether a shortcut-list dialog may appear and supplies the games it shows. canShow
 * passes only on supported, non-foldable devices with permission granted, on the first GAMEQUIT
 * occurrence, while fewer shortcuts are pinned than the configured maximum. loadData waits for
 * ShortcutManager's config listener, then loadShortcutList requests up to four unpinned,
 * unrequested game ids and caches the mapped list. postShortcutList later posts the first three
 * still-eligible cached entries as a SHORTCUT_LIST DialogData and clears the cache either way.
 * recordShown stamps the time that gates the next load.
 */
package com.fenririx.play.dialogExecutor

import android.os.Build
import com.fenririx.Logger
import com.fenririx.play.DialogType
import com.fenririx.play.DialogViewModel
import com.fenririx.play.SceneType
import com.fenririx.play.game.DialogData
import com.fenririx.play.game.GameRepository
import com.fenririx.play.game.shortcut.ShortcutData
import com.fenririx.play.game.shortcut.ShortcutInfoConfig
import com.fenririx.play.game.shortcut.ShortcutManager
import com.fenririx.play.game.shortcut.ShortcutUtils
import com.fenririx.play.helper.DateHelper
import app.ads.DisplayUtils
import com.fenririx.play.helper.PrefHelper
import com.fenririx.play.home.GameItem
import com.fenririx.repository.livedata.UnPeekLiveData
import com.fenririx.repository.retrofit.error.ResponseThrowable
import network.GameRequests
import java.util.Date

class ShortcutListExecutor : DialogViewModel.DialogExecutor {
    /**
     * Filled only by a successful load of at least three items, or by setCachedShortcuts;
     * postShortcutList empties it whenever it finds a list, whether or not it posts.
     */
    private var cachedShortcuts: List<ShortcutData>? = null
    private val gameRepository = GameRepository()
    /**
     * The lambda sets ShortcutManager's listener to null after it runs once.
     */
    private var loadCallback: ((ShortcutInfoConfig) -> Unit)? = null

    override fun release() {
        gameRepository.release()
    }

    override fun canShowInLiveData(result: UnPeekLiveData<DialogData>, sceneType: SceneType): Boolean {
        return postShortcutList(result, sceneType)
    }

    override fun canShow(sceneType: SceneType, times: Int): Boolean {
        if (!ShortcutUtils.isSupported()) {
            return false
        }

        if (DisplayUtils.isFoldDevice()) {
            return false
        }

        if (!ShortcutUtils.isPermissionAllowed()) {
            Logger.log("ShortcutUtils", "shortcutList cantShow, Permission unAllowed")
            return false
        }
        if (sceneType == SceneType.GAMEQUIT) {
            Logger.log("ShortcutUtils", "shortcutList startGameDetailTimes, $times")
            // Only when times is exactly 1; every other count falls through to false.
            if (times == 1) {
                // The locally stored config wins, and the defaults are used when none is stored.
                val config = ShortcutInfoConfig.localShortcutConfig?.configData ?: ShortcutInfoConfig.defaultConfigData
                val pinnedShortcuts = ShortcutUtils.getPinnedShortcuts()
                // pinnedShortcuts 为null 或者少于配置的数量
                if (pinnedShortcuts.isNullOrEmpty() || pinnedShortcuts.size < config.maxPinnedCount) {
                    Logger.log("ShortcutUtils", "shortcutList canShow, pinnedShortcuts = ${pinnedShortcuts?.size} , intervals = ${config.maxPinnedCount}")
                    return true
                }
                Logger.log("ShortcutUtils", "shortcutList cantShow, pinnedShortcuts = ${pinnedShortcuts.size} , intervals = ${config.maxPinnedCount}")
            }

        }
        return false
    }

    override fun recordShown() {
        PrefHelper.shortcutListTimestamp = Date().time
    }

    override fun loadData(isForceLoad: Boolean, onLoaded: ((List<ShortcutData>?) -> Unit)?) {
        // 监听快捷方式配置更新完成的回调
        loadCallback = {
            loadShortcutList(onLoaded)
            // 加载完成后清除监听
            ShortcutManager.setConfigListener(null)
        }
        ShortcutManager.setConfigListener(loadCallback)
    }

    private fun loadShortcutList(onComplete: ((List<ShortcutData>?) -> Unit)?) {
        // A cached list is returned at once, skipping the interval check and the network request.
        cachedShortcuts?.let { list ->
            onComplete?.invoke(list)
            return
        }
        // This return, like those after the interval and size checks, leaves onComplete uninvoked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        Logger.log("ShortcutUtils", "shortcutList load")
        val oldDate = PrefHelper.shortcutListTimestamp
        val durationDays = DateHelper.daysBetween(Date(oldDate), Date(System.currentTimeMillis()))

        // 距上次记录的时间（天）需大于配置的间隔
        val config = ShortcutInfoConfig.localShortcutConfig?.configData ?: ShortcutInfoConfig.defaultConfigData
        // Example: with listIntervalDays 7, a list last recorded 7 days ago is still blocked,
        // while 8 days passes.
        if (durationDays <= config.listIntervalDays) {
            Logger.log("ShortcutUtils", "shortcutList load list failed, durationDay = $durationDays , intervals = ${config.listIntervalDays}")
            return
        }

        val finalList = ShortcutInfoConfig.localShortcutConfig?.gameIds?.filter {
            !ShortcutUtils.isShortcutPinned(it) && !ShortcutUtils.isShortcutRequested(it)
        }
        // Fewer than three candidates cannot fill the three-item dialog, so no request is made.
        if (finalList.isNullOrEmpty() || finalList.size < 3) return
        // At most four ids are requested, so one entry can drop out in postShortcutList's
        // re-filter and three still remain. For example, ten candidates give four ids, and three
        // candidates give three.
        val topFourList = finalList.take(4.coerceAtMost(finalList.size))
        val ids = topFourList.joinToString(",")
        Logger.log("ShortcutUtils", "shortcutList load, ids = $ids")
        gameRepository.loadGamesByIds(ids, object : GameRequests.GameListCallback {
            override fun onError(error: ResponseThrowable?) {
                onComplete?.invoke(null)
            }

            override fun onSuccess(gameData: MutableList<GameItem>?) {
                // Results are cached only when at least three games map through; smaller or empty
                // responses and errors report null.
                if (!gameData.isNullOrEmpty()) {
                    val shortcutList = gameData?.map {
                        it.toShortcutData()
                    }
                    if (shortcutList != null && shortcutList.size >= 3) {
                        this@ShortcutListExecutor.cachedShortcuts = shortcutList.toMutableList()
                        onComplete?.invoke(cachedShortcuts)
                        return
                    }
                }
                onComplete?.invoke(null)
            }

        })
    }

    fun getCachedShortcuts(): List<ShortcutData>? {
        return cachedShortcuts
    }

    fun setCachedShortcuts(data: List<ShortcutData>?) {
        cachedShortcuts = data
    }

    fun postShortcutList(result: UnPeekLiveData<DialogData>, sceneType: SceneType): Boolean {
        when {
            cachedShortcuts != null -> {
                cachedShortcuts?.let {
                    // Pin and request state is checked again because it can change between loading
                    // and posting.
                    val finalList = it.filter {
                        !ShortcutUtils.isShortcutPinned(it.gameId) && !ShortcutUtils.isShortcutRequested(it.gameId)
                    }
                    if (finalList.size >= 3) {
                        // DialogData gets a mutable copy of the first three eligible entries.
                        val topThreeList = finalList.take(3).toMutableList()
                        result.postValue(
                            DialogData(
                                shortcutList = topThreeList,
                                sceneType = sceneType,
                                getType = DialogType.SHORTCUT_LIST
                            )
                        )
                        cachedShortcuts = null
                        return true
                    }
                }
                // Reached when fewer than three entries remain; the list is dropped so the next
                // show needs a fresh load.
                cachedShortcuts = null
            }
        }

        return false
    }



}
