/*
 * Records one fragment failure on its download task and decides whether the task as a whole fails,
 * saving the failed fragment first and then bumping the task's failure count.
 */
package com.xiaomi.downloader.service

import com.xiaomi.downloader.database.Fragment
import com.xiaomi.downloader.database.SuperTask

internal class FailTaskRunnable(
    private val task: SuperTask,
    private val fragment: Fragment?,
    private val reasonCode: Int
) : Runnable {
    override fun run() {
        if (fragment != null) {
            val currentFragment = fragment
            currentFragment.status = "failed"
            currentFragment.reason = reasonCode
            currentFragment.insertOrReplaceFragment()
        }
        task.fragmentFailCount = (task.fragmentFailCount + 1)
        // Example: 3 fragments, code 1002, task connecting: failures one and two only log and
        // return; the third reaches 3, not below 3, so the task fails.
        if (task.fragmentFailCount < task.fragmentCount && task.status == "connecting" &&
            reasonCode == 1002
        ) {
            task.log(
                task.fragmentFailCount.toString() +
                        " fragment failed in total, still have chance to download success ...", 5
            )
            return
        }
        if (reasonCode == 1002) {
            task.log(
                task.fragmentFailCount.toString() +
                        " fragment failed in total! current task status = " + task.status +
                        ", refreshFail superTask!", 6
            )
        }
        // Failing the task also releases its wake and wifi locks.
        task.status = "failed"
        task.reason = reasonCode
        task.refreshUiProgress(reasonCode)
        task.releaseWakeLock()
        task.releaseWifiLock()
    }
}
