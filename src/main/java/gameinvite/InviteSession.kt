package gameinvite

/**
 * The channel in-game interaction messages travel on: the match chatroom or the invite's
 * signalling channel. Status and disconnect events are optional; a channel without them ignores
 * the listeners.
 */
interface InviteSession {
    fun send(payload: String, callback: (Boolean) -> Unit)

    fun setMessageListener(listener: (String) -> Unit)

    fun setStatusListener(l: ((Boolean) -> Unit)?) {}

    fun setDisconnectListener(l: (() -> Unit)?) {}

    fun release()
}
