package com.fenririx.play.ad.backup

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.SystemClock
import app.miui.AppContextHolder
import com.fenririx.play.MainViewModel
import com.fenririx.play.helper.PreDataHelper
import config.StandInServer
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The main screen's config load fetches the backup ads' config from the stand-in server (once a day). */
fun fetchBackupAdConfig() {
    // The fetch waits for a network: the device is on Wi-Fi.
    val connectivity = AppContextHolder.getContext().getSystemService(ConnectivityManager::class.java)!!
    val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
    // The framework's clock (DateUtils.isToday) starts on 1 January 1970: set it to the wall clock.
    SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
    MainViewModel().loadConfig()
    StandInServer.await { !PreDataHelper.openScreenConfig.isNullOrEmpty() }
}
