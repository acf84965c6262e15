/*
 * Runs one friend-invite multiplayer session and reports its progress to the MatchEventListener.
 * The local user is either the inviter (roomInfo.invitedUser is set) or the invitee
 * (roomInfo.invitation is set), and the two sides talk over a SignallingManager channel. connect()
 * first sends or accepts the invitation. cancelMatching() then records the start time, announces
 * the session id and, depending on the mode, starts the game or signals readiness. On the human
 * inviter side the game starts only after both cancelMatching() and the invitee's "h5InitComplete"
 * control, in either order, guarded by StartFlags. Start requests go through FriendMatchRequest on
 * a background coroutine scope with delayed retries, and release() cancels that scope and leaves
 * the channel.
 */
package com.fenririx.play.game.multiPlayer.socialService

import app.miui.AppContextHolder
import app.account.IMEngine
import app.identity.AnonymousIdProvider
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.fenririx.Logger
import com.fenririx.nimlib.IMUserInfo
import com.fenririx.nimlib.signalling.GameRoomInfo
import com.fenririx.nimlib.signalling.Invitation
import com.fenririx.nimlib.signalling.InviteChannelExtension
import com.fenririx.nimlib.signalling.SignallingControl
import com.fenririx.play.game.multiPlayer.MatchState
import com.xiaomi.glgm.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import multigame.SignallingManager
import java.util.zip.CRC32

class GameInviteService(
    val roomInfo: GameRoomInfo,
    val gameDetail: MatchEventListener
) : SocialMatchSession {
    /**
     * Receives the data of every "interaction" control that arrives on the joined channel,
     * whatever the sender; while null, those messages are dropped.
     */
    var matchCallback: ((String) -> Unit)? = null

    /**
     * Kept as a Lazy so leaveRoom can check isInitialized and avoid creating the manager, and
     * registering its callback, just to exit.
     */
    private val signallingLazy = lazy { createSignalling() }

    private val signalling: SignallingManager
        get() = signallingLazy.value

    private val gameStarter by lazy { createGameStarter() }

    private val gson by lazy { GsonBuilder().excludeFieldsWithoutExposeAnnotation().create() }

    val logTag = "MultiGame"

    /**
     * Minimum time from cancelMatching() to any delayed start or ready signal; see
     * calculateGameStartDelay.
     */
    private val retryIntervalMs = 2000L
    /**
     * Used once the minimum interval has already passed; it stays 0, so late calls run at once.
     */
    private var fallbackDelay = 0L

    /**
     * Extra start requests after the first one, so at most three requests are made before giving
     * up.
     */
    private val maxRetries = 2
    /**
     * Default dispatcher, so delayed starts, retries, ready signals and the listener calls they
     * make run off the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    /**
     * Set only by a successful call or callSetup result; ready signals need it, and incoming
     * controls are matched against it.
     */
    var joinedChannelId: String? = null
        private set

    private val startFlags = StartFlags()

    /**
     * Recomputed from roomInfo on every getSessionMode() call, with invitedUser taking priority
     * over invitation.
     */
    private enum class InviteSessionMode {
        SELF_INVITES_ROBOT, // roomInfo.invitedUser.isRobot == true
        SELF_INVITES_HUMAN, // roomInfo.invitedUser != null
        SELF_INVITED_BY_ROBOT, // roomInfo.invitation 的邀请人是机器人
        SELF_INVITED_BY_HUMAN // roomInfo.invitation 的邀请人是真人
    }

    // 游戏启动状态标志类
    private class StartFlags {
        /**
         * joined is set by cancelMatching(); gameReady comes from the invitee's h5InitComplete, or
         * is set directly when the other side is a robot.
         */
        private var joined = false
        private var gameReady = false
        private var started = false

        fun markJoined() {
            joined = true
        }

        fun markGameReady() {
            gameReady = true
        }

        fun isJoined(): Boolean = joined

        /**
         * Returns true exactly once, on the first call where both flags hold, so overlapping start
         * paths launch a single start request.
         */
        fun tryStartGame(): Boolean {
            return if (joined && gameReady && !started) {
                started = true
                true
            } else {
                false
            }
        }
    }

    /**
     * Set in cancelMatching(); while it is still 0 the elapsed time is far above 2000 ms, so the
     * delay falls back to fallbackDelay.
     */
    private var inviteStartTime = 0L

    // 游戏开始
    private fun createGameStarter(): FriendMatchRequest {
        return FriendMatchRequest()
    }

    /**
     * Lazy so it is computed once and shared by onMatchStarted, the outgoing invitation and every
     * start request.
     */
    val fixedSessionId: String by lazy { createFixedSessionId() }

    private val selfUserInfo: IMUserInfo
        get() = IMEngine.getInstance().userInfo

    private fun createSignalling(): SignallingManager {
        val lazyInstance = SignallingManager.getInstance()
        lazyInstance.signallingCallback = InviteListener()
        return lazyInstance
    }

    // 被真人邀请时沿用邀请方的房间号，否则由时间和设备标识生成
    private fun createFixedSessionId(): String {
        // The inviter writes its own id into roomInfo.thirdPartyRoomId before building the
        // invitation, and the invitee reads it back from the invitation's gameInfo, so both sides
        // request the same room.
        if (getSessionMode() == InviteSessionMode.SELF_INVITED_BY_HUMAN) {
            return roomInfo.invitation?.extensionInfo?.gameInfo?.thirdPartyRoomId ?: ""
        }
        val currentTimeMillis = System.currentTimeMillis()
        val deviceId = AnonymousIdProvider.INSTANCE.get()
        return computeTimeHash(currentTimeMillis, deviceId).toString()
    }

    // 计算延迟时间
    private fun calculateGameStartDelay(startTime: Long): Long {
        // Example: 500 ms after inviteStartTime this returns 1500, so the action lands 2000 ms
        // after the start; after 2500 ms it returns fallbackDelay.
        val timeDiff = System.currentTimeMillis() - startTime
        Logger.log(logTag, "calculateGameStartDelay: $timeDiff")
        return if (timeDiff < retryIntervalMs) retryIntervalMs - timeDiff else fallbackDelay
    }

    /**
     * Puts the low 31 bits of left into bits 32-62 and the CRC32 of str32's UTF-8 bytes into bits
     * 0-31, so the result is never negative. Example: left = 0x1_0000_0005 keeps 5, giving
     * 0x5_0000_0000 or'd with the checksum.
     */
    fun computeTimeHash(left: Long, str32: String): Long {
        // 1. 对 str32 计算 CRC32 -> 32 位无符号整数（用 Long 表示）
        val crc = CRC32()
        crc.update( str32.toByteArray(Charsets.UTF_8))
        val crcUint = crc.value // 0 .. 0xFFFFFFFF

        // 2. 取 left 的低 31 位，作为高 32 位的值，最高位设为 0，保证是有符号正数
        val high32 = (left and 0x7FFF_FFFFL) // 确保在 [0, 2^31-1]

        // 3. 合成最终 64 位
        return (high32 shl 32) or (crcUint and 0xFFFFFFFFL)
    }

    // 启动游戏，带重试机制
    private fun startGameWithRetry(users: List<IMUserInfo>) {
        // Only the first caller that finds both flags set gets past here; onMatchCancelled fires
        // before the delayed request is launched.
        if (startFlags.tryStartGame()) {
            gameDetail.onMatchCancelled()

            val delayTime = calculateGameStartDelay(inviteStartTime)
            scope.launch {
                delay(delayTime)
                attemptStartGame(gameId = roomInfo.gameId, roomId = fixedSessionId, users = users)
            }
        }
    }

    // 发起开局请求，失败时按次数重试
    private fun attemptStartGame(gameId: String, roomId: String, users: List<IMUserInfo>, retryCount: Int = 0) {
        // The callback reports success and whether a failure is fatal. A fatal failure ends at
        // once; otherwise retryCount 0, 1 and 2 give three requests 2 s apart, and then
        // onMatchFailed.
        gameStarter.requestFriendMatch(gameId, roomId, users) { success, fatal ->
            if (!success) {
                if (!fatal && retryCount < maxRetries) {
                    scope.launch {
                        delay(2000L)
                        attemptStartGame(gameId, roomId, users, retryCount + 1)
                    }
                } else {
                    gameDetail.onMatchFailed("invite_start_fail")
                }
            }
        }
    }

    // 被邀请方：发送入房消息
    private fun onInvitationResult(invitation: Invitation, inviterInfo: IMUserInfo, success: Boolean) {
        // Reports the join first so joinedChannelId is set before sendJoinRoom reads it; on
        // failure no control is sent.
        onJoinRoomResult(success, invitation.channelId)
        if (!success) return
        // 发送控制消息
        sendJoinRoom(invitation.inviterAccountId)

        // 邀请人人机信息
        notifyMatchingUser(inviterInfo)
    }

    // 发送邀请给人
    private fun sendInviteToHuman(targetUserInfo: IMUserInfo) {
        val inviterInfo = selfUserInfo
        // 自己邀请别人
        roomInfo.thirdPartyRoomId = fixedSessionId
        val invitation = InviteChannelExtension(roomInfo, inviterInfo)
        signalling.call(targetUserInfo.account, gson.toJson(invitation)) { success, channelId ->
            onJoinRoomResult(success, channelId)
        }
        val invitees =
            listOf(
                inviterInfo
            )
        // Only the local player is listed here; the invitee is added when its joinRoom control
        // arrives.
        notifyMatchingUsers(invitees)
    }

    // 被邀请的一方:人人对战
    private fun sendJoinRoom(inviterAccountId: String) {
        val channelId = joinedChannelId ?: return
        // The inviter parses this with a plain Gson and falls back to an account-only user if
        // parsing throws.
        val data = gson.toJson(selfUserInfo)
        val control = SignallingControl("joinRoom", data)
        signalling.sendControl(channelId, inviterAccountId, control)

        // 通知邀请方已就绪
        sendReadySignalToInviter(inviterAccountId)
    }

    // 被邀请的一方：接受邀请
    private fun acceptInvitation() {
        val invitation = roomInfo.invitation ?: return
        val inviterInfo = getInviterUserInfo() ?: IMUserInfo(invitation.inviterAccountId)
        // A robot inviter needs no signalling channel; the game is started later from
        // cancelMatching() through startGameByInviter.
        if (inviterInfo.isRobot) {
            notifyMatchingUser(inviterInfo)
        } else {
            signalling.callSetup(invitation) { success ->
                onInvitationResult(invitation, inviterInfo, success)
            }
        }
    }

    private fun notifyMatchingUser(inviterInfo: IMUserInfo) {
        val userList = buildUserList(inviterInfo)
        notifyMatchingUsers(userList)
    }

    private fun buildUserList(inviterInfo: IMUserInfo): List<IMUserInfo> {
        return listOf(
            selfUserInfo,
            inviterInfo
        )
    }

    /**
     * Prefers the user carried in the invitation extension, else builds one from the inviter's
     * account id; null only without an invitation.
     */
    private fun getInviterUserInfo(): IMUserInfo? {
        val invitation = roomInfo.invitation ?: return null
        return invitation.extensionInfo?.user ?: IMUserInfo(invitation.inviterAccountId)
    }

    private fun handleSelfInvite(mode: InviteSessionMode) {
        val invitedUser = roomInfo.invitedUser ?: return
        when (mode) {
            InviteSessionMode.SELF_INVITES_ROBOT -> notifyMatchingUser(invitedUser)
            InviteSessionMode.SELF_INVITES_HUMAN -> sendInviteToHuman(invitedUser)
            else -> {
                // do nothing
            }
        }
    }

    /**
     * Example: an invitedUser that is not a robot gives SELF_INVITES_HUMAN; with no invitedUser
     * and no invitation, getInviterUserInfo is null and the result is SELF_INVITED_BY_HUMAN.
     */
    private fun getSessionMode(): InviteSessionMode {
        val current = roomInfo.invitedUser
        if (current != null) {
            return if (current.isRobot) {
                InviteSessionMode.SELF_INVITES_ROBOT
            } else {
                InviteSessionMode.SELF_INVITES_HUMAN
            }
        }
        val inviterInfo = getInviterUserInfo()
        return if (inviterInfo != null && inviterInfo.isRobot) {
            InviteSessionMode.SELF_INVITED_BY_ROBOT
        } else {
            InviteSessionMode.SELF_INVITED_BY_HUMAN
        }
    }

    // 是否为当前房间内被邀请用户发来的消息
    private fun isSameSession(channelId: String?, fromAccount: String?): Boolean {
        // On the invitee side invitedUser is null, so this is always false there, and joinRoom,
        // h5InitComplete and leave events are handled only by the inviter.
        val invitedUser = roomInfo.invitedUser ?: return false
        return channelId == joinedChannelId && fromAccount == invitedUser.account
    }

    fun notifyMatchingUsers(users: List<IMUserInfo>?) {
        Logger.log(logTag, "updateMatchingUser: $users")
        // Once the session has failed, player updates are ignored; null or empty lists are skipped
        // as well.
        if (gameDetail.getCurrentState() == MatchState.FAIL) return
        if (!users.isNullOrEmpty()) {
            gameDetail.onPlayersUpdated(users)
        }
    }

    private fun onJoinRoomResult(success: Boolean, channelId: String?) {
        Logger.log(logTag, "join room success: $success")
        // The countdown of 90 is sent on both success and failure, before any failure is reported.
        gameDetail.onCountdown(90)
        when (success) {
            true -> {
                joinedChannelId = channelId
            }

            false -> {
                // 失败
                gameDetail.onMatchFailed("join_room_fail")
            }
        }
    }

    private fun startGameByInviter() {
        val inviterInfo = getInviterUserInfo() ?: return
        val userList = buildUserList(inviterInfo)
        startGameWithRetry(userList)
    }

    private fun startGameBySelf() {
        val invitedUser = roomInfo.invitedUser ?: return
        val userList = buildUserList(invitedUser)
        startGameWithRetry(userList)
    }

    /**
     * Needs a joined channel and a prior cancelMatching(); both cancelMatching() and sendJoinRoom
     * call this, so the call made after both conditions hold is the one that sends.
     */
    private fun sendReadySignalToInviter(inviterAccountId: String) {
        val channelId = joinedChannelId ?: return
        if (!startFlags.isJoined()) return

        val control = SignallingControl("h5InitComplete")
        // Delayed so the signal goes out no earlier than 2000 ms after cancelMatching(), e.g. 1200
        // ms when 800 ms have passed.
        val delayTime = calculateGameStartDelay(inviteStartTime)
        scope.launch {
            delay(delayTime)
            signalling.sendControl(channelId, inviterAccountId, control)
        }
    }

    private inner class InviteListener : SignallingManager.SignallingCallback {
        override fun onReject(channelId: String, fromAccount: String) {
            // 对方拒绝了我的加入房间邀请
            if (channelId != joinedChannelId || roomInfo.invitedUser == null) return
            Logger.log(logTag, "matchOverTime")

            gameDetail.onMatchFailed("invite_reject")
        }

        override fun onControl(channelId: String, fromAccount: String, control: SignallingControl) {
            // Interaction controls skip the isSameSession check and only need the joined channel.
            if (control.event == "interaction") {
                // 控制消息
                if (channelId == joinedChannelId) {
                    matchCallback?.invoke(control.data)
                }
                return
            }

            if (!isSameSession(channelId, fromAccount)) return
            when (control.event) {
                "joinRoom" -> {
                    val userInfo = try {
                        // A plain Gson reads all fields, unlike the Expose-only gson used for
                        // sending.
                        Gson().fromJson(control.data, IMUserInfo::class.java)
                    } catch (e: Exception) {
                        IMUserInfo(fromAccount)
                    }
                    notifyMatchingUser(userInfo)
                }

                "h5InitComplete" -> {
                    // Together with markJoined from cancelMatching(), this lets startGameBySelf go
                    // through; if cancelMatching() has not run yet, the start happens there
                    // instead.
                    startFlags.markGameReady()
                    startGameBySelf()
                }
            }
        }

        override fun onLeave(channelId: String, fromAccount: String) {
            if (!isSameSession(channelId, fromAccount)) return
            gameDetail.onMatchFailed("invitee_leave")
        }
    }

    override fun getFailReason(): String = AppContextHolder.get().getString(R.string.B0)

    override fun getEventFrom(): String =
        if (getSessionMode() == InviteSessionMode.SELF_INVITED_BY_ROBOT) "bot_invitation" else "invitation"

    override fun getExtra(): String = if (roomInfo.invitedUser != null) "inviter" else "invitee"

    /**
     * Nothing is sent for this session type; the callback always reports success.
     */
    override fun sendRequest(gameId: String, cb: (Boolean) -> Unit) {
        cb(true)
    }

    override fun leaveRoom() {
        // Avoids creating the signalling manager and registering InviteListener just to leave; the
        // inviter side passes delete = true.
        if (signallingLazy.isInitialized()) {
            val delete = roomInfo.invitedUser != null
            signalling.exitChatroom(joinedChannelId, delete)
        }
    }

    override fun cancelMatching() {
        // Marks joined before any start path so startGameBySelf and sendReadySignalToInviter can
        // proceed, and fixes inviteStartTime for the 2000 ms minimum delay.
        startFlags.markJoined()
        inviteStartTime = System.currentTimeMillis()
        gameDetail.onMatchStarted(fixedSessionId)
        val mode = getSessionMode()
        when (mode) {
            InviteSessionMode.SELF_INVITED_BY_ROBOT -> {
                startFlags.markGameReady()
                startGameByInviter()
            }

            InviteSessionMode.SELF_INVITED_BY_HUMAN -> {
                // An invitee of a human never starts the game itself; it only signals readiness,
                // and the inviter starts the match.
                val invitation = roomInfo.invitation ?: return
                sendReadySignalToInviter(invitation.inviterAccountId)
            }

            // Starts only if h5InitComplete has already arrived; otherwise onControl starts it
            // later.
            InviteSessionMode.SELF_INVITES_HUMAN -> startGameBySelf()

            InviteSessionMode.SELF_INVITES_ROBOT -> {
                startFlags.markGameReady()
                startGameBySelf()
            }
        }
    }

    override fun isRoomMode(): Boolean = roomInfo.invitedUser == null

    override fun isReady(): Boolean = false

    /**
     * The invitee accepts the invitation; the inviter either sends an invitation or, for a robot,
     * just lists the players.
     */
    override fun connect() {
        when (val mode = getSessionMode()) {
            InviteSessionMode.SELF_INVITED_BY_ROBOT, InviteSessionMode.SELF_INVITED_BY_HUMAN -> {
                // 接受邀请
                acceptInvitation()
            }

            InviteSessionMode.SELF_INVITES_ROBOT, InviteSessionMode.SELF_INVITES_HUMAN -> {
                // self invite 分支
                handleSelfInvite(mode)
            }
        }
    }

    override fun release() {
        // 取消整个作用域下的所有协程
        scope.cancel()
        leaveRoom()
    }
}
