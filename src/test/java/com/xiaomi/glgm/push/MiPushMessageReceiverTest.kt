/*
 * Tests the push path and push registration. A tapped push message broadcast to the app starts
 * JoinActivity, which starts MainActivity with the message's page and sets MainActivity's static
 * currentPage and homeFlag; a link given to JoinActivity names the page in its query instead. The
 * second test subscribes a topic before registering and expects it to be replayed to the push
 * client on register and prepare. It also expects the device id to be sent to the server, which it
 * observes through the log.
 */
package com.xiaomi.glgm.push

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.xiaomi.glgm.MainActivity
import com.xiaomi.glgm.base.activity.JoinActivity
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import unnamed.AppSettings
import unnamed.PushTopicManager

@RunWith(RobolectricTestRunner::class)
class MiPushMessageReceiverTest {
    @get:Rule val server = config.StandInServer()

    @Test
    fun aTappedPushOpensItsPageOnTheOlderMainScreenThroughTheLinkTrampoline() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The page and gameId extras are expected to reappear as MainActivity's intent extras.
        val message = MiPushMessage("Block Drop", "New levels").apply { extras["page"] = "GameDetail"; extras["gameId"] = "1" }
        // setPackage limits the broadcast to the app's own package.
        app.sendBroadcast(Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(app.packageName)
            .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message).putExtra(PushMessageReceiver.EXTRA_KIND, 1))
        // Idling delivers the broadcast, and the receiver's start of JoinActivity is recorded on
        // the application's shadow.
        shadowOf(Looper.getMainLooper()).idle()
        val join = shadowOf(app).nextStartedActivity
        assertEquals(JoinActivity::class.java.name, join.component!!.className)
        val trampoline = Robolectric.buildActivity(JoinActivity::class.java, join).setup().get()
        val main = shadowOf(trampoline).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // currentPage is expected to read "push", marking the push as the source.
        assertEquals(listOf("GameDetail", "1", "push"), listOf(main.getStringExtra("page"), main.getStringExtra("gameId"), MainActivity.currentPage))
        assertTrue(trampoline.isFinishing && MainActivity.homeFlag)
        // A link the trampoline is given names the page in its query.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("games://com.xiaomi.glgm/main?page=Rank&pageRef=FromUpdatePush"))
        val viaLink = shadowOf(Robolectric.buildActivity(JoinActivity::class.java, link).setup().get()).nextStartedActivity
        // The page extra comes from the query's page parameter, and currentPage comes from its
        // pageRef.
        assertEquals(listOf("Rank", "FromUpdatePush"), listOf(viaLink.getStringExtra("page"), MainActivity.currentPage))
    }

    @Test
    fun registeringReplaysThePushSettingsKeptUntilThenAndSendsTheDeviceIdToTheServer() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        PushTopicManager.subscribe(app, "a.b") // kept: the push service has not registered yet
        PushTopicManager.register(app, "u_ann")
        PushTopicManager.prepare(app)
        shadowOf(Looper.getMainLooper()).idle()
        // The topic is replayed with a "game_" prefix, so "a.b" becomes "game_a.b", and the alias
        // is set to the registered id.
        assertEquals(listOf("game_a.b") to listOf("u_ann"), MiPushClient.getAllTopic(app) to MiPushClient.getAllAlias(app))
        // After the replay the registered flag is set and the list of kept topics is empty.
        assertTrue(AppSettings.isRegistered() && AppSettings.getSubscribedTopics().isEmpty())
        // The send is observed through log lines written under the PushTopicManager tag.
        val sent = { ShadowLog.getLogsForTag("PushTopicManager").map { it.msg } }
        config.StandInServer.await { sent().isNotEmpty() }
        assertEquals(listOf("push id sent"), sent())
    }
}
