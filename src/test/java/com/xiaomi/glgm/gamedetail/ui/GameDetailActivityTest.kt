/*
 * Drives the game detail screen under Robolectric with the StandInServer rule. The tests check the
 * game title, the reviews and forum tabs, following a game through its install button, and header
 * video playback on wifi. Most tests start from openOnCommunityTab, which builds the activity for
 * game "1" and waits until the game, its reviews and its posts have all arrived. Waiting goes
 * through StandInServer.await, whose blocks idle or advance the main looper themselves so that
 * posted work runs. Some tests call the page's load callbacks directly to hand it results without
 * a server round trip.
 */
package com.xiaomi.glgm.gamedetail.ui

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.xiaomi.glgm.R
import com.xiaomi.glgm.gamedetail.model.CommentListData
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GameDetailActivityTest {
    @get:Rule val server = StandInServer()

    /** Game 1's page on its community tab, once the game, its reviews and its posts are shown. */
    private fun openOnCommunityTab(): GameDetailActivity {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val intent = Intent(app, GameDetailActivity::class.java).putExtra("gameId", "1")
        val activity = Robolectric.buildActivity(GameDetailActivity::class.java, intent).setup().get()
        // With smoothScroll false the page changes at once, so no animation is left to run before
        // the wait below.
        activity.mViewPager.setCurrentItem(2, false)
        // Each poll idles the main looper first so posted results get applied. The `== true`
        // comparisons make a null adapter or null data count as not ready instead of throwing.
        StandInServer.await {
            shadowOf(Looper.getMainLooper()).idle()
            activity.gameInfo != null && activity.commentFragment.commentAdapter?.data?.isNotEmpty() == true &&
                activity.forumFragment.adapter?.data?.isNotEmpty() == true
        }
        return activity
    }

    @Test
    fun showsAGameWithItsReviewsAndItsForum() {
        val activity = openOnCommunityTab()
        assertEquals("Block Drop", activity.mGameTitle.text.toString())
        // Back on the reviews tab its list is made again; a swipe to its end leaves both reviews.
        activity.mViewPager.setCurrentItem(0, false)
        val reviews = activity.commentFragment
        // The tab switch rebuilds the list, so the test waits again for its two reviews before
        // asking for more.
        StandInServer.await { reviews.commentAdapter.data.size == 2 }
        reviews.onLoadMoreRequested()
        // This sets a deadline 500 ms ahead. The await below returns only once the clock passes
        // it, which gives the load-more time to finish before the header is read.
        val settled = System.currentTimeMillis() + 500
        StandInServer.await { System.currentTimeMillis() > settled }
        assertEquals("Comments (2)", reviews.viewHelper.header.findViewById<TextView>(R.id.comment_count_title)!!.text.toString())
    }

    @Test
    fun aLoadMorePastTheLastPageLeavesThePostsWithoutTheEmptyHeader() {
        val forum = openOnCommunityTab().forumFragment
        var loadsEnded = 0
        // The test counts finished loads rather than rows, because a load past the last page adds
        // no row and a wait on the row count would never end.
        forum.setPendingCallback { loadsEnded++ }
        forum.onLoadMoreRequested()
        StandInServer.await { loadsEnded > 0 }
        // A header count of 0 means no empty-state header was added above the one post, which
        // stays the only row.
        assertEquals(0, forum.adapter.headerLayoutCount)
        assertEquals(1, forum.adapter.data.size)
    }

    @Test
    fun aLoadMorePageWithoutReviewsKeepsTheReviewsShown() {
        val activity = openOnCommunityTab()
        activity.mViewPager.setCurrentItem(0, false)
        val reviews = activity.commentFragment
        StandInServer.await { reviews.commentAdapter.data.size == 2 }
        // This hands the fragment a result directly, with 1 and a CommentListData whose recent
        // list is empty, so the outcome does not depend on the server.
        reviews.onCommentsLoaded(1, CommentListData().apply { recent = ArrayList() })
        assertEquals(2, reviews.commentAdapter.data.size)
        assertEquals("Comments (2)", reviews.viewHelper.header.findViewById<TextView>(R.id.comment_count_title)!!.text.toString())
    }

    @Test
    fun installingAGameFromItsPageFollowsItOnTheServer() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The account makes the page act for a signed-in user when it follows the game.
        shadowOf(AccountManager.get(app)).addAccount(Account("u_ava", "com.xiaomi"))
        // Each call builds a fresh page and waits for its game. The second call at the end
        // therefore reads the favorite flag as the server returns it, not as the first page holds
        // it.
        val open = {
            val intent = Intent(app, GameDetailActivity::class.java).putExtra("gameId", "1")
            val page = Robolectric.buildActivity(GameDetailActivity::class.java, intent).setup().get()
            StandInServer.await { page.gameInfo != null }
            page
        }
        val page = open()
        page.mInstallBtn.clickTarget.performClick()
        // This waits until the first page's gameInfo reports the game as favorite.
        StandInServer.await { page.gameInfo.isFavorite }
        assertTrue("the server keeps the game followed", open().gameInfo.isFavorite)
    }

    @Test
    fun theHeaderVideoScrolledAwayAndBackPlaysAgainOnWifi() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Creates androidx.startup's InitializationProvider so the initializers it runs are in
        // place before the page is built.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java)
        // These steps make the active network report wifi transport with internet capability, the
        // condition under which the header video is expected to play.
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
        val intent = Intent(app, GameDetailActivity::class.java).putExtra("gameId", "1")
        val page = Robolectric.buildActivity(GameDetailActivity::class.java, intent).setup().get()
        StandInServer.await { page.gameInfo != null }
        // The stand-in's games carry no video: the page is given one that does.
        page.onGameDetailLoaded(page.gameInfo.apply { video = "g1.mp4" })
        // Each poll moves the main looper clock on by 20 ms, so delayed playback work fires
        // between checks.
        StandInServer.await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); page.youTubePlayerView.isPlaying }
        val player = page.youTubePlayerView
        // Scrolling half the header's range away should pause the player, and scrolling back to 0
        // below should start it again.
        page.mScrollView.scrollTo(0, page.headerScrollRange / 2)
        StandInServer.await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); !player.isPlaying }
        assertFalse(player.isPlaying)
        page.mScrollView.scrollTo(0, 0)
        StandInServer.await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); player.isPlaying }
        assertTrue("the header video plays again", player.isPlaying)
    }
}
