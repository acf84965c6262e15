/*
 * Runs queued Runnables in turn on the IntentService worker thread while the service is held in
 * the foreground. enqueue adds to the shared static pendingTasks list and starts the service.
 * onStartCommand posts a low-importance notification and calls startForeground before handing the
 * intent to IntentService. onHandleIntent then drains the list until it is empty. onDestroy and
 * onTimeout drop the foreground state.
 */
package com.fenririx.play.service

import android.app.IntentService
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import app.miui.AppContextHolder
import com.fenririx.Logger
import com.fenririx.play.firebase.FcmNotificationHelper
import com.xiaomi.glgm.R
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 在前台服务中依次执行排队的任务
 */
class ForegroundRunnableService : IntentService("ForegroundRunnableService") {

    companion object {
        /**
         * A copy-on-write list lets any thread add while the worker thread removes, without extra
         * locking.
         */
        internal val pendingTasks = CopyOnWriteArrayList<Runnable>()

        private fun startForegroundService() {
            val context: Context = AppContextHolder.application
            val intent = Intent(context, ForegroundRunnableService::class.java)
            //8.0新特性
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O, a service started this way must call startForeground soon, which
                // onStartCommand does. A failed start is only logged, and the task stays queued
                // for a later start.
                try {
                    AppContextHolder.application.startForegroundService(intent)
                } catch (e: Exception) {
                    Logger.e("ForegroundIntentService", "start foreground service failed$e")
                }
            } else {
                AppContextHolder.application.startService(intent)
            }
        }

        /**
         * Passing true also removes the notification. Below O, nothing is done here.
         */
        private fun stopForeground(service: Service) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Logger.i("ForegroundIntentService", "stop foreground service: ${service.javaClass.simpleName}")
                service.stopForeground(true)
            }
        }

        fun enqueue(task: Runnable) {
            pendingTasks.add(task)
            startForegroundService()
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        // Tasks enqueued during a drain are run by the same loop. Later intents may then find the
        // list empty and return at once.
        while (pendingTasks.isNotEmpty()) {
            // Taking index 0 each time runs tasks in the order they were enqueued.
            val task = pendingTasks.removeAt(0)
            task.run()
        }
    }

    override fun onDestroy() {
        stopForeground(this)
        Logger.i("ForegroundIntentService", "onDestroy")
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val mainIntent = Intent().setClassName(AppContextHolder.application, "com.fenririx.play.MainActivity")

        // Tapping the notification brings MainActivity to the front. From Android S, a mutability
        // flag must be given.
        val pendingIntent = PendingIntent.getActivity(
            AppContextHolder.application, 0, mainIntent.setFlags(
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            ),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
        )

        val notificationManager = AppContextHolder.application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel id must match the channel created below on O and later.
        val builder = NotificationCompat.Builder(AppContextHolder.application, "default_notification_channel_shortcut").apply {
            setContentTitle(AppContextHolder.application.getString(R.string.D1))
            setSmallIcon(FcmNotificationHelper.getSmallIconResId())
            setDefaults(0)
            setAutoCancel(true)
            setPriority(NotificationCompat.PRIORITY_MIN)
            setGroupSummary(false)
            setContentIntent(pendingIntent)
        }
        //配置Notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 配置NotificationChannel
            val notificationChannel = NotificationChannel(
                "default_notification_channel_shortcut",
                "shortcutNotifyChannel",
                NotificationManager.IMPORTANCE_LOW
            )
            notificationChannel.enableLights(false)
            notificationChannel.setShowBadge(false)
            notificationChannel.setSound(null, null)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        var notification = builder.build()
        // startForeground runs on every start command, before super queues the intent for
        // onHandleIntent.
        startForeground(1, notification)

        return super.onStartCommand(intent, flags, startId)
    }

    override fun onTimeout(startId: Int, fgsType: Int) {
        super.onTimeout(startId, fgsType)
        // This Service member call detaches the notification rather than removing it, and gives up
        // foreground status when the system's time limit is reached.
        stopForeground(Service.STOP_FOREGROUND_DETACH)

    }
}
