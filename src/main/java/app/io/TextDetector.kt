/*
 * Guesses whether a buffer holds text by decoding a few UTF-8 code points from a copy of its
 * start, which leaves the original buffer unread.
 */
package app.io

import java.io.EOFException

import okio.Buffer

internal object TextDetector {
    private val MAX_BYTE_COUNT = 64L
    private val MAX_CHAR_COUNT = 16

    fun isPrintable(buffer: Buffer): Boolean {
        try {
            val prefix = Buffer()
            val byteCount = minOf(buffer.size, MAX_BYTE_COUNT)
            buffer.copyTo(prefix, 0, byteCount)
            // At most 16 code points from the first 64 bytes are checked. An empty buffer passes.
            for (i in 0 until MAX_CHAR_COUNT) {
                if (prefix.exhausted()) {
                    break
                } else {
                    val codePoint = prefix.readUtf8CodePoint()
                    // Tab and newline are control characters but also whitespace, so they pass;
                    // other control characters fail the check.
                    if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                        return false
                    }
                }
            }
            return true
        } catch (e: EOFException) {
            return false
        }
    }
}
