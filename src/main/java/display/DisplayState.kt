package display

import android.os.SystemClock

/** The send cooldown of the interaction config: after a send, the next waits cooldownMs. */
class DisplayState {
    private var cooldownMs = 0L
    private var nextSendAt = 0L

    val canSend: Boolean get() = getRemainingCooldown() == 0L

    fun update(cooldownMs: Long) {
        this.cooldownMs = cooldownMs
    }

    fun recordSend() {
        nextSendAt = SystemClock.elapsedRealtime() + cooldownMs
    }

    fun getRemainingCooldown(): Long = (nextSendAt - SystemClock.elapsedRealtime()).coerceAtLeast(0L)
}
