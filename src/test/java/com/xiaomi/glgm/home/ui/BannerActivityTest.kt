package com.xiaomi.glgm.home.ui

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.xiaomi.glgm.MainActivity
import com.xiaomi.glgm.R
import config.StandInServer
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import unnamed.PrefUtils

/** The featured page of the old main screen, online, past its must-have page, once its rows and banner came and were laid out. */
fun openOldFeed(): View {
    val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    val cm = app.getSystemService(ConnectivityManager::class.java)!!
    val caps = ShadowNetworkCapabilities.newInstance()
    shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    PrefUtils.putBoolean("key_must_have_page_showed", true, PrefUtils.Scope.EVERY_LUNCH)
    val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
    StandInServer.await { main.homeFragment?.featuredFragment != null }
    // the home pager marks its featured page visible 300 ms after building it
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    val feed = main.homeFragment.featuredFragment
    StandInServer.await { feed.adapter.data.size > 0 && feed.adapter.headerLayoutCount == 1 }
    val list = feed.view!!.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)!!
    // a banner that comes after the rows were laid out is inserted above the top: the user scrolls up to it
    list.scrollToPosition(0)
    list.measure(0, 0); list.layout(0, 0, 1080, 1920)
    return list
}

@RunWith(RobolectricTestRunner::class)
class BannerActivityTest {
    @get:Rule val server = StandInServer()

    @Test
    fun theHomeBannerOpensItsPageFromTheStandIn() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        openOldFeed().findViewById<View>(R.id.cover_img)!!.performClick()
        val open = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == BannerActivity::class.java.name }
        val page = Robolectric.buildActivity(BannerActivity::class.java, open).setup().get()
        assertEquals("Puzzle week", page.findViewById<TextView>(R.id.titleText)!!.text.toString())
        val web = page.findViewById<FrameLayout>(R.id.webViewContainer)!!.getChildAt(0) as WebView
        assertTrue(shadowOf(web).lastLoadedUrl.matches(Regex("http://127.0.0.1:\\d+/play/puzzle_week.html")))
    }
}
