/*
 * Checks that an error mapped from server code 4004 still reaches FriendMatchCallback as not-found
 * after a later 4000 error is mapped, so the earlier result must not change with later mapping.
 */
package com.fenririx.play.game.multiPlayer.socialService

import app.net.ErrorMapper
import com.fenririx.repository.retrofit.error.ServerException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FriendMatchCallbackTest {

    @Test
    fun gameNotFoundKeepsItsCodeWhenAnotherServerErrorFollows() {
        val notFound = ErrorMapper.mapError(ServerException(4004, "game not found"))
        // Another request fails on the server before this error is delivered.
        ErrorMapper.mapError(ServerException(4000, "no players"))
        var result: Pair<Boolean, Boolean>? = null
        FriendMatchCallback { ok, notFoundFlag -> result = ok to notFoundFlag }.onError(notFound)
        // ok is false and the not-found flag is true.
        assertEquals(false to true, result)
    }
}
