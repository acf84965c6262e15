package com.fenririx.play.game.multiPlayer.socialService

import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CheckGemRequestTest {
    @get:Rule val server = StandInServer()

    private fun check(gameId: String): Boolean? {
        var done = false
        var enough: Boolean? = null
        CheckGemRequest().checkCoinsEnough(gameId) { enough = it; done = true }
        StandInServer.await { done }
        return enough
    }

    @Test
    fun coinsCoverAGameAndAFailedCheckIsNullNotFalse() {
        // A new player's coins cover the 20 that game g11 costs.
        assertEquals(true, check("g11"))
        // The server's error answer for an unknown game reaches the caller as null.
        assertNull(check("no-such-game"))
    }
}
