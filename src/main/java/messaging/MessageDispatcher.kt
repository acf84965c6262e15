package messaging

import com.fenririx.play.interaction.model.InteractionMessage
import interaction2.InteractionCache

/** Hands each message, sent or received, to the listener of its type; other types are dropped. */
class MessageDispatcher(private val cache: InteractionCache) {
    private var quickMessageListener: ((InteractionMessage, String) -> Unit)? = null
    private var emojiListener: ((InteractionMessage) -> Unit)? = null

    fun setQuickMessageListener(listener: ((InteractionMessage, String) -> Unit)?) {
        quickMessageListener = listener
    }

    fun setEmojiListener(listener: ((InteractionMessage) -> Unit)?) {
        emojiListener = listener
    }

    fun dispatch(message: InteractionMessage) {
        when (message.type) {
            "emoji" -> emojiListener?.invoke(message)
            "quick_message" -> {
                // A message without its text shows the text of that id in the cached content; with
                // neither there is nothing to show.
                val text = message.content
                    ?: cache.loadContent()?.quickMessages?.firstOrNull { it.messageId == message.contentId }?.content
                    ?: return
                quickMessageListener?.invoke(message, text)
            }
        }
    }
}
