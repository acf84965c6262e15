/*
 * Checks the boost flow against the server rule. BoostConfigLoader fetches a BoostData, and
 * BoostHelper.start is given it with a callback that records each event_type. Once
 * BoostHelper.ready is set, an interceptor for game g05 answers matching requests from the cached
 * files. fetchConfig and start both finish asynchronously, so StandInServer.await polls for each
 * before the next step.
 */
package com.fenririx.boost

import android.net.Uri
import com.fenririx.play.boost.BoostConfigLoader
import config.StandInServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BoostHelperTest {
    @get:Rule
    val server = StandInServer()

    @Test
    fun configuredZipsAreCachedAndServeTheGamesFilesToTheWebView() {
        var data: BoostData? = null
        BoostConfigLoader().fetchConfig { data = it }
        StandInServer.await { data != null }
        val events = mutableListOf<Any?>()
        BoostHelper.start(data!!) { _, info -> events.add(info["event_type"]) }
        StandInServer.await { BoostHelper.ready.get() }
        assertEquals(listOf("request", "request_succ"), events)

        // runBlocking holds the test thread until getBoostExecutor returns, with the work itself
        // run on Dispatchers.IO.
        val interceptor = runBlocking(Dispatchers.IO) { BoostHelper.getBoostExecutor("g05") }!!
        val response = interceptor.resolve(Uri.parse("https://cdn.example/js/boost.js"))!!
        assertEquals("window.boosted = 'g05';", response.data.reader().readText())
        assertEquals("*", response.responseHeaders["Access-Control-Allow-Origin"])
        // A file name the game's files do not contain resolves to null.
        assertNull(interceptor.resolve(Uri.parse("https://cdn.example/js/other.js")))
    }
}
