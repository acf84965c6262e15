package com.fenririx.play.dialing

import com.fenririx.play.helper.PreDataHelper
import config.StandInServer
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class DialingJobServiceTest {
    @get:Rule
    val server = StandInServer()

    private fun logged(text: String) = ShadowLog.getLogsForTag("DialingJobService").any { text in it.msg }

    @Test
    fun theJobFetchesTheUrlListTimesEachUrlAndReportsOncePerTask() {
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
}
