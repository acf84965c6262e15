/*
 * Drives DisplayState on Robolectric's shadowed clock: after update(3000) and one send, sending
 * stays off until 3000 ms have passed.
 */
package display

import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock

@RunWith(RobolectricTestRunner::class)
class DisplayStateTest {
    @Test
    fun afterASendTheNextWaitsForTheCooldown() {
        val state = DisplayState().apply { update(3000) }
        state.recordSend()
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000))
        // One second after the send, the remaining cooldown reads 3000 − 1000 = 2000 ms.
        assertEquals(false to 2000L, state.canSend to state.getRemainingCooldown())
        ShadowSystemClock.advanceBy(Duration.ofMillis(2000))
        assertEquals(true, state.canSend)
    }
}
