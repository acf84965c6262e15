package com.fenririx.play.firebase

import app.privacy.PrivacyManager
import com.fenririx.play.game.startFirebase
import com.xiaomi.onetrack.dispatch.TrackDispatcher
import config.StandInServer
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.GameCenterServer

@RunWith(RobolectricTestRunner::class)
class FirebaseReportHelperTest {
    @get:Rule val server = StandInServer()

    /** Once the user agrees, the app's events reach the analytics server (the setting upload_log_pref is absent: allowed). */
    @Test
    fun eventsAreSentOnceTheUserAgrees() {
        startFirebase(RuntimeEnvironment.getApplication())
        PrivacyManager.getInstance().agreePrivacy()
        // Exactly BATCH_SIZE events are reported so one batch is full; the check then looks for
        // the event name in any recorded batch.
        repeat(TrackDispatcher.BATCH_SIZE) { FirebaseReportHelper.reportWithParam("imp_game_pageview", "tab", "home") }
        StandInServer.await { GameCenterServer.trackBatches.any { "imp_game_pageview" in it } }
        assertTrue(GameCenterServer.trackBatches.any { "imp_game_pageview" in it })
    }
}
