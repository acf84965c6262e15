/*
 * Loads the AI game list, checks the three records, the last-page flag and the today flag, then
 * deletes the first record and reloads to confirm that only the other two remain.
 */
package com.fenririx.play.aiGames

import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AiGamesTest {
    @get:Rule
    val server = StandInServer()

    @Test
    fun recordsLoadAndADeletedOneIsGone() {
        val model = AiGameViewModel()
        model.loadData(true)
        StandInServer.await { model.aiGameItemsLiveData.value != null }
        val first = model.aiGameItemsLiveData.value!!
        assertEquals(listOf("My Pet Runner", "My Maze Maker", "My Space Quiz"), first.map { it.gameName })
        assertEquals(true, model.lastPageLiveData.value)
        assertEquals(99, first[0].itemType) // the AI games list's row type
        var today: Boolean? = null
        AiGameTodayLoader().loadToday { today = it }
        StandInServer.await { today != null }
        assertTrue(today!!)

        model.deleteAiGame(first[0].gameId)
        // Nothing signals when the delete is done, so a short sleep gives it time to reach the
        // server before the reload.
        Thread.sleep(300)
        model.loadData(true)
        // The wait checks the size because the live data still holds the old three-row list until
        // the reload lands.
        StandInServer.await { model.aiGameItemsLiveData.value!!.size == 2 }
        assertEquals(listOf("My Maze Maker", "My Space Quiz"), model.aiGameItemsLiveData.value!!.map { it.gameName })
    }
}
