/*
 * Marks the fragment failed with error code e and counts the failure on the task. The task then
 * fails, with its streams and calls dropped, unless e is 1002, the task is still connecting and
 * some fragments have not failed yet.
 */
package com.xiaomi.downloader.service

import android.util.Log
import com.xiaomi.downloader.database.Fragment
import com.xiaomi.downloader.database.SuperTask

internal class TaskFailRunnable(
    private val task: SuperTask,
    private val fragment: Fragment?,
    private val e: Int
) : Runnable {

    override fun run() {
        fragment?.apply {
            status = "failed"
            errorCode = e
            save()
        }

        task.apply {
            failedFragmentCount = failedFragmentCount + 1

            // Example: with fragmentCount 4, a third 1002 failure while connecting gives 3 < 4 and
            // returns; the fourth makes the task fail.
            if (failedFragmentCount < fragmentCount && status == "connecting" && e == 1002) {
                val fgmInfo = "$failedFragmentCount fragment failed in total, still have chance to download success ..."
                logEvent(fgmInfo, Log.WARN)
                return
            } else if (e == 1002) {
                val fgmInfo = "$failedFragmentCount fragment failed in total! current task status = $status, refreshFail superTask!"
                logEvent(fgmInfo, Log.ERROR)
            }

            status = "failed"
            errorCode = e
            updateTask(e)

            closeStreams()
            clearCalls()
        }
    }
}
