package com.fenririx.play.category

import android.os.Bundle
import com.fenririx.play.home.GameItem
import com.fenririx.play.home.HomeStandIn
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CategoryGamesViewModelTest {
    @get:Rule val server = HomeStandIn()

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
        assertNull(casualLast)
    }
}
