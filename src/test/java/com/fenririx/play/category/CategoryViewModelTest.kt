/*
 * Checks that CategoryViewModel, after a refresh, selects the first label, puzzle, and lists under
 * it only game rows tagged Puzzle, and that a click on the racing label replaces the list with
 * games tagged Racing. The observer keeps the latest page, so each wait reads the newest value.
 */
package com.fenririx.play.category

import com.fenririx.play.home.HomeStandIn
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CategoryViewModelTest {
    @get:Rule val server = HomeStandIn()

    @Test
    fun aLabelShowsOnlyItsGamesAndSwitchingLabelsLoadsTheOther() {
        val vm = CategoryViewModel(null)
        var page: CategoryLabelItems? = null
        vm.categoryGameLiveData.observeForever { page = it }
        vm.onRefreshClick(true)
        StandInServer.await { page?.categoryItemList?.isNotEmpty() == true }
        // The first label is selected and only its games are listed, under its group headers.
        assertEquals("puzzle", vm.selectedCategoryLiveData.value?.cid)
        assertTrue(vm.categoryListViewModel.value!![0].selected)
        val games = page!!.categoryItemList.filter { it.itemType == 0 }
        assertTrue(games.isNotEmpty() && games.all { "Puzzle" in it.tags.orEmpty() })
        vm.onCategoryLabelClick(vm.categoryListViewModel.value!!.first { it.cid == "racing" })
        // The wait looks for any racing-tagged row so it ends on the new page; the next assertion
        // then requires every game row to carry the tag.
        StandInServer.await { page?.categoryItemList?.any { "Racing" in it.tags.orEmpty() } == true }
        assertTrue(page!!.categoryItemList.filter { it.itemType == 0 }.all { "Racing" in it.tags.orEmpty() })
    }
}
