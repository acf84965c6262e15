/*
 * Sends interaction payloads as signalling control messages and forwards invite data from the
 * invite service to a message listener. The constructor takes over the service's matchCallback,
 * and release clears it again. send needs the service's joined channel id, and it reports false
 * through the callback when that id is missing or sending throws.
 */
package gameinvite

import com.fenririx.play.game.multiPlayer.socialService.GameInviteService
import com.fenririx.nimlib.signalling.SignallingControl
import multigame.SignallingManager

/**
 * 信令通道实现；通过 SignallingManager 发送交互控制消息。
 */
class GameInviteSignaller(
    private val inviteService: GameInviteService,
    private val roomId: String?
) : InviteSession {

    private var listener: ((String) -> Unit)? = null

    init {
        inviteService.matchCallback = { data -> dispatchInvite(data) }
    }

    private fun dispatchInvite(data: String) {
        listener?.invoke(data)
    }

    private fun dispatchStatus(callback: (Boolean) -> Unit, result: Boolean) {
        callback.invoke(result)
    }

    override fun send(payload: String, callback: (Boolean) -> Unit) {
        // Without a joined channel there is no sender id, so the callback gets false and nothing
        // is sent.
        val senderRoomId = inviteService.joinedChannelId ?: run {
            callback.invoke(false)
            return
        }
        try {
            val control = SignallingControl("interaction", payload)
            SignallingManager.getInstance().sendControl(
                senderRoomId,
                roomId,
                control
            ) { result ->
                dispatchStatus(callback, result)
            }
        } catch (e: Exception) {
            callback.invoke(false)
        }
    }

    override fun setMessageListener(listener: (String) -> Unit) {
        this.listener = listener
    }

    override fun release() {
        listener = null
        inviteService.matchCallback = null
    }
}
