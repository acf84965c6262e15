package com.fenririx.play.dialing

import android.app.job.JobScheduler
import androidx.test.core.app.ApplicationProvider
import app.privacy.Consent
import com.fenririx.play.MainApplication
import com.fenririx.play.helper.PreDataHelper
import config.StandInServer
import java.net.ConnectException
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class DialingJobServiceTest {
    @get:Rule
    val server = StandInServer()

    private fun logged(text: String) = ShadowLog.getLogsForTag("DialingJobService").any { text in it.msg }

    @After
    fun clearConsent() = Consent.set(null)

    @Test
    fun theJobFetchesTheUrlListTimesEachUrlAndReportsOncePerTask() {
        // A start of the app after the consent schedules the job with the others; the system runs it.
        Consent.set(true)
        val app = ApplicationProvider.getApplicationContext<MainApplication>()
        app.onCreate()
        val scheduler = app.getSystemService(JobScheduler::class.java)!!
        val job = { scheduler.allPendingJobs.singleOrNull { it.service.className == DialingJobService::class.java.name } }
        StandInServer.await { job() != null }
        assertTrue(job()!!.isPeriodic)
        val service = Robolectric.setupService(DialingJobService::class.java)
        service.onStartJob(null)
        // The server's report path refuses a report without timings, so "finish" means the timed list arrived.
        StandInServer.await { logged("report task") }
        assertTrue(logged("report task finish"))
        assertTrue(PreDataHelper.dialingRecord > System.currentTimeMillis())

        // The next task time has not come: a second start fetches nothing.
        service.onStartJob(null)
        assertTrue(logged("do not need update"))
    }

    @Test
    fun aStartBeforeTheTaskIsDueEndsTheJob() {
        PreDataHelper.dialingRecord = System.currentTimeMillis() + 60_000
        val service = Robolectric.setupService(DialingJobService::class.java)
        service.onStartJob(null)
        assertTrue(shadowOf(service).isJobFinished)
    }

    @Test
    fun aUrlThatCannotBeReachedIsSkippedAndTheOthersAreReported() {
        PreDataHelper.dialingRecord = 0 // the task is due
        val service = Robolectric.setupService(DialingJobService::class.java)
        // The task's page URL does not connect; its image URL does.
        DialingJobService::class.java.getDeclaredField("httpClient").apply { isAccessible = true }.set(service,
            OkHttpClient.Builder().addInterceptor { if (it.request().url.encodedPath.endsWith(".html")) throw ConnectException() else it.proceed(it.request()) }.build())
        service.onStartJob(null)
        StandInServer.await { shadowOf(service).isJobFinished }
        assertTrue(logged("report task finish"))
    }
}
