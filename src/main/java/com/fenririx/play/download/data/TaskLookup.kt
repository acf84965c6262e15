/*
 * Finds the manager task recorded for the request's package, returning null when the repository
 * has no record or the manager has no such task.
 */
package com.fenririx.play.download.data

import com.fenririx.play.download.data.db.DownloadRepository
import com.xiaomi.downloader.database.SuperTask
import app.media.SuperDownloadManager
import app.media.SuperRequest

fun SuperRequest.findTask(): SuperTask? {
    val downloadInfo = DownloadRepository.instance.getInfoByPackage(this.packageName)
        ?: return null

    return SuperDownloadManager.getTask(downloadInfo.taskId)
}
