/*
 * Follows a forced update from the settings page to the store: the activity shows its version
 * text, the positive button of its forced-update dialog schedules a job, and running that job's
 * service opens the store's details page for this app with startDownload=true. The job is looked
 * up by its id in JobScheduler and checked to target UpdateService before the service is created
 * and its job started by hand.
 */
package com.xiaomi.glgm.setting.update

import android.app.AlertDialog
import android.app.job.JobScheduler
import android.os.Looper
import com.xiaomi.glgm.setting.ui.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpdateServiceTest {
    @Test
    fun theSettingsPageShowsTheVersionAndItsForcedUpdateJobOpensTheStore() {
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertEquals("3.9.6default-NET-Online", activity.mVersion.text.toString()) // the manifest's version
        activity.forceUpdateDialog.show()
        activity.forceUpdateDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling runs any work the click posted to the main looper before the pending job is read.
        shadowOf(Looper.getMainLooper()).idle()
        // getPendingJob returns null when nothing was scheduled under id 504, and the !! turns
        // that into a failure.
        val job = activity.getSystemService(JobScheduler::class.java)!!.getPendingJob(504)!!
        assertEquals(UpdateService::class.java.name, job.service.className)
        val service = Robolectric.buildService(UpdateService::class.java).create().get()
        service.onStartJob(null) // as JobScheduler runs it
        assertEquals("mimarket://details?id=com.xiaomi.glgm&startDownload=true",
            shadowOf(service.application).nextStartedActivity.dataString)
    }
}
