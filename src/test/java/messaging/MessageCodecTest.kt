/*
 * Checks that MessageCodec.decode returns null for plain text and for JSON without a content
 * field.
 */
package messaging

import org.junit.Assert.assertNull
import org.junit.Test

class MessageCodecTest {
    @Test
    fun aPayloadThatIsNoJsonOrNamesNoContentDecodesToNothing() {
        assertNull(MessageCodec.decode("Good game!"))
        assertNull(MessageCodec.decode("""{"type":"emoji","senderId":"u_dan"}"""))
    }
}
