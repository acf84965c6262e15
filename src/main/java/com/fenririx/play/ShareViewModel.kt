/*
 * A ViewModel that holds app-wide state: the game being played, one-shot events for lists and
 * widgets, user info and the pinned-games list. Pinned games are cached in pinedGamesLivedata and
 * stored through GamesDBTracker. loadPinGames, pinGame and removePinGame each do their
 * read-modify-write under pinGamesMutex on the IO dispatcher and publish the result on the main
 * thread. updateHistory uses playingGame, so it records something only after the setter has
 * received a non-null game. updateUserInfo loads the user and, on success, posts it and may start
 * a re-login or a login check.
 */
package com.fenririx.play

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.miui.AppContextHolder
import app.gamerecord.GamesDBTracker
import com.fenririx.Logger
import com.fenririx.play.appwidget.AppWidgetUtil
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.game.shortcut.ShortcutUtils
import com.fenririx.play.helper.PrefHelper
import com.fenririx.play.helper.UserAccountManager
import com.fenririx.play.home.GameItem
import com.fenririx.play.offline.OfflineGameInitDelegate
import com.fenririx.play.profile.UserInfo
import com.fenririx.repository.livedata.UnPeekLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class ShareViewModel : ViewModel() {

    /** 是否已经玩过游戏 */
    var gamePlayed = false

    var deeplinkIntent: Intent? = null
    var prePlayingGame: GameItem? = null
    var playingGame: GameItem? = null
        set(value) {
            if (value != null) {
                prePlayingGame = value
                gamePlayed = true
                FIRST_PLAY_GAME = false
            }
            field = value
        }
    val scrollToTopVM = UnPeekLiveData<Boolean>() // 触发列表滑动到顶部
    val recordUpdateLiveData = UnPeekLiveData<Boolean>() // 触发通知历史栏刷新
    val favouriteUpdateLiveData = UnPeekLiveData<Boolean>() // 触发通知收藏栏刷新
    val userInfoLiveData = MutableLiveData<UserInfo>() // 用户登录状态发生变化
    val gamePlayCountLiveData = UnPeekLiveData<Int>() // 玩过的游戏数量

    val offlineGameList = UnPeekLiveData<List<GameItem>>() // 离线游戏列表
    val pinedGamesLivedata = UnPeekLiveData<List<GameItem>>() // 置顶的游戏列表
    val productUsageLiveData = UnPeekLiveData<ProductUsageEvent>()
    val hasUpdateAddWidget = UnPeekLiveData<Boolean>() // 判断是否更新添加小组件状态

    /**
     * Once the list has a value, later calls create no new delegate.
     */
    fun initOfflineGame() {
        if (offlineGameList.value == null) {
            OfflineGameInitDelegate(offlineGameList).prepareOfflineGame()
        }
    }

    private val pinGamesMutex = Mutex()

    /**
     * When pins are already cached, a new copy of the list is posted so observers get a fresh
     * value without a database query. Otherwise up to MAX_PIN_GAMES pins are read, and a null
     * result becomes an empty list.
     */
    fun loadPinGames() {
        pinedGamesLivedata.value?.let { games ->
            pinedGamesLivedata.postValue(games.toMutableList())
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            pinGamesMutex.withLock {
                val games: List<GameItem> = GamesDBTracker.queryGamePins(AppContextHolder.appContext, MAX_PIN_GAMES) ?: mutableListOf()
                withContext(Dispatchers.Main) { pinedGamesLivedata.value = games }
            }
        }
    }

    fun notifyProductUsageChanged(productType: Int, isBoot: Boolean) {
        productUsageLiveData.postValue(ProductUsageEvent(productType, isBoot))
    }

    fun pinGame(gameItem: GameItem) {
        shouldShowPinRedPoint = false
        viewModelScope.launch(Dispatchers.IO) {
            pinGamesMutex.withLock {
                // The copy receives the pin source and time, so the caller's item is left
                // unchanged.
                val item = gameItem.copy()
                item.source = "pin_list"
                item.updateTime = System.currentTimeMillis()
                // The database is read only when the pin list has not been loaded yet.
                val pinGames: MutableList<GameItem> = pinedGamesLivedata.value?.toMutableList()
                    ?: GamesDBTracker.queryGamePins(AppContextHolder.appContext, MAX_PIN_GAMES)?.toMutableList() ?: mutableListOf()
                // Removing by gameId and then inserting at index 0 makes re-pinning a game move it
                // to the front instead of adding a duplicate.
                pinGames.removeAll { it.gameId == item.gameId }
                pinGames.add(0, item)
                GamesDBTracker.updateGamePin(AppContextHolder.appContext, item, true)
                // With six pins, pinning a new seventh game gives seven entries; the last one is
                // removed from the list and the database, which leaves six.
                while (pinGames.size > MAX_PIN_GAMES) {
                    val removeGame = pinGames.removeAt(pinGames.lastIndex)
                    GamesDBTracker.deleteGamePin(AppContextHolder.appContext, removeGame)
                }
                withContext(Dispatchers.Main) { pinedGamesLivedata.value = pinGames }
            }
            // The report runs after the lock is released and uses the id of the original item.
            reportPinGame(gameItem.gameId)
        }
    }

    fun removePinGame(gameItem: GameItem) {
        viewModelScope.launch(Dispatchers.IO) {
            pinGamesMutex.withLock {
                // If pins were never loaded, nothing is removed from the list or the database.
                // Removal matches by equality, not by gameId.
                val pinGames = pinedGamesLivedata.value?.toMutableList()
                if (pinGames != null) {
                    pinGames.remove(gameItem)
                    withContext(Dispatchers.Main) { pinedGamesLivedata.value = pinGames }
                    GamesDBTracker.deleteGamePin(AppContextHolder.appContext, gameItem)
                }
            }
        }
    }

    fun updateHistory() {
        playingGame?.let {
            viewModelScope.launch(Dispatchers.IO) {
                // The count starts from the current value, or from 0 when none is set, so the
                // first update posts 1.
                gamePlayCountLiveData.postValue((gamePlayCountLiveData.value ?: 0) + 1)
                updateLocalHistory(it)
                recordUpdateLiveData.postValue(true)
                AppWidgetUtil.refreshFavouriteWidget()
            }
        }
    }

    /**
     * A timestamped copy is written to history, and the pinned shortcut is refreshed with it.
     */
    private fun updateLocalHistory(item: GameItem) {
        // 将数据本地缓存
        val newItem = item.copy().apply {
            this.updateTime = System.currentTimeMillis()
        }
        GamesDBTracker.updateGameHistory(AppContextHolder.appContext, newItem)
        ShortcutUtils.updatePinnedShortcut(newItem)
    }


    fun updateUserInfo(fromReward: Boolean, fromMiLogin: Boolean = false, midChanged: Boolean = false) {
        // 刷新用户信息
        viewModelScope.launch(Dispatchers.IO) {
            UserAccountManager.instance.loadUserInfo(fromReward) {
                when (it != null) {
                    true -> handleUserInfoSuccess(it, fromMiLogin, midChanged)
                    // A failed load is logged only for a login that came through this path and
                    // changed the account.
                    false -> if (fromMiLogin && midChanged) {
                        handleUserInfoFailure()
                    }
                }
            }
        }
    }

    private fun handleUserInfoFailure() {
        Logger.log("UserAccountManager", "用户信息失败，小米账号切换失败")
    }

    private fun handleUserInfoSuccess(
            userInfo: UserInfo,
            fromMiLogin: Boolean,
            midChanged: Boolean,
    ) {
        userInfoLiveData.postValue(userInfo)
        // A changed account triggers a re-login. Otherwise a login is ensured only when
        // PrefHelper.hasRealPersonFriend is set. Calls from any other source only post the user
        // info.
        if (fromMiLogin) {
            if (midChanged) {
                Logger.log("UserAccountManager", "小米账号切换")
                UserAccountManager.instance.reLoginIfNeeded()
            } else if (PrefHelper.hasRealPersonFriend) {
                UserAccountManager.instance.ensureLoggedIn { _, success, code ->
                    Logger.log("UserAccountManager", "登录操作：$success, $code")
                }
            }
        }
    }

    private fun reportPinGame(gameId: String?) {
        val map = LinkedHashMap<String, String>()
        map["title"] = "pin_float_button"
        map["event_type"] = "add"
        // A null id is sent as an empty string.
        map["game_id"] = gameId ?: ""
        FirebaseReportHelper.reportWithParams("pin_float", map)
    }

    companion object {
        /** 本次是否为游戏首次点击启动 */
        @JvmField
        var FIRST_PLAY_GAME: Boolean? = null

        @JvmField
        var IS_DIALOG_SHOWING = false

        const val MAX_PIN_GAMES = 6

        @JvmField
        var shouldShowPinRedPoint = true
    }
}
