package com.fenririx

import android.app.Application
import app.common.UptimeTracker

/** First start-up step of every process, run from MainApplication.attachBaseContext. */
object AppInitializer {
    @JvmStatic
    fun init(app: Application) {
        // Marks the process start that crash and ANR reports measure uptime from.
        UptimeTracker.getInstance().getStartTime(app)
    }
}
