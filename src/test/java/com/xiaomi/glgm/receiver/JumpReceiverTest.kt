/*
 * Posts an update notification from LocalGamesUpdateService and sends its content intent. It then
 * checks the store link that gets started and the stored time before which the next update push
 * may not show.
 */
package com.xiaomi.glgm.receiver

import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.xiaomi.glgm.service.LocalGamesUpdateService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.PrefUtils

@RunWith(RobolectricTestRunner::class)
class JumpReceiverTest {
    @Test
    fun aTapOnTheUpdateNotificationOpensTheStoreUpdatesAndHoldsTheNextPushFiveMinutes() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        Robolectric.buildService(LocalGamesUpdateService::class.java).create().get().postNotification("1 game can be updated", "Block Drop")
        // The time is taken before the tap so the stored time can be checked against it as a lower
        // bound.
        val before = System.currentTimeMillis()
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single().contentIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        val store = shadowOf(app).nextStartedActivity
        // backUrl leads back to the main screen, with FromUpdatePush as its pageRef.
        assertEquals("mimarket://update" to "games://com.xiaomi.glgm/main?pageRef=FromUpdatePush", store.dataString to store.getStringExtra("backUrl"))
        // On Android, an activity started from outside an activity needs this flag.
        assertTrue(store.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        // 300,000 ms is five minutes after the time taken before the tap.
        assertTrue(PrefUtils.getLong("key_next_update_push_can_show_time") >= before + 300_000)
    }

}
