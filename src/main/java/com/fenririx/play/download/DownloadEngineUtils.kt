/*
 * Starts DownloadEngine once and attaches notification hooks to it. On API 26 and above, a channel
 * initializer creates a silent download channel. The provider and builder hooks turn each
 * SuperTask into an ongoing notification built by buildNotification. That method reads the task's
 * JSON notificationData with Gson to get the text and a game id, then attaches a MainActivity
 * launch intent that carries that game's schema. initialize uses double-checked locking on
 * volatile flags. initialized is set even when init throws, so a failed start is never retried;
 * initAttempted is set only when init and hook registration both succeed.
 */
package com.fenririx.play.download

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import app.miui.AppContextHolder
import com.google.gson.Gson
import com.fenririx.Logger
import com.fenririx.play.MainActivity
import com.fenririx.play.download.data.DownloadNotificationData
import com.xiaomi.downloader.database.SuperTask
import com.xiaomi.glgm.R
import downloadengine.DownloadEngine

abstract class DownloadEngineUtils {

    companion object {
        private const val TAG = "DownloadEngineUtils"

        @Volatile
        private var initialized = false

        @Volatile
        private var initAttempted = false

        /**
         * Parse errors are swallowed and leave payload null. Gson also returns null for null
         * input. In both cases the task still gets a notification, with the default string
         * resource as text and an empty schema.
         */
        private fun buildNotification(task: SuperTask): Notification {
            var payload: DownloadNotificationData? = null

            try {
                payload = Gson().fromJson(
                    task.notificationData,
                    DownloadNotificationData::class.java
                )
            } catch (e: Exception) {
            }

            val title = task.title ?: ""
            val description =
                payload?.contentText
                    ?: AppContextHolder.getContext().getString(R.string.download_notification_text)

            val schema = if (payload == null || TextUtils.isEmpty(payload.gameId))
                ""
            else
                "funmax://com.fenririx.play/instant?gameId=${payload.gameId}"

            val launchIntent = Intent(DownloadEngine.getContext(), MainActivity::class.java).apply {
                putExtra("push_id", "download")
                putExtra("schema", schema)
                putExtra("source", "data_push")
                // REORDER_TO_FRONT brings an already running MainActivity forward instead of
                // stacking a new copy.
                flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            }

            // Android S (API 31) requires an explicit mutability flag on PendingIntents, so
            // FLAG_IMMUTABLE is added there.
            val pendingFlags =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                else
                    PendingIntent.FLAG_UPDATE_CURRENT

            // The request code is taken from the schema, so each game gets its own PendingIntent.
            // UPDATE_CURRENT refreshes the extras of that game's PendingIntent.
            val pendingIntent = PendingIntent.getActivity(
                DownloadEngine.getContext(),
                schema.hashCode(),
                launchIntent,
                pendingFlags
            )

            // Must match the id of the channel created in registerNotificationHooks, or the
            // notification has no channel on API 26 and above.
            val channelId = "default_notification_channel_download"

            // The notification is ongoing and not auto-cancelled, so a tap does not dismiss it.
            // Secret visibility keeps it off the lock screen.
            val notification = NotificationCompat.Builder(
                DownloadEngine.getContext().applicationContext,
                channelId
            )
                .setDefaults(8)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setPriority(Notification.PRIORITY_LOW)
                .setShowWhen(false)
                .setAutoCancel(false)
                .setOngoing(true)
                .setVisibility(Notification.VISIBILITY_SECRET)
                .setContentTitle(title)
                .setContentText(description)
                .setContentIntent(pendingIntent)
                .build()

            return notification
        }

        private fun registerNotificationHooks() {
            DownloadEngine.setChannelInitializer {
                // Notification channels exist only from API 26 (O), so older devices skip this
                // step.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return@setChannelInitializer

                val manager = DownloadEngine
                    .getContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                val channelId = "default_notification_channel_download"
                var existing: NotificationChannel? = manager.getNotificationChannel(channelId)

                // A channel is created only when it is missing. An existing channel, including any
                // user changes to it, is left as it is.
                if (existing == null) {
                    existing = NotificationChannel(
                        channelId,
                        "GameDownloadNotifyChannel",
                        NotificationManager.IMPORTANCE_DEFAULT
                    ).apply {
                        setSound(null, null)
                        enableLights(false)
                        enableVibration(false)
                        setShowBadge(false)
                    }

                    manager.createNotificationChannel(existing)
                }
            }

            // The provider and the builder both call buildNotification, so either hook produces
            // the same notification.
            DownloadEngine.setNotificationProvider {
                buildNotification(it)
            }

            DownloadEngine.setNotificationBuilder { task ->
                buildNotification(task)
            }
        }

        fun initialize(context: Context) {
            // This fast path skips the lock once startup has run.
            if (initialized) return

            synchronized(DownloadEngineUtils::class.java) {
                // Checking again inside the lock ensures concurrent first callers run init only
                // once.
                if (!initialized) {
                    var errorLog: String? = null

                    try {
                        DownloadEngine.init(context)
                        registerNotificationHooks()
                        initAttempted = true
                    } catch (e: Exception) {
                        errorLog = "init selfEngine failed with exception= $e"
                    } catch (e: NoClassDefFoundError) {
                        errorLog = "init selfEngine failed with exception= $e"
                    }

                    if (errorLog != null) {
                        Logger.error(TAG, errorLog)
                    }

                    // This flag is set whatever the outcome, which is why a failed init is not
                    // attempted again.
                    initialized = true
                }
            }
        }
    }
}
