/*
 * Drives a data-only push message through FirebaseMessagingService and follows it to the screen it
 * opens. The message is handed straight to onMessageReceived, and the posted notification is read
 * back from Robolectric's NotificationManager shadow. The PendingIntent behind its tap is then
 * replayed into PushRouteActivity, which must start a VIEW intent for the message's url, finish
 * itself and leave no notification behind.
 */
package com.miui.global.module_push

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FirebaseMessagingServiceTest {

    @Test
    fun pushMessageBecomesNotificationWhoseTapOpensItsLink() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        val service = Robolectric.buildService(FirebaseMessagingService::class.java).create().get()
        val data = mapOf(
            "push_id" to "p-42", "messageType" to "1", "isTest" to "false",
            "title" to "New game", "body" to "Try it now", "url" to "https://games.example/play/42"
        )
        // The RemoteMessage carries only a data map, so the title checked below matches the map's
        // "title" entry.
        service.onMessageReceived(RemoteMessage.Builder("123@fcm.googleapis.com").setData(data).build())

        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        // single() fails if the service posted no notification or more than one.
        val notification = manager.allNotifications.single()
        assertEquals("New game", notification.extras.getString("android.title"))

        // savedIntent is the Intent wrapped by the content PendingIntent, so launching the router
        // with it acts like a tap.
        val tap = shadowOf(notification.contentIntent).savedIntent
        val router = Robolectric.buildActivity(PushRouteActivity::class.java, tap).setup().get()
        val opened = shadowOf(router).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://games.example/play/42", opened.dataString)
        assertTrue(router.isFinishing)
        // Opening the link must also clear the notification.
        assertTrue(manager.allNotifications.isEmpty())
    }
}
