/*
 * Checks cropSquare: a 101 by 81 bitmap at scale 1 becomes an 80 by 80 square, the shorter edge
 * rounded down to an even side, and a null bitmap gives null.
 */
package app.image

import android.graphics.Bitmap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImageLoaderTest {
    @Test
    fun cropSquareTakesAnEvenSideFromTheShorterEdge() {
        val src = Bitmap.createBitmap(101, 81, Bitmap.Config.ARGB_8888)
        val out = ImageLoader.cropSquare(src, 1f, null)
        assertEquals(80, out.width)
        assertEquals(80, out.height)
        assertNull(ImageLoader.cropSquare(null, 1f, null))
    }
}
