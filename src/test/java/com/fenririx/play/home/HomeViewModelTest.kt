package com.fenririx.play.home

import config.StandInServer
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeViewModelTest {
    @get:Rule val server = HomeStandIn()

    @Test
    fun theFeedShowsPageOneThenPageTwoOnLoadMore() {
        val vm = HomeViewModel(null)
        var first: List<GameItem>? = null
        var more: List<GameItem>? = null
        vm.refreshLiveData.observeForever { first = it }
        vm.loadMoreLiveData.observeForever { more = it }
        vm.refresh()
        StandInServer.await { first != null }
        // Page 1: the sections, then the first recommended games.
        val firstGames = first!!.filter { it.itemType == 0 }.map { it.title }
        assertTrue(first!!.any { it.itemType == 13 } && firstGames.size == 8)
        vm.loadMore()
        StandInServer.await { more != null }
        val moreGames = more!!.filter { it.itemType == 0 }.map { it.title }
        assertTrue(moreGames.isNotEmpty() && moreGames.none { it in firstGames })
    }
}
