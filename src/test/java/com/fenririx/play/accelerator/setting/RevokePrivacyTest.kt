/*
 * Checks the privacy-revoke flow of SettingViewModel: a countdown to zero, then a revoke task that
 * ends with the app's user data cleared. Both steps publish through LiveData observed forever. The
 * timer values are in milliseconds and are recorded as whole seconds. The network is marked online
 * before the revoke starts. The test then waits on the cleared flag of the shadow ActivityManager.
 */
package com.fenririx.play.accelerator.setting

import android.app.ActivityManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import app.miui.AppContextHolder
import com.google.firebase.FirebaseApp
import config.StandInServer
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class RevokePrivacyTest {
    @get:Rule
    val server = StandInServer()

    @Test
    fun countdownThenRevokeReportsAndClearsTheData() {
        // Settings are reached only after the consent, which starts Firebase (its installation id is revoked too).
        FirebaseApp.initializeApp(AppContextHolder.getContext())
        val model = SettingViewModel()
        val ticks = mutableListOf<Long>()
        // Integer division truncates, so 9500 ms is recorded as 9.
        model.timerLiveData.observeForever { ticks.add(it / 1000) }
        model.startTimeCounter()
        // Eleven seconds of main-looper time let the countdown run out; the first value is at
        // least 9 and the last is 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertEquals(0L, ticks.last())
        assertTrue(ticks.first() >= 9)

        // The device is online; the app reads its context through the holder.
        val app = AppContextHolder.getContext()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        // The capability is set on the current active network, so a check of that network finds
        // internet access.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        val states = mutableListOf<Int>()
        model.revokeTaskLiveData.observeForever { states.add(it) }
        model.startRevokeTask()
        val activityManager = shadowOf(app.getSystemService(ActivityManager::class.java)!!)
        StandInServer.await { activityManager.isApplicationUserDataCleared }
        // Exactly states 1 and then 2 are expected, with nothing else posted in between or after.
        assertEquals(listOf(1, 2), states)
    }
}
