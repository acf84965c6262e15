package com.fenririx.play.favourite

import androidx.core.os.bundleOf
import app.gamerecord.GamesDBTracker
import app.miui.AppContextHolder
import com.fenririx.play.home.GameItem
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FavouritesTest {
    @get:Rule
    val server = StandInServer()

    @Test
    fun aFavouriteShowsUntilDeletedThenPlayFetchesARandomGame() {
        val context = AppContextHolder.getContext()
        GamesDBTracker.updateGameFavourite(context, GameItem("Word Trip", docid = "g3"))
        val model = FavouriteDetailViewModel().apply { parseData(bundleOf(FavouriteDetailViewModel.PAGE_TYPE to 1)) }
        model.loadData(refresh = true)
        StandInServer.await { model.refreshLiveData.value != null }
        val shown = model.refreshLiveData.value!!
        assertEquals(listOf("Word Trip"), shown.map { it.title })

        model.deleteFavouriteGame(shown[0])
        StandInServer.await { GamesDBTracker.queryFavourites(context, 0L, 20).isNullOrEmpty() }
        model.loadData(refresh = true)
        StandInServer.await { model.noDataLiveData.value == true }
        assertEquals(true, model.noDataLiveData.value)

        model.loadRankGame()
        StandInServer.await { model.rankGameLiveData.value != null }
        assertNotEquals(GameItem.ITEM_TYPE_ERROR, model.rankGameLiveData.value!!.itemViewType)
    }
}
