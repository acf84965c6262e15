/*
 * Checks that a boot broadcast makes StartupReceiver schedule job 200 for
 * ActiveNotificationScheduler with any network type. It also checks that nothing is scheduled once
 * the is_active_notification_scheduled flag in glgm_self_update preferences is true. The first
 * boot goes through a system broadcast. The second calls onReceive directly after all jobs are
 * cancelled, so the only change between the two boots is the flag.
 */
package com.xiaomi.glgm.base.receiver

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.xiaomi.glgm.localpush.scheduler.ActiveNotificationScheduler
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartupReceiverTest {
    @Test
    fun bootSchedulesTheNotificationPlanJobOnceUntilThePlanIsSet() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val jobs = app.getSystemService(JobScheduler::class.java)!!
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
        // The broadcast is delivered on the main looper, so the looper must be idled before the
        // job is looked up.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        val job = jobs.getPendingJob(200)!!
        assertEquals(ActiveNotificationScheduler::class.java.name, job.service.className)
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.networkType)
        // Once the plan is set, a later boot schedules nothing.
        jobs.cancelAll()
        // commit writes synchronously, unlike apply, so the flag is stored before onReceive reads
        // it.
        app.getSharedPreferences("glgm_self_update", 0).edit().putBoolean("is_active_notification_scheduled", true).commit()
        StartupReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertEquals(0, jobs.allPendingJobs.size)
    }
}
