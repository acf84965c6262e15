/*
 * Calls MiAdsRequest against the server rule inside runBlocking: getAds for the query block must
 * return only the game titled Block Drop, carrying the requested tag id, and trackUrl on its first
 * view-monitor URL must leave exactly one recorded track path on GameCenterServer.
 */
package com.fenririx.play.ad.miAds

import config.StandInServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.GameCenterServer

@RunWith(RobolectricTestRunner::class)
class MiAdsRequestTest {
    @get:Rule val server = StandInServer()

    @Test
    fun aSignedAdsRequestGetsTheAdsForItsQueryAndTheirViewIsTracked() = runBlocking {
        val request = MiAdsRequest()
        val ads = request.getAds("block", "1.536.4.1", "2.11", 6)!!
        assertEquals(listOf("Block Drop"), ads.map { it.title })
        assertEquals("1.536.4.1", ads[0].tagId)
        request.trackUrl(ads[0].viewMonitorUrls[0])
        assertEquals(listOf("/track/view?tag=1.536.4.1&ad=g01"), GameCenterServer.adTracks)
    }
}
