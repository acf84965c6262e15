/*
 * Tests how InteractiveViewModel pages its list against the StandInServer rule. Each loadData call
 * is expected to post one page to interactiveItemsLiveData, and lastPageLiveData tells whether
 * more pages remain. loadData(true) starts from the first page and loadData(false) asks for the
 * next one. For that reason the tests call them in that order and wait for each page before making
 * the next call.
 */
package com.fenririx.play.interactive

import com.fenririx.play.home.GameItem
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InteractiveViewModelTest {
    @get:Rule val server = StandInServer()

    @Test
    fun multiplayerGamesLoadInGroupsPageByPageToTheLast() {
        val vm = InteractiveViewModel()
        val pages = mutableListOf<List<GameItem>>()
        var last = false
        // Each posted list is added as one page, and a null post counts as an empty page, so the
        // page count keeps step with the posts.
        vm.interactiveItemsLiveData.observeForever { pages += it.orEmpty() }
        vm.lastPageLiveData.observeForever { last = it }
        vm.loadData(true)
        StandInServer.await { pages.size == 1 }
        vm.loadData(false)
        StandInServer.await { pages.size == 2 }
        // Two pages reach the end of this list, so the second load must have set the last-page
        // flag.
        assertTrue(last)
        val items = pages.flatten()
        // A title row opens each group; every game in it is a multiplayer game with a match room.
        assertEquals(4, items[0].itemViewType)
        // Rows of the same type as the opening row are left out, so the count covers games only;
        // 11 is the total across both pages.
        val games = items.filter { it.itemViewType != 4 }
        assertEquals(11, games.size)
        assertTrue(games.all { it.isInteractive && it.gameType == "multi_player" && !it.roomId.isNullOrEmpty() })
    }

    /** Reloaded from its first page after the last was reached, the list pages on again. */
    @Test
    fun aReloadAfterTheLastPageLetsPagingGoOn() {
        val vm = InteractiveViewModel()
        var pages = 0
        var last = false
        vm.interactiveItemsLiveData.observeForever { pages++ }
        vm.lastPageLiveData.observeForever { last = it }
        vm.loadData(true)
        StandInServer.await { pages == 1 }
        vm.loadData(false)
        StandInServer.await { pages == 2 }
        vm.loadData(true)
        StandInServer.await { pages == 3 }
        // loadData(true) restarts from the first page, so it must clear the flag that the earlier
        // last page had set.
        assertFalse(last)
    }
}
