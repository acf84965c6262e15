/*
 * Keeps at most one main-thread timeout per package name. start replaces any earlier timer and
 * stop cancels one. A timer that fires removes itself and reports result 17 through
 * InstallManager.notifyResult.
 */
package com.fenririx.play.instant.service

import android.os.Handler
import android.os.Looper
import com.fenririx.Logger
import java.util.concurrent.ConcurrentHashMap

/** Fails an install whose session writing has not ended within the given time. */
object InstallWatchdog {
    private val handler = Handler(Looper.getMainLooper())
    private val timers = ConcurrentHashMap<String, Runnable>()

    @JvmStatic
    fun start(packageName: String, timeoutMs: Long) {
        stop(packageName)
        val timeout = Runnable {
            // The timer is removed before reporting, so a later stop finds nothing to cancel.
            timers.remove(packageName)
            Logger.info("InstallWatchdog", "install timed out: $packageName")
            InstallManager.notifyResult(packageName, 17, null)
        }
        timers[packageName] = timeout
        handler.postDelayed(timeout, timeoutMs)
    }

    @JvmStatic
    fun stop(packageName: String) {
        timers.remove(packageName)?.let { handler.removeCallbacks(it) }
    }
}
