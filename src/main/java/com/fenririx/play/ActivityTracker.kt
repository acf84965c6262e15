/*
 * Finishes activities that were created before MainActivity: until MainActivity is created, every
 * other activity is queued, and when it appears the queue is finished and cleared. Destroying
 * MainActivity resets the flag, so queuing starts again.
 */
package com.fenririx.play

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActivityTracker private constructor() : Application.ActivityLifecycleCallbacks {
    private var mainStarted = false
    private val pendingActivities = ArrayList<Activity>()

    val isMainStarted: Boolean
        get() = mainStarted

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Once MainActivity exists, new activities are neither queued nor finished.
        if (mainStarted) {
            return
        }
        if (activity is MainActivity) {
            mainStarted = true
            // The loop variable shadows the parameter, so each queued activity is finished, not
            // MainActivity itself.
            for (activity in pendingActivities) {
                activity.finish()
            }
            pendingActivities.clear()
            return
        }

        pendingActivities.add(activity)
    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity is MainActivity) {
            mainStarted = false
        }
        if (pendingActivities.isNotEmpty()) {
            // Drops destroyed activities so the list keeps no reference to them.
            pendingActivities.remove(activity)
        }
    }

    companion object {
        /**
         * One shared instance, created on first access under a lock.
         */
        private val lazyInstance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ActivityTracker()
        }

        fun getInstance() = lazyInstance
    }
}
