/*
 * Covers the category game list in two ways: through CategoryGamesViewModel directly, where the
 * last-page flag depends on the category, and through CategoryGamesFragment, where a tap on a row
 * starts GameDetailActivity. The HomeStandIn rule serves the data for both.
 */
package com.fenririx.play.category

import android.content.pm.PackageInfo
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.fenririx.play.game.GameDetailActivity
import com.fenririx.play.home.GameItem
import com.fenririx.play.home.HomeStandIn
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CategoryGamesViewModelTest {
    @get:Rule val server = HomeStandIn()

    /**
     * Builds a fresh view model for one category id and observes its list forever so the LiveData
     * stays active. It passes the id in a Bundle, as the screen's arguments would, loads the first
     * page and returns the rows with the last-page flag read after they arrive.
     */
    private fun firstPage(cid: String): Pair<List<GameItem>, Boolean?> {
        val vm = CategoryGamesViewModel(null)
        var games: List<GameItem>? = null
        vm.categoryItemsLiveData.observeForever { games = it }
        vm.parseData(Bundle().apply { putString(CategoryGamesViewModel.CATEGORY_CID, cid) })
        vm.loadData(true)
        StandInServer.await { games != null }
        return games!! to vm.lastPageLiveData.value
    }

    @Test
    fun theLastPageIsMarkedOnlyWhenNoMoreGamesFollow() {
        val (racing, racingLast) = firstPage("racing")
        assertEquals(5, racing.size)
        assertEquals(true, racingLast)
        val (casual, casualLast) = firstPage("casual")
        assertEquals(10, casual.size)
        // A full first page of 10 leaves the flag unset rather than false, while racing's 5 rows
        // set it to true.
        assertNull(casualLast)
    }

    /** A tap on an H5 game in the category's full list ("More") opens its game page. */
    @Test
    fun aTapOnARowOfTheFullListOpensTheGame() {
        // Registers a package with the webview name in Robolectric's package manager before the
        // screen is built.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.webview" })
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = CategoryGamesFragment().apply { arguments = Bundle().apply { putString(CategoryGamesViewModel.CATEGORY_CID, "sports") } }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val rows = page.binding.rvCategory
        val adapter = rows.adapter as CategoryGamesAdapter
        // Both the data and at least one laid-out child are needed, because
        // findViewHolderForAdapterPosition returns null for a row that has no view.
        StandInServer.await { adapter.data.any { it.title == "Hoop Star" } && rows.childCount > 0 }
        rows.findViewHolderForAdapterPosition(adapter.data.indexOfFirst { it.title == "Hoop Star" })!!.itemView.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(GameDetailActivity::class.java.name, opened.component!!.className)
        assertEquals("g24", opened.getStringExtra("EXTRA_ID"))
    }
}
