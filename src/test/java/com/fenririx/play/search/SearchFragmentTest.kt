/*
 * Drives SearchFragment in a bare FragmentActivity, with the HomeStandIn rule answering requests.
 * Typing in the search bar fills rvKeyWords with names from the server's dictionary. A click on
 * tvSearch fills rvResult through a BaseQuickAdapter and stores the word in
 * PreDataHelper.searchHistory. The second test detaches and reattaches the fragment so that its
 * view and binding are rebuilt, then checks that a search still reaches the new result list.
 */
package com.fenririx.play.search

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.fenririx.adapter.BaseQuickAdapter
import com.fenririx.play.helper.PreDataHelper
import com.fenririx.play.home.GameItem
import com.fenririx.play.home.HomeStandIn
import com.xiaomi.glgm.R
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchFragmentTest {
    @get:Rule val server = HomeStandIn()

    @Test
    fun aSearchShowsOnlyMatchesAndKeepsTheWordInHistory() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = SearchFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val bar = page.binding.searchLayout
        // Typed letters are matched against the name dictionary the server gives.
        val names = page.binding.rvKeyWords
        // The text is set again on every check, so a dictionary that arrives after the first
        // change is still matched.
        StandInServer.await { bar.etSearch.setText("ra"); (names.adapter?.itemCount ?: 0) > 0 }
        val rows = names.adapter as SearchKeyWordsAdapter
        // Each row is bound by hand into a fresh holder instead of being read from laid-out
        // children, so every item is checked, including any not on screen.
        val shown = (0 until rows.itemCount).map { i ->
            rows.createViewHolder(names, 0).also { rows.bindViewHolder(it, i) }.itemView.findViewById<TextView>(R.id.a8)!!.text.toString()
        }
        // Matching ignores case, so "Desert Rally" counts for "ra"; the list is passed as the
        // message so that a failure shows what came back.
        assertTrue(shown.toString(), "Desert Rally" in shown && shown.all { it.contains("ra", true) })
        bar.etSearch.setText("kart")
        bar.tvSearch.performClick()
        val results = page.binding.rvResult
        // The cast is nullable because the adapter may not be set yet while the answer is pending.
        StandInServer.await { (results.adapter as BaseQuickAdapter<*, *>?)?.data?.isNotEmpty() == true }
        assertEquals(listOf("Kart Party"), (results.adapter as BaseQuickAdapter<*, *>).data.map { (it as GameItem).title })
        assertTrue(PreDataHelper.searchHistory!!.contains("kart"))
    }

    @Test
    fun aSearchAfterThePageViewIsRebuiltShowsItsResults() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = SearchFragment()
        val fm = activity.supportFragmentManager
        fm.beginTransaction().add(android.R.id.content, page).commitNow()
        page.binding.searchLayout.etSearch.setText("kart")
        page.binding.searchLayout.tvSearch.performClick()
        // first is the list of the first view; after the rebuild, page.binding points to a new
        // one.
        val first = page.binding.rvResult
        StandInServer.await { (first.adapter as BaseQuickAdapter<*, *>?)?.data?.isNotEmpty() == true }
        // leaving for another page and coming back rebuilds the view; the fragment keeps its fields
        fm.beginTransaction().detach(page).commitNow()
        fm.beginTransaction().attach(page).commitNow()
        page.binding.searchLayout.etSearch.setText("kart")
        page.binding.searchLayout.tvSearch.performClick()
        // The binding is read again here, because the old list belongs to the view that was
        // destroyed.
        val results = page.binding.rvResult
        StandInServer.await { (results.adapter as BaseQuickAdapter<*, *>?)?.data?.isNotEmpty() == true }
        assertEquals(listOf("Kart Party"), (results.adapter as BaseQuickAdapter<*, *>?)?.data?.map { (it as GameItem).title })
    }
}
