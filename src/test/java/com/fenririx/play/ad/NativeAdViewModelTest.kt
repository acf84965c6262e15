/*
 * Follows a native ad from preload to screen: the application-scoped NativeAdViewModel starts
 * loading, the home page is added, and the test waits first for its HomeFragment child, then for
 * feed rows, then, after one loadMore, for a row that carries a nativeAd. The layout lambda
 * measures and lays out the decor view at 1080 by 1080 on each check, so the child fragment and
 * the RecyclerView's row views get created while the test waits.
 */
package com.fenririx.play.ad

import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.fenririx.adapter.BaseQuickAdapter
import com.fenririx.play.home.GameItem
import com.fenririx.play.home.HomeFragment
import com.fenririx.play.homepage.HomePageFragment
import com.xiaomi.glgm.R
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativeAdViewModelTest {
    @get:Rule val server = AdsStandIn()

    @Test
    fun theHomeNativeAdIsPreloadedAndShowsInTheFeed() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.StartTheme)
        // As the main screen does once the ads SDK is up: the application-wide loader preloads.
        ViewModelProvider(activity.application as ViewModelStoreOwner)[NativeAdViewModel::class.java].initAdConfig(activity)
        val page = HomePageFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val root = activity.window.decorView
        val size = MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY)
        val layout = { root.measure(size, size); root.layout(0, 0, 1080, 1080) }
        StandInServer.await { layout(); page.childFragmentManager.fragments.any { it is HomeFragment } }
        val feed = page.childFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
        val rows = feed.binding.rv.adapter as BaseQuickAdapter<*, *>
        StandInServer.await { rows.data.isNotEmpty() }
        // native_home group 2: the ad follows every second page of the feed.
        feed.homeViewModel.loadMore()
        StandInServer.await { rows.data.any { (it as GameItem).nativeAd != null } }
        // Adapter positions count header rows ahead of the data, so the data index is shifted by
        // headerLayoutCount; data index 10 with one header scrolls to position 11.
        feed.binding.rv.scrollToPosition(rows.data.indexOfFirst { (it as GameItem).nativeAd != null } + rows.headerLayoutCount)
        layout()
        // The title is looked up inside the ad container, so a match shows that the ad's own view
        // was bound in the feed.
        assertEquals("AppLovin ad home_native", root.findViewById<ViewGroup>(R.id.fl_ad_container)?.findViewById<TextView>(R.id.tv_title)?.text.toString())
    }
}
