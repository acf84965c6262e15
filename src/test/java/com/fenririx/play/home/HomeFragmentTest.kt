package com.fenririx.play.home

import android.view.View.MeasureSpec
import androidx.fragment.app.FragmentActivity
import com.fenririx.adapter.BaseQuickAdapter
import com.fenririx.play.homepage.HomePageFragment
import com.xiaomi.glgm.R
import config.StandInServer
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    @get:Rule val server = HomeStandIn()

    @Test
    fun theHomePageShowsTheFeedPageOneThenPageTwoOnLoadMore() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.StartTheme) // the main screen's theme
        val page = HomePageFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val root = activity.window.decorView
        val size = MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY)
        // The feed is the home page's first inner tab.
        StandInServer.await { root.measure(size, size); root.layout(0, 0, 1080, 1080); page.childFragmentManager.fragments.any { it is HomeFragment } }
        val feed = page.childFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
        val rows = feed.binding.rv.adapter as BaseQuickAdapter<*, *>
        StandInServer.await { rows.data.isNotEmpty() }
        // Page 1: the sections, then the first recommended games.
        val first = rows.data.map { it as GameItem }.filter { it.itemType == 0 }.map { it.title }
        assertTrue(rows.data.any { (it as GameItem).itemType == 13 } && first.size == 8)
        val shown = rows.data.size
        feed.homeViewModel.loadMore()
        StandInServer.await { rows.data.size > shown }
        val more = rows.data.drop(shown).map { it as GameItem }.filter { it.itemType == 0 }.map { it.title }
        assertTrue(more.isNotEmpty() && more.none { it in first })
    }
}
