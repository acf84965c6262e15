package com.xiaomi.glgm.home.ui

import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.xiaomi.glgm.R
import com.xiaomi.glgm.openOldMain
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The featured page of the old main screen, online, past its must-have page, once its rows and banner came and were laid out. */
fun openOldFeed(): View {
    val feed = openOldMain().homeFragment.featuredFragment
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
