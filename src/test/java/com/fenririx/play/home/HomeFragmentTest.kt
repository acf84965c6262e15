package com.fenririx.play.home

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View.MeasureSpec
import androidx.fragment.app.FragmentActivity
import com.fenririx.adapter.BaseQuickAdapter
import com.fenririx.play.homepage.HomePageFragment
import com.xiaomi.glgm.R
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import start.DisplayShadow
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DisplayShadow::class]) // the display, whose draw ends pull-to-refresh's spinner animation
class HomeFragmentTest {
    @get:Rule val server = HomeStandIn()

    /** The home page with its feed shown, once the feed's first page is in. */
    private fun openFeed(): HomeFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.StartTheme) // the main screen's theme
        val page = HomePageFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val root = activity.window.decorView
        val size = MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY)
        // The feed is the home page's first inner tab.
        StandInServer.await { root.measure(size, size); root.layout(0, 0, 1080, 1080); page.childFragmentManager.fragments.any { it is HomeFragment } }
        val feed = page.childFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
        StandInServer.await { (feed.binding.rv.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() }
        return feed
    }

    @Test
    fun theHomePageShowsTheFeedPageOneThenPageTwoOnLoadMore() {
        val feed = openFeed()
        val rows = feed.binding.rv.adapter as BaseQuickAdapter<*, *>
        // Page 1: the sections, then the first recommended games.
        val first = rows.data.map { it as GameItem }.filter { it.itemType == 0 }.map { it.title }
        assertTrue(rows.data.any { (it as GameItem).itemType == 13 } && first.size == 8)
        val shown = rows.data.size
        feed.homeViewModel.loadMore()
        StandInServer.await { rows.data.size > shown }
        val more = rows.data.drop(shown).map { it as GameItem }.filter { it.itemType == 0 }.map { it.title }
        assertTrue(more.isNotEmpty() && more.none { it in first })
    }

    /** A pull at the top of the feed loads it again: the list is reset to its first page, and the spinner goes. */
    @Test
    fun aPullAtTheTopReloadsTheFeed() {
        val feed = openFeed()
        val rows = feed.binding.rv.adapter as BaseQuickAdapter<*, *>
        val pageOne = rows.data.size
        feed.homeViewModel.loadMore()
        StandInServer.await { rows.data.size > pageOne }
        val pageTwo = rows.data.size
        // Frames come with the clock, as on a device (the spinner turns while the feed loads).
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // A finger pulls the feed down from its top and lifts.
        val pull = feed.binding.swipeLayout
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 100f) + (1..10).map { MotionEvent.ACTION_MOVE to 100f + 60 * it } + (MotionEvent.ACTION_UP to 700f)) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 100f, y, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
        StandInServer.await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); rows.data.size < pageTwo && !pull.isRefreshing }
        assertTrue(rows.data.size < pageTwo && !pull.isRefreshing)
    }

    /** Paused while the first page's recommended games flip to new ones: the flips stop, each tile with its new game. */
    @Test
    fun pausingTheFeedWhileItsRecommendedGamesFlipStopsThem() {
        val feed = openFeed()
        val rows = feed.binding.rv.adapter as HomeAdapter
        // A tall window, so every recommended tile is laid out and flips.
        feed.binding.rv.apply { measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(9000, MeasureSpec.EXACTLY)); layout(0, 0, 1080, 9000) }
        val tiles = rows.data.filter { it.itemType == 0 }
        rows.updateFirstPageRecommendGames(tiles.reversed())
        rows.resumeOrPause(false)
        assertEquals(tiles.reversed().map { it.title }, rows.data.filter { it.itemType == 0 }.map { it.title })
    }

    /** The random-game button asked again after the feed's view went (while a pick was on its way) still picks a game. */
    @Test
    fun aRandomGameAskedAgainAfterTheViewWentIsPicked() {
        val vm = HomeViewModel(null)
        var picked: GameItem? = null
        vm.randomGameLiveData.observeForever { picked = it }
        vm.loadRandomGame(false)
        vm.onDestroy()
        vm.loadRandomGame(false)
        StandInServer.await { picked != null }
        assertTrue(picked?.gameId.orEmpty().isNotEmpty())
    }

    /** The feed's view goes while its page is on its way (the user leaves the tab): back on it, the feed loads again. */
    @Test
    fun aFeedLeftWhileLoadingLoadsAgain() {
        val vm = HomeViewModel(null)
        var rows: List<GameItem>? = null
        vm.refreshLiveData.observeForever { rows = it }
        vm.refresh()
        vm.onDestroy()
        assertTrue(vm.refresh())
        StandInServer.await { rows != null }
        assertTrue(rows.orEmpty().any { it.itemType == 0 })
    }
}
