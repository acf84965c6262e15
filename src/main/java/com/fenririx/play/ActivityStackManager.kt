/*
 * Closes every activity created before the main activity once the main activity appears, and keeps
 * ForegroundActivityManager up to date. Registered as lifecycle callbacks, onActivityCreated
 * collects each non-main activity in a list. When an activity whose class name matches the main
 * activity is created, it finishes every collected activity, empties the list and sets a flag.
 * Destroying the main activity clears the flag, so collection starts again. Resume and pause set
 * the current activity and the foreground flag on ForegroundActivityManager.
 */
package com.fenririx.play

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.fenririx.play.ui.ForegroundActivityManager

/**
 * 记录MainActivity创建前启动的Activity，MainActivity创建时将其全部关闭
 */
class ActivityStackManager private constructor() : Application.ActivityLifecycleCallbacks {

    companion object {

        /**
         * The lazy holder is synchronized, so concurrent first calls still share one instance.
         */
        val instance: ActivityStackManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {  ActivityStackManager() }

    }

    private val activities = ArrayList<Activity>()

    var mainActivityStarted = false
        private set

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ForegroundActivityManager.instance.setCurrentActivity(activity)
        // While the main activity exists, new activities are neither collected nor finished here.
        if (mainActivityStarted) {
            return
        }
        // The match is on the fully qualified class name string, so moving or renaming that class
        // would stop it matching.
        if (activity.javaClass.name == "com.fenririx.play.MainActivity") {
            mainActivityStarted = true
            for (ac in activities) {
                ac.finish()
            }
            activities.clear()
        } else {
            activities.add(activity)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity.javaClass.name == "com.fenririx.play.MainActivity") {
            mainActivityStarted = false
        }
        if (activities.isNotEmpty()) {
            // Destroyed activities are dropped so the list never holds them after they are gone.
            activities.remove(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // Any pause clears the flag; the next resumed activity sets it again.
        ForegroundActivityManager.instance.inForeground = false
    }

    override fun onActivityResumed(activity: Activity) {
        ForegroundActivityManager.instance.setCurrentActivity(activity)
        ForegroundActivityManager.instance.inForeground = true
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }
}
