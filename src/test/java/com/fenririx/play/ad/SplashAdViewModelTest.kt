/*
 * Checks the hot-start ad: after initSplashAdConfig, nothing is shown; a process ON_PAUSE starts
 * the load; and a later checkShowAD on the same activity returns true.
 */
package com.fenririx.play.ad

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import config.StandInServer
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashAdViewModelTest {
    @get:Rule val server = AdsStandIn()

    @Test
    fun theHotStartAdLoadsWhenTheAppGoesToTheBackgroundAndThenShows() {
        val vm = SplashAdViewModel()
        vm.initSplashAdConfig()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertFalse(vm.checkShowAD(activity))
        // Going to the background loads the ad; back in front, it shows.
        vm.onStateChanged(ProcessLifecycleOwner.get(), Lifecycle.Event.ON_PAUSE)
        var shown = false
        // The answer from the call that ended the wait is kept, so the assertion checks that call
        // rather than making a fresh one.
        StandInServer.await { shown = vm.checkShowAD(activity); shown }
        assertTrue(shown)
    }
}
