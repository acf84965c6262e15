/*
 * Queues two tasks on ForegroundRunnableService, then builds the service by hand from the intent
 * the first enqueue started, because Robolectric records started services without running them. A
 * latch waits for both tasks to finish. The test then checks the order they ran in and the channel
 * of the foreground notification.
 */
package com.fenririx.play.service

import app.miui.AppContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ForegroundRunnableServiceTest {
    @Test
    fun queuedWorkRunsInOrderUnderAForegroundNotification() {
        val order = mutableListOf<Int>()
        // The count of 2 matches the two tasks queued below; each one counts down once.
        val done = CountDownLatch(2)
        ForegroundRunnableService.enqueue { order += 1; done.countDown() }
        ForegroundRunnableService.enqueue { order += 2; done.countDown() }

        // Each enqueue starts the service in the foreground; the first start runs the whole queue.
        val start = shadowOf(AppContextHolder.application).nextStartedService
        assertEquals(ForegroundRunnableService::class.java.name, start.component!!.className)
        // A single start command is delivered, with startId 1; the second recorded start is never
        // run.
        val service = Robolectric.buildService(ForegroundRunnableService::class.java, start).create().startCommand(0, 1).get()

        // The five-second bound makes a task that never runs fail the test instead of hanging it.
        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertEquals(listOf(1, 2), order)
        assertEquals("default_notification_channel_shortcut", shadowOf(service).lastForegroundNotification.channelId)
    }
}
