/*
 * Runs one multiplayer game session on a detail screen. It builds a social match session (invite
 * or matchmaking), turns that session's events and the H5 game's callbacks into LiveData for the
 * UI, and stamps the time of each phase. The session is created on first access through
 * gameSocialService and cached until updateGameSocialService clears it, so updateGame or
 * updateRoomInfo must come first for the right session kind to be chosen. A 50-second
 * CountDownTimer and a coroutine phase timer run during matching; the failure path, the session's
 * cancel callback and onCleared stop them. gameOver submits the result to a loader and falls back
 * to a locally built result.
 */
package com.fenririx.play.game.multiPlayer

import app.account.IMEngine
import android.os.CountDownTimer
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.miui.AppContextHolder
import com.fenririx.Logger
import com.fenririx.nimlib.IMUserInfo
import com.fenririx.nimlib.signalling.GameRoomInfo
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.game.GameJavascriptInterface
import com.fenririx.play.game.multiPlayer.socialService.GameInviteService
import com.fenririx.play.game.multiPlayer.socialService.MatchController
import com.fenririx.play.game.multiPlayer.socialService.MatchEventListener
import com.fenririx.play.game.multiPlayer.socialService.SocialMatchSession
import com.fenririx.play.game.tracker.GameRecordReporter
import com.fenririx.play.helper.UserAccountManager
import com.fenririx.play.home.GameItem
import com.fenririx.play.task.action.TaskActionManager
import com.fenririx.play.task.action.TaskActionType
import com.xiaomi.glgm.R
import app.gamerecord.GamesDBTracker
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

class MultiGameDetailViewModel : ViewModel(), GameJavascriptInterface.MultiGameCallback {

    val TAG = "MultiGame"

    /**
     * Cache behind gameSocialService; null means the next access builds a new session from the
     * current roomInfo.
     */
    private var _gameSocialService: SocialMatchSession? = null

    private var roomInfo: GameRoomInfo = GameRoomInfo()

    val thirdPartRoomIdLiveData = MutableLiveData<String>()
    val matchStateLiveData = MutableLiveData<MatchState>()
    val checkCoinsLiveData = MutableLiveData<Boolean>()
    val matchingListLiveData = MutableLiveData<List<IMUserInfo>>()
    val retryLiveData = MutableLiveData<Boolean>()
    val gameResultLiveData = MutableLiveData<MultiGameResultData>()
    val progressLiveData = MutableLiveData<Int>()
    val timeoutLiveData = MutableLiveData<Boolean>()
    val secondsRemainingLiveData = MutableLiveData<Int>()
    val gameStartLiveData = MutableLiveData<Boolean>()
    val matchPhaseLiveData = MutableLiveData<MatchPhase>()  // matching 阶段：gem display / countdown / tips2
    /**
     * Seconds left while matchPhaseLiveData is COUNTDOWN.
     */
    val phaseCountdownLiveData = MutableLiveData<Int>()
    private var phaseTimerJob: Job? = null

    /**
     * Ticks once per second and posts whole seconds left, truncated: 49,999 ms posts 49. When the
     * time runs out it posts true to timeoutLiveData.
     */
    private class MatchCountDownTimer(
        millisInFuture: Long,
        private val model: MultiGameDetailViewModel
    ) :
        CountDownTimer(millisInFuture, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            val onTickTime = (millisUntilFinished / 1000).toInt()
            model.secondsRemainingLiveData.postValue(onTickTime)
        }

        override fun onFinish() {
            model.timeoutLiveData.postValue(true)
        }
    }

    /**
     * Created once, then reused by later startMatchTiming calls until cancelMatchTiming sets it
     * back to null.
     */
    private var matchTimer: CountDownTimer? = null

    private val multiPlayerGameResultLoader by lazy { MultiGameResultRequest() }

    var errorMsg: String = ""

    var groupId: String? = null

    var opponentType: String? = null

    /**
     * Set only by startMatchTiming and cleared by updateGame; other classes can read it but not
     * write it.
     */
    var initStartTime = 0L
        private set

    private var initReadyTime = 0L
    private var matchSuccessTime = 0L
    var gameStartTime = 0L

    var isFree = false

    /**
     * Caches the history lookup from isFirstClick; null means the lookup has not run yet.
     */
    private var firstClick: Boolean? = null

    private fun createGameSocialService(): SocialMatchSession {
        val listener = object : MatchEventListener {
            override fun onMatchStarted(thirdPartyRoomId: String) {
                // An empty room id is ignored, so groupId keeps its previous value. On the main
                // thread the value is set at once; from other threads it is posted.
                if (thirdPartyRoomId.isNotEmpty()) {
                    groupId = thirdPartyRoomId
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        thirdPartRoomIdLiveData.value = thirdPartyRoomId
                    } else {
                        thirdPartRoomIdLiveData.postValue(thirdPartyRoomId)
                    }
                }
            }

            override fun onPlayersUpdated(players: List<IMUserInfo>) {
                // The first player who is not the local user decides opponentType; with no such
                // player the previous value stays.
                val opponent = players.find { !it.isMySelf }
                opponent?.let {
                    opponentType = if (it.isRobot) "robot" else "human"
                }
                matchingListLiveData.postValue(players)
            }

            override fun onCountdown(seconds: Int) {
                progressLiveData.postValue(seconds)
            }

            override fun onMatchCancelled() {
                // Only the first timestamp is kept, so a repeated callback does not shift the
                // durations.
                if (matchSuccessTime == 0L) {
                    matchSuccessTime = System.currentTimeMillis()
                }
                matchStateLiveData.postValue(MatchState.SUCCESS)
                cancelMatchTiming()
                cancelMatchPhaseTimer()
            }

            override fun onMatchFailed(reason: String) {
                updateStateToFail(reason)
            }

            // Lets the session read the UI-facing state directly.
            override fun getCurrentState(): MatchState? {
                return matchStateLiveData.value
            }
        }
        // 如果有invitation，创建邀请游戏服务，否则创建匹配游戏服务
        return if (roomInfo.hasInvitation()) {
            GameInviteService(roomInfo, listener)
        } else {
            MatchController(roomInfo, listener)
        }
    }

    /**
     * Builds a fallback result: the left side is the local user with the given result, and the
     * right side is anonymous with the opposite value. For 1 the right side gets 0; for any other
     * value, such as 0, it gets 1.
     */
    private fun getResult(myselfResult: Int): MultiGameResultData {
        val userInfo = IMEngine.getInstance().userInfo
        val leftUserResult =
            UserGameResult(
                userInfo.nickName,
                userInfo.avatar,
                myselfResult,
                1,
                0
            )
        val rightUserResult =
            UserGameResult(
                null,
                null,
                if (myselfResult == 1) 0 else 1,
                0,
                0,
            )
        return MultiGameResultData(null, listOf(leftUserResult, rightUserResult))
    }

    /**
     * The session connects only after login succeeds; a failed login ends matching with the reason
     * login_nim_fail.
     */
    fun loginNim() {
        UserAccountManager.instance.ensureLoggedIn { _, success, _ ->
            if (success) {
                gameSocialService.connect()
            } else {
                updateStateToFail("login_nim_fail")
            }
        }
    }

    fun checkCoins(gameId: String) {
        gameSocialService.sendRequest(gameId) { isEnough ->
            Logger.d(TAG, "check coins enough: $isEnough")

            // null means the check itself failed. false leaves the room before posting, so the UI
            // sees the result after the session has left.
            if (isEnough != null) {
                if (!isEnough) {
                    gameSocialService.leaveRoom()
                }
                checkCoinsLiveData.postValue(isEnough)
            } else {
                updateStateToFail("check_coins_fail")
            }
        }
    }

    override fun gameStart() {
        gameStartTime = System.currentTimeMillis()
        // Backfills the match stamp so getDuration("game_start") gives 0 rather than the whole
        // epoch time when no match callback came.
        if (matchSuccessTime == 0L) {
            matchSuccessTime = gameStartTime
        }
        // Once matching has failed, a late start does not reach the UI.
        if (matchStateLiveData.value != MatchState.FAIL) {
            progressLiveData.postValue(100)
            GameRecordReporter.gameEndMillis = System.currentTimeMillis()
            gameStartLiveData.postValue(true)
        }
    }

    override fun gameOver(resultJson: String?) {
        // A game that never reported a start is treated as a failure.
        if (gameStartLiveData.value == null) {
            updateStateToFail("game_over_anomaly")
            return
        }
        // isWin is read from the JSON; a null string, bad JSON or a missing key gives null.
        val result = if (resultJson != null) {
            try {
                JSONObject(resultJson).getInt("isWin")
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
        result?.let {
            if (it == 1) {
                TaskActionManager.recordTaskAction(TaskActionType.MULTIPLAYER_WIN)
            }
        }

        multiPlayerGameResultLoader.submitResult(groupId, result) { data ->
            // 把数据用liveData分发给外界
            if (data != null) {
                gameResultLiveData.postValue(data)
            } else {
                // With no server data, an unknown result counts as a win: null gives left 1, right
                // 0.
                gameResultLiveData.postValue(getResult(result ?: 1))
            }
        }
    }

    override fun initComplete() {
        // Runs on the main dispatcher because setValue may only be called on the main thread.
        viewModelScope.launch(Dispatchers.Main) {
            initReadyTime = System.currentTimeMillis()
            // h5加载完成 - 号发送ready
            matchStateLiveData.value = MatchState.LOAD_READY
            // Runs after LOAD_READY is set, so the session's getCurrentState already sees it.
            gameSocialService.cancelMatching()
        }
    }

    override fun getUserInfo(): String {
        // Asks the IM engine for the user JSON, passing a default nickname and a default avatar
        // image.
        return IMEngine.getInstance().getUserInfoJson(
            AppContextHolder.getContext().getString(R.string.default_nickname),
            "https://img.example/thumbnail/webp/q90/04339a5776c464532acf513374d957ef460e8978a"
        )
    }

    fun isFirstClick(gameId: String): Boolean {
        // Runs the lookup once per ViewModel; updateGame does not reset it, so the first answer is
        // kept for later games. true means no history exists for the game.
        if (firstClick == null) {
            firstClick =
                GamesDBTracker.getGameHistory(AppContextHolder.getContext(), gameId) == null
        }
        return firstClick == true
    }

    /**
     * Despite its name, eventName holds JSON with "key" and "params". For
     * {"key":"k","params":{"a":"1"}} this reports event k with {a=1}. Any parse error is printed
     * and the event is dropped.
     */
    override fun tracker(eventName: String?) {
        if (eventName.isNullOrEmpty()) return
        try {
            val jsonObject = JSONObject(eventName)
            val paramObj = jsonObject.getJSONObject("params")
            // 拿到eventExtraInfo
            val eventExtraInfo = mutableMapOf<String, String>()
            val iterator: Iterator<String> = paramObj.keys()
            while (iterator.hasNext()) {
                val key: String = iterator.next()
                eventExtraInfo[key] = paramObj.getString(key)
            }
            //--拿到firebase埋点的eventName
            val firebaseEventName = jsonObject.getString("key")
            FirebaseReportHelper.reportWithParams(
                firebaseEventName,
                eventExtraInfo
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getDuration(eventType: String): Long? {
        // Each gap is clamped to 0 when the later stamp is unset or earlier: a start of 1000 and a
        // ready of 0 gives -1000, which becomes 0. Unknown types give 0, so the result is never
        // null.
        return when (eventType) {
            MatchState.LOAD_READY.type -> max(initReadyTime - initStartTime, 0L)//异常值兜底
            MatchState.SUCCESS.type -> max(matchSuccessTime - initReadyTime, 0L)//异常值兜底
            "game_start" -> max(gameStartTime - matchSuccessTime, 0L)//异常值兜底
            else -> 0L
        }
    }

    override fun h5Log(logInfo: String?) {
        Logger.i(TAG, "h5 log: $logInfo")
    }

    fun updateGame(gameItem: GameItem) {
        // Missing ids and url become empty strings.
        roomInfo = GameRoomInfo(
            gameItem.roomId ?: "",
            gameItem.gameId ?: "",
            gameItem.url ?: "",
            gameItem.gameName
        )
        groupId = null
        // Set synchronously, so this method must be called on the main thread. The session cache
        // and matchTimer are left as they are.
        thirdPartRoomIdLiveData.value = ""
        errorMsg = ""
        initStartTime = 0L
        initReadyTime = 0L
        matchSuccessTime = 0L
        gameStartTime = 0
        opponentType = null
        isFree = false
        gameStartLiveData.postValue(false)
        cancelMatchPhaseTimer()
    }

    /**
     * Sum of the three clamped gaps. Stamps of 1000, 3000, 8000 and 9000 give 2000 + 5000 + 1000 =
     * 8000.
     */
    val matchDuration: Long
        get() = max(initReadyTime - initStartTime, 0L) + max(matchSuccessTime - initReadyTime, 0L) + max(gameStartTime - matchSuccessTime, 0L)
    fun startMatchTiming() {
        // Resets the start of the first duration even when the timer object is reused.
        initStartTime = System.currentTimeMillis()
        if (matchTimer == null) {
            matchTimer = MatchCountDownTimer(50 * 1000L, this)
        }
        try {
            matchTimer?.start()
        } catch (e: Exception) {
        }
    }

    /**
     * Shows GEM_DISPLAY at once, switches to COUNTDOWN after 2 s, counts down once per second from
     * the remote value to 1, then shows TIPS2. With 3 it shows 3, 2, 1, and TIPS2 appears at 5 s.
     * A value of 0 or less skips the loop. Must be called on the main thread.
     */
    fun startMatchPhaseTimer() {
        // Cancels any earlier run so two loops never write the same LiveData.
        phaseTimerJob?.cancel()
        matchPhaseLiveData.value = MatchPhase.GEM_DISPLAY
        val countdownSeconds = RemoteConfig.getMatchingCountdown()
        phaseTimerJob = viewModelScope.launch {
            delay(2000)
            // Checks after each delay so a cancelled job writes no later phase.
            if (!isActive) return@launch
            matchPhaseLiveData.value = MatchPhase.COUNTDOWN
            for (i in countdownSeconds downTo 1) {
                phaseCountdownLiveData.value = i
                delay(1000)
                if (!isActive) return@launch
            }
            matchPhaseLiveData.value = MatchPhase.TIPS2
        }
    }

    fun cancelMatchPhaseTimer() {
        phaseTimerJob?.cancel()
        phaseTimerJob = null
    }

    fun cancelMatchTiming() {
        matchTimer?.cancel()
        matchTimer = null
    }

    fun updateRoomInfo(roomInfo: GameRoomInfo) {
        this.roomInfo = roomInfo
    }

    fun updateGameSocialService() {
        // Only drops the cached reference; the next access to gameSocialService builds a new
        // session from the current roomInfo.
        _gameSocialService = null
    }

    fun updateStateToFail(reason: String) {
        // The first failure wins and its reason is kept; later reasons are ignored.
        if (matchStateLiveData.value != MatchState.FAIL) {
            errorMsg = reason
            cancelMatchPhaseTimer()
            matchStateLiveData.postValue(MatchState.FAIL)
        }
    }

    fun getGameId(): String? {
        return roomInfo.gameId
    }

    fun getRoomId(): String {
        return roomInfo.roomId
    }

    val gameSocialService: SocialMatchSession
        get() = _gameSocialService ?: createGameSocialService().also { _gameSocialService = it }

    override fun onCleared() {
        super.onCleared()
        // Stops both timers so neither writes to LiveData after the ViewModel is cleared.
        cancelMatchTiming()
        cancelMatchPhaseTimer()
    }

}
