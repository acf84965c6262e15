/*
 * Finishes any activities created before MainActivity as soon as MainActivity is created. After
 * that, new activities are ignored until MainActivity is destroyed, which resets the tracking. The
 * single shared instance comes from the companion object.
 */
package com.fenririx.play

import android.app.Activity
import android.app.Application
import android.os.Bundle
import kotlin.LazyThreadSafetyMode

/**
 * The private constructor means every caller shares the companion's instance and its list.
 */
class AppActivityLifecycleCallbacks private constructor() : Application.ActivityLifecycleCallbacks {

    /**
     * True from MainActivity's creation until its destruction. Only this class can change it.
     */
    var mainActivityCreated = false
        private set

    // Activities created before MainActivity; they are finished once MainActivity appears
    private val pendingActivities: MutableList<Activity> = ArrayList()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

        // While MainActivity is alive, other new activities are neither queued nor finished.
        if (mainActivityCreated) {
            return
        }

        if (activity is MainActivity) {
            mainActivityCreated = true
            if (pendingActivities.isNotEmpty()) {
                for (acti in pendingActivities) {
                    acti.finish()
                }
                // Clearing drops references to the activities just finished, so the list does not
                // keep them.
                pendingActivities.clear()
            }
        } else {
            pendingActivities.add(activity)
        }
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

        // Resetting the flag lets a later MainActivity creation finish whatever was queued before
        // it.
        if (activity is MainActivity) {
            mainActivityCreated = false
        }

        // A destroyed activity leaves the queue, so it is neither finished again nor kept
        // referenced.
        if (pendingActivities.isNotEmpty()) {
            pendingActivities.remove(activity)
        }
    }

    companion object {
        val instance: AppActivityLifecycleCallbacks by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AppActivityLifecycleCallbacks() }
    }
}
