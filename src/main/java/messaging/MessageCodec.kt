package messaging

import com.fenririx.play.interaction.model.InteractionMessage
import com.google.gson.Gson

/** The JSON form in which an interaction message travels through the chatroom or signalling. */
object MessageCodec {
    private val gson = Gson()

    fun encode(message: InteractionMessage): String = gson.toJson(message)

    /** Null for a payload that is no JSON object or names no type or content. */
    fun decode(payload: String): InteractionMessage? = try {
        gson.fromJson(payload, InteractionMessage::class.java)?.takeIf { it.type.isNotEmpty() && it.contentId.isNotEmpty() }
    } catch (e: Exception) {
        null
    }
}
