/*
 * Adapts a chatroom manager to the InviteSession interface. The constructor registers two listener
 * objects on the manager, and they forward incoming interaction payloads, self-ban changes and
 * exit events to whichever callbacks were last set. send addresses messages to the opponent
 * accounts. release drops the callbacks and detaches both listeners from the manager.
 */
package gameinvite

import com.fenririx.nimlib.chatroom.ChatroomManager

/**
 * 聊天室通道实现；支持按账号定向下发，例如发给对战对手。
 */
class ChatroomInviteSignaller(
    private val chatroomManager: ChatroomManager,
    private val opponentAccountIds: List<String>
) : InviteSession {

    private var statusListener: ((Boolean) -> Unit)? = null
    private var messageListener: ((String) -> Unit)? = null
    private var disconnectListener: (() -> Unit)? = null

    private val chatroomListener = object : ChatroomManager.InteractionListener {
        override fun onInteraction(payload: String) {
            messageListener?.invoke(payload)
        }
    }

    private val stateListener = object : ChatroomManager.ChatroomStateListener {
        override fun onSelfBannedChanged(banned: Boolean) {
            statusListener?.invoke(banned)
        }

        override fun onExited() {
            disconnectListener?.invoke()
        }
    }

    init {
        // Registration happens at construction, so events that arrive before a setter is called
        // are dropped, because the callbacks are still null.
        chatroomManager.interactionListener = chatroomListener
        chatroomManager.stateListener = stateListener
    }

    /**
     * 发送消息到聊天室；对手列表为空时不指定接收账号。
     */
    override fun send(payload: String, callback: (Boolean) -> Unit) {
        // An empty opponent list becomes null, so no recipient list is passed; listOf("a") is
        // passed unchanged.
        chatroomManager.sendInteractionMessage(
            payload,
            opponentAccountIds.ifEmpty { null },
            callback
        )
    }

    override fun setStatusListener(l: ((Boolean) -> Unit)?) {
        statusListener = l
    }

    override fun setMessageListener(listener: (String) -> Unit) {
        messageListener = listener
    }

    override fun setDisconnectListener(l: (() -> Unit)?) {
        disconnectListener = l
    }

    override fun release() {
        statusListener = null
        messageListener = null
        disconnectListener = null
        chatroomManager.interactionListener = null
        chatroomManager.stateListener = null
    }
}
