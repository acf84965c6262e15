package com.xiaomi.glgm

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.xiaomi.glgm.rank.ui.RankFragment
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

/** The old main screen from an explicit intent, online, past its must-have page, once its featured page is built and visible. */
fun openOldMain(): MainActivity<*> {
    val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    val cm = app.getSystemService(ConnectivityManager::class.java)!!
    val caps = ShadowNetworkCapabilities.newInstance()
    shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    PrefUtils.putBoolean("key_must_have_page_showed", true, PrefUtils.Scope.EVERY_LUNCH)
    val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
    StandInServer.await { activity.homeFragment?.featuredFragment != null }
    // the home pager marks its featured page visible 300 ms after building it
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    return activity
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val server = StandInServer()

    @Test
    fun theRankingsPageShowsItsListOnceEachTimeTheUserComesBack() {
        val home = openOldMain().homeFragment
        val page = { home.rankFragment.childFragmentManager.fragments.filterIsInstance<RankFragment>().first() }
        val rows = { page().let { if (it.mRecyclerView.adapter === it.adapter) it.adapter.data.size else 0 } }
        home.mViewPager.setCurrentItem(home.rankIndex, false)
        StandInServer.await { rows() > 0 }
        // the next tab keeps the page's view: back on it, the list is the one shown
        home.mViewPager.setCurrentItem(home.rankIndex - 1, false)
        shadowOf(Looper.getMainLooper()).idle()
        home.mViewPager.setCurrentItem(home.rankIndex, false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, page().mRecyclerView.itemDecorationCount)
        assertTrue(rows() > 0)
        // the first tab is farther than the pager keeps views: the page's view is made anew and filled
        home.mViewPager.setCurrentItem(0, false)
        shadowOf(Looper.getMainLooper()).idle()
        home.mViewPager.setCurrentItem(home.rankIndex, false)
        StandInServer.await { rows() > 0 }
        assertTrue("the rankings are listed again", rows() > 0)
    }

    @Test
    fun startsFromAnExplicitIntentWithItsTabsAndHomeRows() {
        val activity = openOldMain()
        val rows = { activity.homeFragment?.featuredFragment?.adapter?.data?.size ?: 0 }
        StandInServer.await { rows() > 0 }
        assertTrue(activity.tabsInitialized && !activity.isFinishing)
        assertEquals(5, activity.mTabChooseView.childCount) // with the video tab the stand-in turns on
        assertEquals(4, activity.homeFragment.fragments.size)
        assertTrue(rows() > 0)
    }

    @Test
    fun categoriesThatArriveWhileTheirPageIsAwayShowTheirRankingsOnReturn() {
        val home = openOldMain().homeFragment
        home.mViewPager.setCurrentItem(home.categoryIndex, false) // the categories start loading
        home.mViewPager.setCurrentItem(0, false) // the page's view goes before they arrive
        StandInServer.await { home.categoryFragment.adapter.data.isNotEmpty() }
        home.mViewPager.setCurrentItem(home.categoryIndex, false)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(home.categoryFragment.current() != null)
    }
}
