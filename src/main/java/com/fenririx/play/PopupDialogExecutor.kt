/*
 * Decides whether to show a daily game popup for launch and game-quit scenes, and caches the game
 * to show. loadData waits for the config switch callback, then gives the caller the cached or
 * newly requested game, or gives null and may prefetch one. showPopup posts a PopupGameData to the
 * live data only when a cached game can be used. The cached dailyGame is the shared state:
 * requests fill it, refreshDailyGame clears it and may fetch again, and onDismiss releases the
 * loader. Game-quit popups depend on the stored quit count matching the configured popup indexes.
 */
package com.fenririx.play

import com.fenririx.play.config.ConfigData
import com.fenririx.play.config.ConfigRepository
import com.fenririx.play.game.GamePopupLoader
import com.fenririx.play.game.PopupGameData
import com.fenririx.play.helper.DateHelper
import com.fenririx.play.helper.InstantHelper
import com.fenririx.play.helper.PrefHelper
import com.fenririx.play.home.GameItem
import com.fenririx.repository.livedata.UnPeekLiveData
import com.fenririx.repository.loader.BaseLoader
import com.fenririx.repository.retrofit.error.ResponseThrowable
import java.util.Date

class PopupDialogExecutor : DialogViewModel.PopupListener<GameItem, UnPeekLiveData<PopupGameData>> {

    /**
     * 娱乐中心首页是否第一次请求
     */
    var firstShowGameCenter = false
    /**
     * Null means not loaded yet or cleared by a refresh; loadPopupGamesIfNeed only starts a
     * request while it is null.
     */
    private var dailyGame: GameItem? = null
    var gamePopupLoader = GamePopupLoader()

    /**
     * 加载弹框游戏的回调，取列表第一个游戏
     */
    internal class PopupGamesCallback(private val cb: (GameItem?) -> Unit) :
        BaseLoader.LoadCallback<GameItem> {

        override fun onError(throwable: ResponseThrowable?) {
            cb(null)
        }

        // A null or empty list gives null; otherwise only the first game is passed on, so a list
        // of three games yields the first.
        override fun onSuccess(data: List<GameItem>?) {
            if (data == null || data.isEmpty()) {
                cb(null)
            } else {
                cb(data.first())
            }
        }

    }

    /**
     * 检查ConfigSwitch然后分配Popup流程
     */
    override fun loadData(firstShow: Boolean, cb: ((GameItem?) -> Unit)?) {
        // Stored before the config check, so shouldLoadStartPopup sees it when the switch callback
        // runs.
        firstShowGameCenter = firstShow
        ConfigRepository.checkConfigSwitch {
            loadStartPopupAlertData(cb)
            // 处理完后置空
            ConfigRepository.checkConfigSwitch(null)
        }
    }

    /**
     * 用于每日游戏刷新
     */
    override fun onRefresh() {
        refreshDailyGame()
    }

    /**
     * 检查游戏是否需要展示弹窗
     */
    private fun loadStartPopupAlertData(cb: ((GameItem?) -> Unit)?) {
        if (shouldLoadStartPopup()) {
            // A cached game is delivered at once; otherwise the request callback both caches the
            // result and delivers it, and that result may be null.
            if (dailyGame != null) {
                cb?.invoke(dailyGame)
            } else {
                requestDailyGame {
                    dailyGame = it
                    cb?.invoke(dailyGame)
                }
            }
        } else {
            // When no start popup is due, the caller still gets null, and a game is prefetched if
            // the next quit count is a popup index.
            cb?.invoke(null)
            loadPopupGamesIfNeed(PrefHelper.countPopupGameQuit)
        }
    }

    private fun shouldLoadStartPopup(): Boolean {
        if (firstShowGameCenter) {
            return false
        }
        // 配置关闭弹窗时为false
        if (ConfigData.localConfigData?.isGamePopupEnabled == false) {
            return false
        }

        // 获取离上一次弹出的时间差，如果不为0则弹出
        return DateHelper.getTimeInterval(Date(PrefHelper.lastGamePopPopupTime), Date(System.currentTimeMillis())) != 0
    }

    /**
     * 是否为弹框场景
     */
    override fun isPopupScene(sceneType: SceneType): Boolean {
        var isPopupScene = false
        when (sceneType) {
            // Only these two scenes count as popup scenes; every other scene returns false.
            SceneType.LAUNCH, SceneType.GAMEQUIT -> isPopupScene = true
        }
        return isPopupScene
    }

    override fun showPopup(liveData: UnPeekLiveData<PopupGameData>, sceneType: SceneType): Boolean {
        return when (sceneType) {
            SceneType.LAUNCH -> {
                showDailyGamePopup(liveData, sceneType)
            }
            SceneType.GAMEQUIT -> {
                tryShowOnGameQuit(liveData, sceneType)
            }
            else -> {
                false
            }
        }
    }

    /**
     * The stored quit count is only read here, never incremented. If it matches a configured
     * index, the cached game is shown; otherwise a game for the next count may be prefetched.
     */
    private fun tryShowOnGameQuit(liveData: UnPeekLiveData<PopupGameData>, sceneType: SceneType): Boolean {
        val countPopupGameQuit = PrefHelper.countPopupGameQuit
        if (isPopupGameIndex(countPopupGameQuit)) {
            return showDailyGamePopup(liveData, sceneType)
        } else {
            loadPopupGamesIfNeed(countPopupGameQuit)
        }
        return false
    }

    /**
     * 展示每日游戏弹框
     */
    private fun showDailyGamePopup(liveData: UnPeekLiveData<PopupGameData>, sceneType: SceneType): Boolean {
        val model = dailyGame
        // A missing game, or an instant game that InstantHelper says to skip, clears the cache and
        // starts a refetch. It returns false, so nothing is posted.
        if (model == null || (model.instantInfo != null && InstantHelper.getinstance().shouldSkipPopup(model.instantInfo!!))) {
            refreshDailyGame()
            return false
        }
        if (model != null) {
            liveData.postValue(PopupGameData(gameItem = model, sceneType = sceneType, dialogType = DialogType.GAMEPOPUP))
            return true
        }
        refreshDailyGame()
        return false
    }

    /**
     * 是否是加载游戏的时机
     */
    private fun loadPopupGamesIfNeed(countPopupGameQuit: Int) {
        if (dailyGame != null) {
            return
        }
        // Prefetches for the next quit. For example, with a count of 2 and indexes containing 3,
        // the request starts now, so a game is cached by the time the count reaches 3.
        if (isPopupGameIndex(countPopupGameQuit + 1)) {
            requestDailyGame {
                dailyGame = it
            }
        }
    }

    fun refreshDailyGame() {
        // Clearing comes first because loadPopupGamesIfNeed returns early while a game is cached.
        dailyGame = null
        loadPopupGamesIfNeed(PrefHelper.countPopupGameQuit)
    }

    fun requestDailyGame(cb: (GameItem?) -> Unit) {
        gamePopupLoader.loadPopupGames(PopupGamesCallback { cb.invoke(it) })
    }

    private fun isPopupGameIndex(index: Int): Boolean {
        // No config or no index list means no index qualifies. Indexes above
        // ConfigData.maxPopGamePopup are rejected even if listed: with a max of 5 and indexes [3,
        // 7], only 3 qualifies.
        val popupGameIndex = ConfigData.localConfigData?.gamePopupIndexes ?: return false
        if (index > ConfigData.maxPopGamePopup) {
            return false
        } else {
            if (popupGameIndex.contains(index)) {
                return true
            }
        }
        return false
    }

    override fun onDismiss() {
        gamePopupLoader.release()
    }
}
