/*
 * Runs ActiveNotificationScheduler's jobs by hand and follows the chain they form. Plan job 200
 * schedules group job 300. Each run of 300 posts a notification, and the run that ends the group
 * schedules job 301. run builds the service and calls onStartJob with a JobParameters, made by
 * reflection, that carries the job id and extras. Pending jobs and posted notifications are read
 * from the platform services' shadows.
 */
package com.xiaomi.glgm.localpush.scheduler

import android.app.NotificationManager
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.os.PersistableBundle
import androidx.test.core.app.ApplicationProvider
import com.xiaomi.glgm.base.activity.JoinActivity
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActiveNotificationSchedulerTest {
    @get:Rule val server = StandInServer()

    /**
     * Uses the public JobParameters constructor with 13 parameters, passing the id third and the
     * extras fourth, with null, 0 or false everywhere else.
     */
    private fun run(id: Int, extras: PersistableBundle) = Robolectric.buildService(ActiveNotificationScheduler::class.java).create().get()
        .onStartJob(JobParameters::class.java.constructors.first { it.parameterCount == 13 }.newInstance(null, null, id, extras, null, null, 0, false, false, false, null, null, null) as JobParameters)

    @Test
    fun thePlanJobSchedulesGroupZeroWhoseJobPostsItsNotificationThatOpensTheLink() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val jobs = app.getSystemService(JobScheduler::class.java)!!
        val nm = app.getSystemService(NotificationManager::class.java)
        run(200, PersistableBundle())
        StandInServer.await { jobs.getPendingJob(300) != null }
        val group = jobs.getPendingJob(300)!!
        // 1440 minutes × 60,000 ms is 86,400,000 ms, a one-day delay before the group's first
        // showing.
        assertEquals(1440 * 60_000L, group.minLatencyMillis)
        // The group job gets back the extras it was scheduled with.
        run(300, group.extras)
        StandInServer.await { shadowOf(nm).allNotifications.isNotEmpty() }
        val n = shadowOf(nm).allNotifications.single()
        assertEquals("New posts about your games", shadowOf(n).contentTitle)
        // Sending the content intent and then idling the looper starts whatever the notification
        // opens, which is read next from the application's shadow.
        n.contentIntent.send()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val open = shadowOf(app).nextStartedActivity
        assertEquals(JoinActivity::class.java.name to "games://com.xiaomi.glgm/main", open.component!!.className to open.dataString)
        // Its second showing ends the group (2 times): the next group's job follows, three days on.
        run(300, group.extras)
        assertEquals(2, shadowOf(nm).allNotifications.size)
        // 4320 minutes × 60,000 ms is 259,200,000 ms, the three days given in the comment above.
        assertEquals(4320 * 60_000L, jobs.getPendingJob(301)!!.minLatencyMillis)
    }
}
