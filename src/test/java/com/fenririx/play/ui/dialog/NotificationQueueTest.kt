/*
 * Queues two invitation notifications while the current activity is marked as in the background.
 * It then marks the activity as in the foreground and asks NotificationQueue, from a
 * HandlerThread, to show what is pending. Idling the worker looper and then the main looper lets
 * that call run and its dialogs appear, and both must be showing. A second call must add no
 * dialog.
 */
package com.fenririx.play.ui.dialog

import android.app.Activity
import android.os.HandlerThread
import android.os.Looper
import com.fenririx.nimlib.signalling.Invitation
import com.fenririx.play.ui.ForegroundActivityManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class NotificationQueueTest {
    @Test
    fun pendingInvitesShownFromAWorkerThreadAllShowAndLeaveTheQueue() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val foreground = ForegroundActivityManager.instance
        foreground.setCurrentActivity(activity)
        // With the app marked as in the background, the two enqueued items are expected to wait in
        // the queue.
        foreground.inForeground = false
        val queue = NotificationQueue.getInstance()
        queue.enqueue(InvitationNotification(Invitation("c1", "u_ava", "r1", "")))
        queue.enqueue(InvitationNotification(Invitation("c2", "u_bob", "r2", "")))

        foreground.inForeground = true
        val worker = HandlerThread("worker").apply { start() }
        worker.threadHandler.post { queue.showPendingNotifications() }
        // The worker looper runs first; anything it posts to the main thread runs when the main
        // looper is idled next.
        shadowOf(worker.looper).idle()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(2, ShadowDialog.getShownDialogs().count { it is TopNotificationDialog && it.isShowing })
        // Nothing is left to show on the next resume.
        worker.threadHandler.post { queue.showPendingNotifications() }
        shadowOf(worker.looper).idle()
        shadowOf(Looper.getMainLooper()).idle()
        // The check counts shown dialogs, not just those still showing, so a count that stays at 2
        // means the second call added none.
        assertEquals(2, ShadowDialog.getShownDialogs().count { it is TopNotificationDialog })
        // The worker thread is stopped so that it does not outlive the test.
        worker.quit()
    }
}
