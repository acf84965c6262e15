/*
 * Robolectric test of FirebaseFCMService. With consent set to true, a data message whose extra
 * field holds a JSON payload goes straight to the service's onMessageReceived. The posted
 * notification is then read back from the shadow NotificationManager. The intent saved in its tap
 * PendingIntent must target MainActivity and carry the payload's schema and push_id.
 */
package com.fenririx.play.firebase

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.privacy.Consent
import com.google.firebase.messaging.RemoteMessage
import config.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FirebaseFCMServiceTest {
    @After
    fun clearConsent() = Consent.set(null)

    @Test
    fun aDataMessageBecomesANotificationWhoseTapOpensItsLink() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        Consent.set(true)
        val extra = """{"contentId":0,"push_id":"p_fcm","style":1,"title":"Kart Party","content":"Race your friends","imgUrl":"",""" +
            """"schema":"funmax://display.home?gameId=g15"}"""

        // setupService runs the service's creation before the message is delivered by a direct
        // call.
        Robolectric.setupService(FirebaseFCMService::class.java)
            .onMessageReceived(RemoteMessage.Builder("app@fcm").addData("extra", extra).build())
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        StandInServer.await { notifications.allNotifications.isNotEmpty() }

        // single() also fails if more than one notification was posted.
        val posted = notifications.allNotifications.single()
        assertEquals("Kart Party", posted.extras.getString(Notification.EXTRA_TITLE))
        val tap = shadowOf(posted.contentIntent).savedIntent
        assertEquals("com.fenririx.play.MainActivity", tap.component!!.className)
        assertEquals("funmax://display.home?gameId=g15", tap.getStringExtra("schema"))
        assertEquals("p_fcm", tap.getStringExtra("push_id"))
    }
}
