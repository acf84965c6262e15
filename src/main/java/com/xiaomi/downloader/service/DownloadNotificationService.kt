/*
 * Builds and posts the notifications for running downloads, and moves the download service into
 * and out of the foreground. The flow has three steps: tryStartForegroundService launches the
 * service, startForegroundSafely promotes it with the current task's notification, and
 * stopForegroundSafely demotes it. While the service is in the foreground, notifyProgress and
 * notifyDownloadComplete post updates under the same notification id. The foreground flag, the one
 * builder and the throttle timestamps live in the companion object, so every instance and task
 * shares them. SuperDownloadManager callbacks, when set, supply the notification in place of the
 * built-in one.
 */
package com.xiaomi.downloader.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import app.media.SuperDownloadManager
import com.xiaomi.glgm.R
import com.xiaomi.downloader.database.SuperTask

abstract class DownloadNotificationService : Service(), DownloadNotifier {

    companion object {
        private var notifyBuilder: NotificationCompat.Builder? = null
        @Volatile
        var foregroundServiceStarted = false
        /**
         * From API 26 (O) startForegroundService is used, and Android then expects the started
         * service to call startForeground soon after, which startForegroundSafely does.
         */
        fun tryStartForegroundService(intent: Intent): ComponentName? {
            Log.i("SuperDownload", "tryStartForegroundService: Build.VERSION.SDK_INT = ${Build.VERSION.SDK_INT}")
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                SuperDownloadManager.context.startService(intent)
            } else {
                SuperDownloadManager.context.startForegroundService(intent)
            }
        }

        fun startForegroundSafely(instance: DownloadNotifier, superTask: SuperTask) {
            val service = instance.javaClass.simpleName
            superTask.log("start foreground service: $service, Build.VERSION.SDK_INT = ${Build.VERSION.SDK_INT}, foregroundServiceStarted = $foregroundServiceStarted")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !foregroundServiceStarted) {
                val globalListener = SuperDownloadManager.globalListener
                // The default channel is registered only when no global listener is set or the
                // listener returns null.
                if (globalListener == null || globalListener.invoke() == null) {
                    registerNotificationChannel()
                }
                (instance as Service).startForeground(superTask.getDownloadNotifyId(), SuperDownloadManager.primaryCallback?.invoke(superTask) ?: instance.getDownloadingNotification(superTask, 100, superTask.progress))
                foregroundServiceStarted = true
            }
        }

        fun stopForegroundSafely(service: Service) {
            val serviceName = service.javaClass.simpleName
            Log.i("SuperDownload", "stop foreground service: $serviceName, Build.VERSION.SDK_INT = ${Build.VERSION.SDK_INT}")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && foregroundServiceStarted) {
                // Passing true also removes the foreground notification.
                service.stopForeground(true)
                foregroundServiceStarted = false
            }
        }

        private fun registerNotificationChannel() {
            Log.i("SuperDownload", "registerNotificationChannel: Build.VERSION.SDK_INT = ${Build.VERSION.SDK_INT}")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val nm = SuperDownloadManager.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Creating the channel again is skipped when the id already exists.
                if (nm.getNotificationChannel("super_download_channel_id") != null) return

                val name = SuperDownloadManager.context.getString(R.string.stringResId)
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                // The channel is silent: no sound, lights, vibration or badge.
                val channel = NotificationChannel("super_download_channel_id", name, importance).apply {
                    setSound(null, null)
                    enableLights(false)
                    enableVibration(false)
                    setShowBadge(false)
                }
                nm.createNotificationChannel(channel)
            }
        }

        /**
         * Companion-level timestamp, so the one-second throttle in notifyProgress is shared by all
         * tasks rather than kept per task.
         */
        var lastProgressNotifyTime: Long = 0
        var currentTime: Long = 0
    }


    /**
     * One builder is cached in the companion and reused; each caller overwrites its title, text
     * and progress before build(), so callers should not rely on values set earlier.
     */
    private fun getNotifyBuilder(): NotificationCompat.Builder {
        if (null == notifyBuilder) {
            notifyBuilder = NotificationCompat.Builder(SuperDownloadManager.context.applicationContext, "super_download_channel_id")
                .setDefaults(8)
                .setSmallIcon(R.drawable.drawableResId)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setShowWhen(false)
                .setAutoCancel(false)
                .setOngoing(true)
                .setVisibility(NotificationCompat.VISIBILITY_SECRET) // no lock screen
        }
        return notifyBuilder!!
    }

    override fun getDownloadingNotification(superTask: SuperTask, maxProgress: Int, currentProgress: Int): Notification {
        return getNotifyBuilder()
            .setContentTitle(superTask.title)
            .setContentText("${superTask.progress}%")
            .setProgress(maxProgress, currentProgress, false)
            .build()
    }

    open fun buildCompleteNotification(superTask: SuperTask): Notification {
        return getNotifyBuilder()
            .setContentTitle(superTask.title)
            .setContentText("100%")
            .setProgress(100, 100, false)
            .build()
    }

    open fun notifyDownloadComplete(superTask: SuperTask) {
        superTask.log("notifyDownloadComplete: Build.VERSION.SDK_INT = ${Build.VERSION.SDK_INT}, notificationVisibility = ${superTask.notificationVisibility}")
        // Below API 26, or when the task hides notifications, nothing is posted; secondaryCallback
        // can supply the completion notification instead of buildCompleteNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && superTask.notificationVisibility) {
            val completeNotification = SuperDownloadManager.secondaryCallback?.invoke(superTask) ?: buildCompleteNotification(superTask)
            superTask.notifyDownload(completeNotification)
        }
    }

    open fun notifyProgress(superTask: SuperTask) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && superTask.notificationVisibility) {
            currentTime = System.currentTimeMillis()
            // Posts on the first update (notifyLastProgress still 0), at 100%, or when more than
            // 1000 ms have passed. For example, with the last post at 5000 ms, a call at 5800 or
            // 6000 is skipped and a call at 6001 is posted.
            if (superTask.notifyLastProgress == 0 || superTask.progress == 100 || (currentTime - lastProgressNotifyTime) > 1000L) {
                superTask.notifyLastProgress = superTask.progress
                lastProgressNotifyTime = currentTime
                superTask.notifyDownload(SuperDownloadManager.primaryCallback?.invoke(superTask) ?: getDownloadingNotification(superTask, 100, superTask.progress))
            }
        }
    }
}
