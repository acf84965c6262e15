package com.fenririx.play.search

import com.fenririx.play.helper.PreDataHelper
import com.fenririx.play.home.GameItem
import com.fenririx.play.home.HomeStandIn
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchViewModelTest {
    @get:Rule val server = HomeStandIn()

    @Test
    fun aSearchShowsOnlyMatchesAndKeepsTheWordInHistory() {
        val vm = SearchViewModel()
        vm.initData()
        // Typed letters are matched against the name dictionary the server gives.
        var names: List<String>? = null
        vm.searchKeyWordsLiveData.observeForever { names = it }
        StandInServer.await { vm.updateSearchContent("ra"); names != null }
        assertTrue("Desert Rally" in names!! && names!!.all { it.contains("ra", true) })
        var results: List<GameItem>? = null
        vm.searchResultLiveData.observeForever { results = it }
        vm.searchGame("kart")
        StandInServer.await { results != null }
        assertEquals(listOf("Kart Party"), results!!.map { it.title })
        assertEquals(listOf("kart"), vm.searchHistoryLiveData.value)
        assertTrue(PreDataHelper.searchHistory!!.contains("kart"))
    }
}
