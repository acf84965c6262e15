package com.fenririx.play.ad.backup

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.SystemClock
import app.miui.AppContextHolder
import com.fenririx.play.helper.PreDataHelper
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class OpenScreenAdManagerTest {
    @get:Rule val server = StandInServer()

    @Test
    fun theBackupSplashFromTheServerKeepsItsCountdownAndStopsAtTheDailyCap() {
        // The fetch waits for a network: the device is on Wi-Fi.
        val connectivity = AppContextHolder.getContext().getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        // The framework's clock (DateUtils.isToday) starts on 1 January 1970: set it to the wall clock.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        OpenScreenAdManager.fetchConfig()
        StandInServer.await { !PreDataHelper.openScreenConfig.isNullOrEmpty() }
        val first = OpenScreenAdManager.getOneSplashAd()!!
        assertEquals(3, first.delayTime)
        assertEquals("backup_splash_1", first.ad.name)
        assertNotNull(OpenScreenAdManager.getOneSplashAd())
        // maxshow 2: the third of the day is refused; a new day starts the count again.
        assertNull(OpenScreenAdManager.getOneSplashAd())
        PreDataHelper.openScreenTime = System.currentTimeMillis() - 86_400_000L
        assertNotNull(OpenScreenAdManager.getOneSplashAd())
    }
}
