/*
 * Finds a SuperRequest's SuperTask through the download info stored under its package name and
 * that record's taskId, and returns null when no info is stored.
 */
package com.fenririx.play.download.data

import com.fenririx.play.download.data.db.DownloadInfoStore
import com.xiaomi.downloader.database.SuperTask
import app.media.SuperDownloadManager
import app.media.SuperRequest

fun SuperRequest.toSuperTask(): SuperTask? {
    val downloadInfo = DownloadInfoStore.getInstance().queryDownloadInfo(getPackageName())
    return if (downloadInfo == null) {
        null
    } else SuperDownloadManager.getTask(downloadInfo.taskId)
}
