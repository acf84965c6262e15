package com.fenririx.play.ad

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import app.miui.AppContextHolder
import com.fenririx.advertisement.AdManager
import com.fenririx.play.firebase.RemoteConfig
import com.google.firebase.FirebaseApp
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
    @get:Rule val server = StandInServer()

    @Test
    fun theHotStartAdLoadsWhenTheAppGoesToTheBackgroundAndThenShows() {
        // Remote Config is ready with the in-app defaults (ads on, hot splash every 60 s), and the ads SDK is up.
        FirebaseApp.initializeApp(AppContextHolder.getContext())
        RemoteConfig.fetchConfig()
        RemoteConfig.configReadyFlag.set(true)
        var ready = false
        AdManager.INSTANCE.initialize { ready = true }
        StandInServer.await { ready }
        val vm = SplashAdViewModel()
        vm.initSplashAdConfig()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertFalse(vm.checkShowAD(activity))
        // Going to the background loads the ad; back in front, it shows.
        vm.onStateChanged(ProcessLifecycleOwner.get(), Lifecycle.Event.ON_PAUSE)
        var shown = false
        StandInServer.await { shown = vm.checkShowAD(activity); shown }
        assertTrue(shown)
    }
}
