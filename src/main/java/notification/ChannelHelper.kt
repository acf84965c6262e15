/*
 * Creates the download notification channel on first use and leaves it alone afterwards, so
 * callers can invoke ensureChannel before every post.
 */
package notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

/** The channel the instant-game APK downloads post their notifications on. */
object ChannelHelper {
    @JvmStatic
    fun ensureChannel(context: Context) {
        // Without a NotificationManager no channel is created and nothing is reported.
        val manager = context.getSystemService(NotificationManager::class.java) ?: return
        if (manager.getNotificationChannel("default_notification_channel_download") == null) {
            manager.createNotificationChannel(
                NotificationChannel("default_notification_channel_download", "GameDownloadNotifyChannel", NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
    }
}
