/*
 * WorkManager job that tries to show one local push; the work succeeds only when LocalPushManager
 * reports it shown, otherwise it fails.
 */
package com.fenririx.play.local

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

class LocalPushWork(val appContext: Context, params: WorkerParameters) :
    Worker(appContext, params) {
    override fun doWork(): Result {
        return if (LocalPushManager.instance.tryShowPush()) {
            Result.success()
        } else {
            Result.failure()
        }
    }
}
