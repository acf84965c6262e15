package com.fenririx.play.homepage

import com.fenririx.play.home.HomeStandIn
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomePageViewModelTest {
    @get:Rule val server = HomeStandIn()

    @Test
    fun hotWordsAreThePopularSearchesAndTheAiBubbleShowsWhenTodaysGamesAreReady() {
        val vm = HomePageViewModel()
        var words: List<String>? = null
        var bubble: Boolean? = null
        vm.searchHotWordsLiveData.observeForever { words = it }
        vm.showAiEnterBubbleLiveData.observeForever { bubble = it }
        vm.loadSearchHotWord()
        vm.checkShowAiEnterDialog()
        StandInServer.await { words != null && bubble != null }
        // Order matters: the list comparison goes element by element.
        assertEquals(listOf("Block Drop", "Kart Party", "Chess Duel", "Ninja Run", "Tower Tactics"), words)
        assertTrue(bubble!!)
    }
}
