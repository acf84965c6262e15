/*
 * Drives the search screen end to end: with the network reported online, it types a term, submits
 * it through the keyboard's search action, and reads the results from the games page and then the
 * posts page. The results helper finds the page fragment of a given type in the activity's
 * fragment manager and waits until its adapter holds data, so each read sees loaded results.
 * Between the two reads the test taps the first game row and checks the detail activity it starts,
 * then switches the pager to the posts page. The history check at the end relies on the submitted
 * term having been recorded.
 */
package com.xiaomi.glgm.search.ui

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.xiaomi.glgm.R
import com.xiaomi.glgm.base.http.beans.RefBase
import com.xiaomi.glgm.forum.module.post.Post
import com.xiaomi.glgm.gamedetail.ui.GameDetailActivity
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import unnamed.GameHistoryRecorder
import unnamed.GameInfo
import unnamed.SearchGamesFragment
import unnamed.SearchPostsFragment
import unnamed.SearchResultPage
import androidx.fragment.app.FragmentManager

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    @get:Rule val server = StandInServer()

    /**
     * The fragment may not exist yet or may have an empty adapter, so the wait checks both with
     * safe calls before the non-null read on the next line; F is reified so filterIsInstance can
     * pick the page type at run time.
     */
    private inline fun <reified F : SearchResultPage<*>> results(fm: FragmentManager): List<Any?> {
        StandInServer.await { fm.fragments.filterIsInstance<F>().firstOrNull()?.adapter?.data?.isNotEmpty() == true }
        return fm.fragments.filterIsInstance<F>().first().adapter!!.data
    }

    @Test
    fun aTypedTermFindsGamesAndPostsAndIsKeptInTheHistory() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        // The search needs an active network that reports internet capability, so the shadow adds
        // that capability and sets it on the active network.
        val online = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, online)
        // start does not build the activity here; the test takes the intent it started from the
        // application's shadow and builds the activity from it, so the "type_game" and RefBase
        // extras reach onCreate.
        SearchActivity.start(app, "type_game", RefBase("test", null))
        val activity = Robolectric.buildActivity(SearchActivity::class.java, shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity).setup().get()
        val input = activity.findViewById<EditText>(R.id.searchInputView)!!
        input.setText("gem")
        // IME_ACTION_SEARCH sends the submit through the same path as the keyboard's search key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val games = results<SearchGamesFragment>(activity.supportFragmentManager)
        assertEquals(listOf("Gem Swap"), games.map { (it as GameInfo).displayName })
        // A tap on the game's row opens its page.
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.supportFragmentManager.fragments.filterIsInstance<SearchGamesFragment>().first().view!!.findViewById<RecyclerView>(R.id.search_result_list)!!
        list.getChildAt(0).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        // The pair compares the target class and the gameId extra in one assertion; "2" is the id
        // expected for the single result, Gem Swap.
        assertEquals(GameDetailActivity::class.java.name to "2", opened.component!!.className to opened.getStringExtra("gameId"))
        // Page 1 of the pager is the posts page; results then waits for SearchPostsFragment to
        // fill its adapter for the same term.
        activity.findViewById<ViewPager>(R.id.searchResultViewPager)!!.currentItem = 1
        val posts = results<SearchPostsFragment>(activity.supportFragmentManager)
        assertEquals(listOf("Gem Swap combos worth knowing"), posts.map { (it as Post).title })
        // first() is taken as the most recent history entry, here the only term submitted.
        assertEquals("gem", GameHistoryRecorder.querySearchHistory().first().content)
    }
}
