/*
 * Records a fragment failure on both the task and the fragment. A network exception or a user
 * pause marks the task paused, and a network error also sets pausedByNetwork. Otherwise the task
 * stays waiting or becomes downloading. Both objects store ServiceUtils.errorCodeOf(e).
 */
package com.xiaomi.downloader.service

import com.xiaomi.downloader.database.Fragment
import com.xiaomi.downloader.database.SuperTask

internal class FragmentFailureRunnable(
    private val task: SuperTask,
    private val e: Exception,
    private val fragment: Fragment?
) : Runnable {

    override fun run() {
        task.apply {
            status = when (ServiceUtils.isNetworkException(e) || pausedByUser) {
                true -> "paused"
                false -> if (status == "waiting") "waiting" else "downloading"
            }

            errorCode = ServiceUtils.errorCodeOf(e)

            if (!pausedByNetwork && ServiceUtils.isNetworkException(e)) {
                pausedByNetwork = true
            }

            updateTask()
        }

        fragment?.apply {
            // The fragment's status reads task.status after the assignment above, so a waiting
            // task leaves the fragment waiting instead of failed.
            status = when (!ServiceUtils.isNetworkException(e) && !task.pausedByUser) {
                true -> if (task.status == "waiting") "waiting" else "failed"
                false -> "paused"
            }

            errorCode = ServiceUtils.errorCodeOf(e)

            save()
        }
    }
}
