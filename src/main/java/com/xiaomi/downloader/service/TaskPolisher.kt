/*
 * Decides whether a task downloads in several fragments or as one stream, based on whether the
 * server honors byte ranges. detectRangeSupport sends an asynchronous HEAD request, reads
 * Accept-Ranges and calls polish4RangeSupport or polish4RangeNotSupport. Those move
 * originRangeSupport from UNKNOWN to a known state. When the answer flips, they also delete the
 * stored fragments, record rangeSupportChange and persist the task. polish clears the progress
 * counters and deletes the local file; it does not call update() itself, so its caller must
 * persist the task.
 */
package com.xiaomi.downloader.service

import android.util.Log
import com.xiaomi.downloader.database.Fragment
import download.HttpClientProvider
import app.media.SuperDownloadManager
import com.xiaomi.downloader.database.SuperTask
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

fun SuperTask.polish() {
    currentBytes = 0
    notifyLastProgress = 0
    speed = 0
    startTime = 0
    endTime = 0
    val file = File(getOrCreateLocalFileUri())
    if (file.exists()) {
        file.delete()
    }
}

/**
 * superTask.uri must be non-null because of the !!. A transport failure and a non-2xx response
 * both report code 1001 with a null fragment; all callbacks run on OkHttp's callback thread.
 */
fun detectRangeSupport(superTask: SuperTask, successFunc: (SuperTask) -> Unit, failFunc: (SuperTask, Fragment?, Int) -> Unit) {
    val request = Request.Builder()
        .url(superTask.uri!!)
        .method("HEAD", null).build()
    // newBuilder().build() derives a client from the shared one, keeping its connection pool and
    // settings.
    val call = HttpClientProvider.getOrCreateClient().newBuilder().build().newCall(request)
    call.enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            superTask.log("rangeSupportDetector fail! e = ${e.message}", Log.ERROR)
            failFunc.invoke(superTask, null, 1001)
        }

        override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
                val acceptRange = response.header("Accept-Ranges")
                // Kotlin's equals on a nullable String treats a missing header as a mismatch,
                // which routes to the not-supported branch; the match is case-sensitive.
                if (acceptRange.equals("bytes")) {
                    superTask.log("206 Partial Content, server support range! download by multi-fragment!")
                    superTask.polish4RangeSupport()
                } else {
                    superTask.log("416 Requested Range Not Satisfiable, server do NOT support range!", Log.WARN)
                    superTask.polish4RangeNotSupport()
                }

                // totalBytes is filled only while it is still unknown. A missing Content-Length
                // defaults to "0", which leaves it at 0.
                if (superTask.totalBytes == 0L) {
                    superTask.totalBytes = response.header("Content-Length", "0")?.toLong() ?: 0L
                    superTask.update()
                }

                successFunc.invoke(superTask)
            } else {
                failFunc.invoke(superTask, null, 1001)
            }
            // The response is closed after the callbacks have run.
            response.close()
        }
    })
}

fun SuperTask.polish4RangeNotSupport() {
    // Resumes in the same state only log; a first detection sets single-stream mode; a change from
    // SUPPORT also discards the earlier fragments and partial file.
    when (originRangeSupport) {
        RangeSupport.UNKNOWN -> {
            // 初始状态
            log("start download with RANGE_NOT_SUPPORT!")
            threadCount = 1
            fragmentCount = 1
            originRangeSupport = RangeSupport.NOT_SUPPORT
            update()
        }
        RangeSupport.NOT_SUPPORT -> {
            // 不支持后再次resume
            log("continue download with RANGE_NOT_SUPPORT!")
        }
        RangeSupport.SUPPORT -> {
            // 任务状态，由支持再变成不支持
            log("change from original RANGE_SUPPORT to RANGE_NOT_SUPPORT!", Log.WARN)
            // The transaction commits the fragment deletion and the task update together; a failed
            // deletion is logged and the reset continues.
            SuperDownloadManager.db.runInTransaction {
                try{
                    SuperDownloadManager.fragmentDao.deleteByTaskId(taskId)
                }catch (e:Exception){
                    log("SUPPORT, delete exception = ${e.message}", Log.ERROR)
                }
                // polish runs before the counters are set, so the single-stream download restarts
                // from byte zero on an empty file.
                polish()
                threadCount = 1
                fragmentCount = 1
                originRangeSupport = RangeSupport.NOT_SUPPORT
                rangeSupportChange = RangeSupportChange.TO_NOT_SUPPORT
                update()
            }
        }
    }
}

fun SuperTask.polish4RangeSupport() {
    when (originRangeSupport) {
        RangeSupport.UNKNOWN -> {
            // 初始状态
            log("start download with RANGE_SUPPORT!")
            // threadCount comes from supportFragmentCount and fragmentCount from
            // notSupportFragmentCount; with the defaults both are 3.
            threadCount = FragmentConfig.supportFragmentCount
            fragmentCount = FragmentConfig.notSupportFragmentCount
            originRangeSupport = RangeSupport.SUPPORT
            update()
        }
        RangeSupport.SUPPORT -> {
            // 支持后再次resume
            log("continue download with RANGE_SUPPORT!", Log.WARN)
        }
        RangeSupport.NOT_SUPPORT -> {
            // 任务状态,由不支持再变成支持
            log("change from original RANGE_NOT_SUPPORT to RANGE_SUPPORT!", Log.WARN)
            // Unlike the opposite change, this path does not call polish, so currentBytes and the
            // local file are kept.
            SuperDownloadManager.db.runInTransaction {
                try{
                    SuperDownloadManager.fragmentDao.deleteByTaskId(taskId)
                }catch (e:Exception){
                    log("NOT_SUPPORT, delete exception = ${e.message}", Log.ERROR)
                }
                threadCount = FragmentConfig.supportFragmentCount
                fragmentCount = FragmentConfig.notSupportFragmentCount
                originRangeSupport = RangeSupport.SUPPORT
                rangeSupportChange = RangeSupportChange.TO_SUPPORT
                update()
            }
        }
    }
}
