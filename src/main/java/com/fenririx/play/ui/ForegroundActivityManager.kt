/*
 * Singleton reached through instance that keeps the last activity given to setCurrentActivity only
 * weakly, so currentActivity returns null once that activity is collected; inForeground is a plain
 * flag that callers set.
 */
package com.fenririx.play.ui

import android.app.Activity
import java.lang.ref.WeakReference

class ForegroundActivityManager {
    private var activityRef: WeakReference<Activity>? = null

    var inForeground = false

    val currentActivity: Activity? get() = activityRef?.get()

    fun setCurrentActivity(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    companion object {
        private const val TAG = "ForegroundActivityManager"

        @JvmStatic
        val instance: ForegroundActivityManager = ForegroundActivityManager()
    }
}
