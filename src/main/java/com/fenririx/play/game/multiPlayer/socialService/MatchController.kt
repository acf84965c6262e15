/*
 * Runs one random matchmaking session for a game room. connect joins the room's chatroom only when
 * the IM account is logged in and the match state is LOAD_READY, then reports a 90 countdown and
 * any join failure to the listener. ChatroomManager registers this object as its matching listener
 * on construction, so member-list updates and kicks come back here and become player, start,
 * cancel and failure events. The currency check runs through a lazily built CheckGemRequest, and
 * release and leaveRoom hand teardown to the chatroom manager.
 */
package com.fenririx.play.game.multiPlayer.socialService

import app.account.IMEngine
import app.miui.AppContextHolder
import com.fenririx.Logger
import com.fenririx.nimlib.IMUserInfo
import com.fenririx.nimlib.chatroom.ChatroomManager
import com.fenririx.nimlib.signalling.GameRoomInfo
import com.fenririx.play.game.multiPlayer.MatchState
import com.xiaomi.glgm.R

class MatchController(private val roomInfo: GameRoomInfo, private val gameDetail: MatchEventListener) : SocialMatchSession, ChatroomManager.ChatroomUpdateListener {
    private val checkRequest: CheckGemRequest by lazy { createCheckRequest() }
    /**
     * Holds the last group id seen; a change triggers onMatchStarted, while a repeat only
     * refreshes players. It starts null, so the first non-empty list starts a match unless
     * lastUserId is still null.
     */
    private var groupId: String? = null
    private val logTag = "MultiGame"

    val chatroomManager = ChatroomManager().apply { matchingListener = this@MatchController }

    private fun createCheckRequest(): CheckGemRequest = CheckGemRequest()

    override fun connect() {
        if (canJoinRoom()) {
            Logger.log(logTag, "join room")
            joinRoom(roomInfo.roomId) { ret -> handleJoinResult(ret) }
        }

    }

    private fun handleJoinResult(success: Boolean) {
        Logger.log(logTag, "join room success: $success")
        gameDetail.onCountdown(90)
        if (!success) gameDetail.onMatchFailed("join_room_fail")
    }

    override fun cancelMatching() {
        // Resets the countdown to 75 and then reconnects, which again proceeds only in LOAD_READY.
        gameDetail.onCountdown(75);
        connect()
    }

    override fun leaveRoom() {
        chatroomManager.exit()
    }

    override fun sendRequest(gameId: String, cb: (Boolean?) -> Unit) {
        checkRequest.checkCoinsEnough(gameId) { ret -> notifyCoinsEnough(ret, cb) }
    }

    override fun onKicked() {
        Logger.log(logTag, "matchOverTime")
        gameDetail.onMatchFailed("match_overtime");
    }

    override fun onMatchingListUpdated(userList: List<IMUserInfo>?) {
        Logger.log(logTag, "updateMatchingUser: $userList")
        // Updates after a failure are dropped; a null list means cancellation, while an empty list
        // is ignored.
        if (gameDetail.getCurrentState() == MatchState.FAIL) return
        if (userList == null) {
            gameDetail.onMatchCancelled()
            return
        }
        if (userList.isNotEmpty()) {
            val newGroupId = chatroomManager.lastUserId
            if (groupId != newGroupId) {
                Logger.log(logTag, "update groupId = $newGroupId, roomId = ${chatroomManager.lastUserName}")
                groupId = newGroupId
                gameDetail.onPlayersUpdated(userList)
                gameDetail.onMatchStarted(newGroupId)
            } else {
                gameDetail.onPlayersUpdated(userList)
            }
        }
    }

    override fun getEventFrom(): String = "random"

    override fun release() {
        chatroomManager.destroy()
    }

    private fun notifyCoinsEnough(ret: Boolean?, callback: (Boolean?) -> Unit) {
        Logger.log(logTag, "check coins enough: $ret")
        callback.invoke(ret)
    }

    private fun notifyJoinResult(success: Boolean, callback: (Boolean) -> Unit) {
        Logger.log(logTag, "join room success: $success")
        callback.invoke(success)
    }

    override fun getFailReason(): String = AppContextHolder.getContext().getString(R.string.X0)

    private fun canJoinRoom(): Boolean = IMEngine.getInstance().isLoggedIn && gameDetail.getCurrentState() == MatchState.LOAD_READY
    private fun joinRoom(roomId: String, callback: (Boolean) -> Unit) {
        chatroomManager.enterChatroomInternal(roomId) { ret -> notifyJoinResult(ret, callback) }
    }
}
