/*
 * Checks that CompletionTracker reports success only when every expected event succeeds. The
 * helper builds a tracker whose onFinished stores its flag and sets the expected count to the
 * number of events. It sends each event, then drains the main looper so that anything posted there
 * arrives. A null result means onFinished never ran.
 */
package app.privacy

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CompletionTrackerTest {
    private fun run(vararg events: Int): Boolean? {
        var result: Boolean? = null
        val tracker = object : CompletionTracker() {
            override fun onStart() {}
            override fun onFinished(allSucceeded: Boolean) { result = allSucceeded }
        }
        tracker.setExpectedCount(events.size)
        events.forEach { tracker.sendEvent(it) }
        shadowOf(Looper.getMainLooper()).idle()
        return result
    }

    @Test
    fun revokeSucceedsOnlyWhenEveryIdWasRevoked() {
        assertEquals(true, run(1, 1))
        // The same count of two events, with a 3 in place of a 1, turns the outcome to false.
        assertEquals(false, run(1, 3))
    }
}
