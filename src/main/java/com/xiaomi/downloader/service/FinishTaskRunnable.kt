package com.xiaomi.downloader.service

import com.xiaomi.downloader.database.Fragment2
import com.xiaomi.downloader.database.SuperTask

internal class FinishTaskRunnable(
    private val task: SuperTask,
    private val exception: Exception,
    private val fragment: Fragment2?
) : Runnable {
    override fun run() {
        val canCausePause: Boolean = TaskUtils.canCausePause(exception)
        // A pausing exception or a user pause wins; otherwise a waiting task stays waiting and
        // anything else keeps downloading.
        task.status = (if (canCausePause || task.pausedByUser) "paused" else {
            (if ("waiting" == task.status) "waiting" else "downloading")
        })
        task.reason = TaskUtils.getErrorReason(exception)
        if (!task.exceptionRefreshed && TaskUtils.canCausePause(exception)) {
            task.exceptionRefreshed = true
        }
        task.notifyTaskUpdated()
        if (fragment != null) {
            val currentFragment = fragment
            // The fragment follows the same rule, but a non-pausing error marks it failed;
            // task.status here is the value set above.
            currentFragment.status = (if (TaskUtils.canCausePause(exception) || task.pausedByUser) "paused" else {
                (if ("waiting" == task.status) "waiting" else "failed")
            })
            currentFragment.reason = TaskUtils.getErrorReason(exception)
            currentFragment.insertOrReplaceFragment()
        }
    }
}
