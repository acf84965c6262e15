/*
 * Robolectric test of RemoteConfig after FirebaseApp is initialised. A listener passed to
 * observeInit with true must have run by the time fetchConfig returns, and the fetch must report
 * false. The getters then answer with in-app defaults.
 */
package com.fenririx.play.firebase

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    @Test
    fun waitingListenersRunAtInitAndTheInAppDefaultsAnswerWhenTheFetchFails() {
        FirebaseApp.initializeApp(ApplicationProvider.getApplicationContext<Context>())
        var initFinished = false
        RemoteConfig.observeInit(object : RemoteConfig.InitListener {
            override fun initFinished() {
                initFinished = true
            }
        }, true)
        var fetched: Boolean? = null

        RemoteConfig.fetchConfig { fetched = it }

        assertTrue(initFinished)
        StandInServer.await { fetched != null }
        assertEquals(false, fetched)
        // These are the defaults after a failed fetch: a countdown of 15, both flags true and an
        // empty icon switch.
        assertEquals(15, RemoteConfig.getMatchingCountdown())
        assertTrue(RemoteConfig.isCloseButtonShow())
        assertTrue(RemoteConfig.isTrimMemoryEnabled())
        assertEquals("", RemoteConfig.getIconSwitch())
    }
}
