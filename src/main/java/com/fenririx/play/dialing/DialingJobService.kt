/*
 * Runs as a periodic background job that fetches a list of hosts, sends one GET to each and
 * reports the timings back. onStartJob saves the JobParameters and calls requestTestList, which
 * does nothing until the stored due time has passed. On success, dialHosts probes the hosts on a
 * new thread because OkHttp's execute blocks, and the results go to DialingReportLoader. Every
 * branch ends in jobFinished with the saved params, which onStartJob's true return requires.
 */
package com.fenririx.play.dialing

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import app.dialing.DialingReportLoader
import app.dialing.DialingTestListLoader
import app.data.DataLoader.LoadCallback
import com.fenririx.Logger
import com.fenririx.play.helper.PreDataHelper
import com.fenririx.repository.retrofit.error.ResponseThrowable
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class DialingJobService : JobService() {

    private val tag = "DialingJobService"

    private var httpClient: OkHttpClient? = null

    private var port = 10010

    private var params: JobParameters? = null

    private fun requestTestList() {
        // dialingRecord holds the ntt value from the last task list as a millisecond time, and
        // until that time the job ends without any network request.
        if (PreDataHelper.dialingRecord > System.currentTimeMillis()) {
            Logger.log(tag, "do not need update")
            jobFinished(params, false)
            return
        }
        DialingTestListLoader().load(object : LoadCallback<DialingTaskData> {
            override fun onSuccess(data: List<DialingTaskData>?) {
                if (data.isNullOrEmpty()) {
                    jobFinished(params, false)
                    return
                }
                val taskData = data[0]
                Logger.log(tag, "request test list finish")
                // This is stored before dialing, so the next run is skipped until ntt even if
                // probing or reporting later fails.
                PreDataHelper.dialingRecord = taskData.ntt
                // do dialing
                if (!taskData.list.isNullOrEmpty()) {
                    thread { this@DialingJobService.dialHosts(taskData) }
                } else {
                    jobFinished(params, false)
                }
            }

            override fun onError(throwable: ResponseThrowable) {
                Logger.log(tag, "request test list fail : $throwable")
                jobFinished(params, false)
            }
        })
    }

    private fun dialHosts(taskData: DialingTaskData) {
        // The client is built once and reused for every host here and in later dialHosts calls on
        // the same service instance.
        if (httpClient == null) {
            httpClient = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build()
        }
        val resultList = mutableListOf<DialingResultData>()
        val testList = taskData.list!!
        for (host: String in testList) {
            val okHttpClient = httpClient ?: continue
            val startTime = System.currentTimeMillis()
            val request = Request.Builder().url(host).get().build()
            var code = 0
            val dataSize: Int
            try {
                // A failure thrown from execute or while reading the body is logged and leaves
                // that host out of the report, while an HTTP error status is still recorded with
                // its code.
                val response = okHttpClient.newCall(request).execute()
                code = response.code
                // Body bytes are counted only for status 200, and any other code reports a size of
                // 0.
                dataSize = if (response.code == 200) (response.body?.bytes()?.size ?: 0) else 0
            } catch (e: Exception) {
                Logger.log(tag, "request url fail, $e")
                continue
            }
            resultList.add(
                DialingResultData(
                    host,
                    startTime,
                    System.currentTimeMillis(),
                    dataSize,
                    code,
                )
            )
        }

        // do report
        if (resultList.isNotEmpty()) {
            // The report carries the task's app, name and ntt together with one result per host
            // that answered.
            val reportData = DialingReportData(taskData.app, taskData.name, taskData.ntt, resultList)
            DialingReportLoader().report(reportData, object : LoadCallback<Any> {
                override fun onSuccess(data: List<Any>?) {
                    Logger.log(tag, "report task finish")
                    jobFinished(params, false)
                }

                override fun onError(throwable: ResponseThrowable) {
                    Logger.log(tag, "report task fail : $throwable")
                    jobFinished(params, false)
                }

            })
        } else {
            jobFinished(params, false)
        }
    }

    override fun onStartJob(params: JobParameters?): Boolean {
        this.params = params
        requestTestList()
        // Returning true tells the system the work continues asynchronously, so the job stays
        // active until jobFinished is called.
        return true
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        // Returning false asks the system not to reschedule this run when it is stopped early.
        return false
    }

    companion object {
        private const val JOB_ID = 700

        /** Runs the job every hour while online (a pending one is kept); it fetches only once its task is due. */
        fun schedule(context: Context) {
            val scheduler = context.getSystemService(JobScheduler::class.java) ?: return
            if (scheduler.getPendingJob(JOB_ID) != null) return
            scheduler.schedule(JobInfo.Builder(JOB_ID, ComponentName(context, DialingJobService::class.java))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).setPeriodic(TimeUnit.HOURS.toMillis(1)).build())
        }
    }
}
