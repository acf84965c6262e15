/*
 * Posts download notifications under one fixed id, so each post replaces the previous one,
 * including the foreground notification.
 */
package com.xiaomi.downloader.service

import android.app.Notification
import androidx.core.app.NotificationManagerCompat
import app.media.SuperDownloadManager
import com.xiaomi.downloader.database.SuperTask

/**
 * Every task returns 30000, so notifications for different tasks share one slot.
 */
fun SuperTask.getDownloadNotifyId(): Int {
    return 30000
}

fun SuperTask.notifyDownload(notification: android.app.Notification) {
    NotificationManagerCompat.from(SuperDownloadManager.context).notify(getDownloadNotifyId(), notification)
}
