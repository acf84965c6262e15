/*
 * Checks the tracking library against a local JDK HTTP server and against its system backend. The
 * first test points the library at the server through the onetrack.server system property, tracks
 * ten events, and expects one batch posted to /pubsub/batch that carries the project key, all ten
 * events and each event's app id; no second upload may follow within 200 ms. The second registers
 * a SystemTrackImp, disables the registry, and checks that an event starts no service. Both tests
 * restore the global state they change in finally blocks.
 */
package com.xiaomi.onetrack

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import com.xiaomi.onetrack.api.SystemTrackImp
import com.xiaomi.onetrack.api.TrackImpRegistry
import com.xiaomi.onetrack.app.AppContext
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class OneTrackTest {

    @Test
    fun eventsReachTheServerInOneBatchWithCommonFields() {
        // The handler runs on the server's threads, so a blocking queue hands each upload's path
        // and parsed body to the test thread.
        val uploads = LinkedBlockingQueue<Pair<String, JSONObject>>()
        // Port 0 picks a free port, and a backlog of 0 leaves the backlog at the system default.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                uploads.add(ex.requestURI.path to JSONObject(ex.requestBody.readBytes().decodeToString()))
                // Length -1 sends the 200 with no body, and close ends the exchange so the
                // client's request completes.
                ex.sendResponseHeaders(200, -1)
                ex.close()
            }
            start()
        }
        // The property is set before createInstance so the new instance can read the server
        // address, and it is cleared in finally so later tests do not use it.
        System.setProperty("onetrack.server", "http://127.0.0.1:${server.address.port}")
        try {
            val config = Configuration.Builder().setAppId("app-1").setProjectId("proj-1")
                .setInternational(true).setRegion("SG").setMode(OneTrack.Mode.APP).build()
            val track = OneTrack.createInstance(ApplicationProvider.getApplicationContext(), config)
            // Ten events with ids g0 to g9, so the last one, index 9, must carry "g9".
            repeat(10) { track.track("game_click", mapOf("game_id" to "g$it", "loc" to "SG")) }

            // poll waits up to 5 s and returns null on timeout, which the !! turns into a failure.
            val (path, body) = uploads.poll(5, TimeUnit.SECONDS)!!
            assertEquals("/pubsub/batch", path)
            assertEquals("proj-1", body.getString("key"))
            val events = body.getJSONArray("events")
            assertEquals(10, events.length())
            val last = events.getJSONObject(9)
            assertEquals("game_click", last.getString("event"))
            assertEquals("g9", last.getJSONObject("params").getString("game_id"))
            assertEquals("app-1", last.getString("app_id"))
            // A second poll that gets nothing within 200 ms shows all ten events went in the first
            // batch.
            assertEquals(null, uploads.poll(200, TimeUnit.MILLISECONDS))
        } finally {
            System.clearProperty("onetrack.server")
            server.stop(0)
        }
    }

    @Test
    fun aDisabledSystemBackendHandsNoEventToTheSystemService() {
        AppContext.init(ApplicationProvider.getApplicationContext())
        val app = AppContext.getContext() as Application
        val system = SystemTrackImp(Configuration.Builder().setAppId("app-1").build(), emptyMap())
        TrackImpRegistry.getInstance().register(system)
        // The enabled flag belongs to the registry singleton, hence the reset in finally.
        TrackImpRegistry.getInstance().setEnabled(false)
        try {
            system.onEvent("game_click", "{}")
            // nextStartedService is null when no service was started, so the disabled backend
            // passed nothing on.
            assertNull(shadowOf(app).nextStartedService)
        } finally {
            TrackImpRegistry.getInstance().setEnabled(true)
        }
    }
}
