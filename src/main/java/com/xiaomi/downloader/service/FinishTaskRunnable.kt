/*
 * Applies the exception that ended a fragment's transfer to its task and fragment; a pause-capable
 * exception or a user pause makes both paused.
 */
package com.xiaomi.downloader.service

import com.xiaomi.downloader.database.Fragment
import com.xiaomi.downloader.database.SuperTask

internal class FinishTaskRunnable(
    private val task: SuperTask,
    private val exception: Exception,
    private val fragment: Fragment?
) : Runnable {
    override fun run() {
        val canCausePause: Boolean = exception.canCausePause()
        task.status = (if (canCausePause || task.pausedByUser) "paused" else {
            (if ("waiting" == task.status) "waiting" else "downloading")
        })
        task.reason = exception.getErrorReason()
        if (!task.exceptionRefreshed && exception.canCausePause()) {
            task.exceptionRefreshed = true
        }
        task.refreshUiProgress()
        if (fragment != null) {
            val currentFragment = fragment
            // task.status is already updated here, so a task left waiting makes the fragment
            // waiting; otherwise a non-pausing exception marks the fragment failed while the task
            // stays downloading.
            currentFragment.status = (if (exception.canCausePause() || task.pausedByUser) "paused" else {
                (if ("waiting" == task.status) "waiting" else "failed")
            })
            currentFragment.reason = exception.getErrorReason()
            currentFragment.insertOrReplaceFragment()
        }
    }
}
