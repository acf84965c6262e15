/*
 * Marks a task as paused by the user when run; a null task makes it a no-op.
 */
package com.xiaomi.downloader.service

import com.xiaomi.downloader.connectivity.NetworkChange
import com.xiaomi.downloader.database.SuperTask
import app.network.NetworkUtils

internal class PauseTaskRunnable(private val task: SuperTask?) : Runnable {
    override fun run() {
        if (task != null) {
            task.pausedByUser = true
            task.resuming = false
            task.updateProgress(task.currentBytes, "paused")
            // Storing the network type at pause time and clearing networkChange leaves no pending
            // transition on the paused task.
            task.lastNetworkType = NetworkUtils.networkType()
            task.networkChange = NetworkChange.NO_CHANGE
            task.log(
                "paused manually, lastNetworkType = " + task.lastNetworkType +
                        ", reset networkChange to NO_CHANGE!"
            )
        }
    }
}
