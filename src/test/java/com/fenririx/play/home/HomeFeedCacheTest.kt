package com.fenririx.play.home

import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeFeedCacheTest {
    @get:Rule val server = HomeStandIn()

    @Test
    fun aFeedRefreshedWithinTwoHoursIsShownFromTheGamesTable() {
        var fetched: List<GameItem>? = null
        // observeForever needs no lifecycle owner, so the live data can be read in a plain test.
        HomeViewModel(null).apply { refreshLiveData.observeForever { fetched = it }; initData() }
        StandInServer.await { fetched != null }
        // The next start reads the stored page instead of asking the server.
        stubserver.GameCenterServer.stop()
        var cached: List<GameItem>? = null
        HomeViewModel(null).apply { initLiveData.observeForever { cached = it }; initData() }
        StandInServer.await { cached != null }
        assertEquals(fetched!!.map { it.title }, cached!!.map { it.title })
    }
}
