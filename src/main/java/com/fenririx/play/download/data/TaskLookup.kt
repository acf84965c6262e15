package com.fenririx.play.download.data

import com.fenririx.play.download.data.db.DownloadRepository
import com.xiaomi.downloader.database.SuperTask
import download.DownloadDatabase
import download.DownloadRequest

fun DownloadRequest.findTask(): SuperTask? {
    // With no stored record for this package name, there is no task to resume.
    val downloadInfo = DownloadRepository.getInstance().getInfoByPackage(this.packageName)
        ?: return null

    return DownloadDatabase.getTask(downloadInfo.taskId)
}
