/*
 * Runs the downloader against a local HTTP server that serves a random 96 KiB body slowly in byte
 * ranges and records each Range header. DownloadService is built by hand and gets each command by
 * direct delivery: the start intent the manager sent, then a pause or pause-all intent, then the
 * resume intent. The first test checks that a download paused midway ends with the whole file and
 * exactly three 32 KiB range requests. The second checks that pause-all leaves a running task
 * paused.
 */
package app.media

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.privacy.PrivacyManager
import com.sun.net.httpserver.HttpServer
import com.xiaomi.downloader.service.DownloadService
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.net.InetSocketAddress
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class SuperDownloadManagerTest {
    /**
     * The fixed seed gives the same body on each run. 96 * 1024 = 98304 bytes, which is three
     * ranges of 32768.
     */
    private val body = Random(7).nextBytes(96 * 1024)
    /**
     * Synchronized because the server's handler threads add to it while the test thread reads it.
     */
    private val ranges = Collections.synchronizedList(mutableListOf<String>())
    /**
     * Grows by 1024 per chunk written; the tests use it only to see that a transfer is under way.
     */
    private val sent = AtomicInteger()

    /**
     * Port 0 lets the system pick a free port, which the tests read back from server.address.port.
     */
    private fun server() = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/game.apk") { ex ->
            ex.responseHeaders.add("Accept-Ranges", "bytes")
            val range = ex.requestHeaders.getFirst("Range")
            if (ex.requestMethod == "HEAD") {
                ex.responseHeaders.add("Content-Length", body.size.toString())
                // A length of -1 sends no body, so HEAD reports the size without data.
                ex.sendResponseHeaders(200, -1)
            } else {
                ranges.add(range)
                // Expects a closed range. For example, "bytes=32768-65535" gives from 32768 and to
                // 65535, so 32768 bytes are sent.
                val (from, to) = range.removePrefix("bytes=").split("-").map { it.toInt() }
                ex.sendResponseHeaders(206, (to - from + 1).toLong())
                // slow enough that a pause lands in the middle of every range
                for (i in from..to step 1024) {
                    // minOf keeps a chunk inside the range; here every range is a multiple of
                    // 1024, so each chunk is full.
                    ex.responseBody.write(body, i, minOf(1024, to - i + 1))
                    ex.responseBody.flush()
                    sent.addAndGet(1024)
                    // At 15 ms per KiB, a 32 KiB range takes about half a second.
                    Thread.sleep(15)
                }
            }
            ex.close()
        }
        start()
    }

    /**
     * Each round idles the main looper so posted callbacks run, and the assertion fails the test
     * after 20 seconds.
     */
    private fun waitFor(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!check()) {
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    @Test
    fun downloadsInRangesAcrossPauseAndResume() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val server = server()
        val dest = File(app.filesDir, "dl/game.apk")
        // Reports free space for the destination folder, since Robolectric has none registered for
        // it.
        ShadowStatFs.registerStats(dest.parentFile, 100_000, 100_000, 100_000)
        val states = mutableListOf<String>()

        PrivacyManager.getInstance().agreePrivacy()
        val url = "http://127.0.0.1:${server.address.port}/game.apk"
        val taskId = SuperDownloadManager.enqueue(SuperRequest(Uri.parse(url), "com.example.game", destinationUri = Uri.fromFile(dest)))
        SuperDownloadManager.registerRefreshListener(taskId) { states.add(it.status) }
        val service = Robolectric.buildService(DownloadService::class.java).create().get()
        fun deliver(intent: Intent) = service.onStartCommand(intent, 0, 1)
        // The parts started on consent start services of their own (analytics): the downloader gets its commands.
        fun nextCommand() = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == DownloadService::class.java.name }
        deliver(nextCommand())

        // Waiting for more than 12 KiB to be sent makes the pause land after the transfer has
        // begun.
        waitFor("progress") { sent.get() > 12 * 1024 }
        // command_type 1 with the task id is the command these tests use to pause one task.
        // command_type 4 with no task id pauses every task.
        deliver(Intent(app, DownloadService::class.java).putExtra("command_type", 1).putExtra("task_id", taskId))
        waitFor("pause") {
            // The task is treated as paused once each of its fragments is paused or already
            // finished.
            SuperDownloadManager.fragmentDao.getFragments(taskId).all { it.status == "paused" || it.status == "successful" }
        }
        val pausedAt = SuperDownloadManager.getTask(taskId)!!
        assertEquals("paused", pausedAt.status)
        // A byte count below the body size shows that the pause came before the end.
        assertTrue(pausedAt.currentBytes < body.size)

        // The resume goes out as a service start, which nextCommand picks up and delivers.
        SuperDownloadManager.sendResumeCommand(taskId)
        deliver(nextCommand())
        waitFor("success") { SuperDownloadManager.getTask(taskId)!!.status == "successful" }
        // A last idle lets the refresh listener record the final status.
        shadowOf(Looper.getMainLooper()).idle()
        server.stop(0)

        // Sorted because the ranges are fetched in parallel and may be recorded in any order.
        assertEquals(listOf("bytes=0-32767", "bytes=32768-65535", "bytes=65536-98303"), ranges.sorted())
        assertArrayEquals(body, dest.readBytes())
        assertTrue(states.toString(), states.containsAll(listOf("paused", "successful")))
    }

    @Test
    fun pauseAllStopsARunningDownload() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val server = server()
        val dest = File(app.filesDir, "dl/all.apk")
        ShadowStatFs.registerStats(dest.parentFile, 100_000, 100_000, 100_000)
        PrivacyManager.getInstance().agreePrivacy()
        val url = "http://127.0.0.1:${server.address.port}/game.apk"
        val taskId = SuperDownloadManager.enqueue(SuperRequest(Uri.parse(url), "com.example.all", destinationUri = Uri.fromFile(dest)))
        val service = Robolectric.buildService(DownloadService::class.java).create().get()
        service.onStartCommand(generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == DownloadService::class.java.name }, 0, 1)

        waitFor("progress") { sent.get() > 12 * 1024 }
        service.onStartCommand(Intent(app, DownloadService::class.java).putExtra("command_type", 4), 0, 2)
        waitFor("pause") {
            SuperDownloadManager.fragmentDao.getFragments(taskId).all { it.status == "paused" || it.status == "successful" }
        }
        server.stop(0)
        assertEquals("paused", SuperDownloadManager.getTask(taskId)!!.status)
    }
}
