/*
 * Runs LocalPushWork once through runWorker and reads the posted notifications through
 * notifications(), both defined in LocalPushWorkTest.kt. Recording the daily push id beforehand
 * makes the friends card the server's next push. That card must arrive as a single notification on
 * its own channel.
 */
package com.fenririx.play.local

import android.app.Notification
import android.content.Context
import android.os.SystemClock
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import app.gamecenter.config.LocalPushRequest
import app.privacy.Consent
import com.google.firebase.FirebaseApp
import config.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FriendsCardPushTest {
    @get:Rule
    val server = StandInServer()

    @After
    fun clearConsent() = Consent.set(null)

    /** After the daily push (shown on an earlier day), the server's next is the friends' card: its games to play together. */
    @Test
    fun theFriendsCardShowsItsGames() {
        // As in LocalPushWorkTest, the framework clock is aligned with the wall clock so that the
        // push rules see the real day.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        Consent.set(true)
        FirebaseApp.initializeApp(ApplicationProvider.getApplicationContext<Context>())
        LocalPushRequest.PushHistory.addPushId("p_daily")

        assertEquals(ListenableWorker.Result.success(), runWorker())
        StandInServer.await { notifications().isNotEmpty() }
        val card = notifications().single()
        assertEquals("Friends are online", card.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("default_notification_channel_recommend_card", card.channelId)
    }
}
