/*
 * Handles a broadcast by logging it and asking ActiveNotificationScheduler to schedule its job.
 * Neither the context nor the intent is read. Any exception from scheduling is logged instead of
 * thrown.
 */
package com.xiaomi.glgm.base.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.xiaomi.glgm.localpush.scheduler.ActiveNotificationScheduler
import com.fenririx.Logger

class StartupReceiver : BroadcastReceiver() {
    private val tag: String = StartupReceiver::class.java.simpleName
    override fun onReceive(context: Context?, intent: Intent?) {
        Logger.d(
            tag,
            "Games StartupReceiver : onReceive"
        )
        startScheduler()
    }

    fun startScheduler() {
        try {
            ActiveNotificationScheduler.scheduleJob()
        } catch (e: Exception) {
            Logger.e(tag, e.message, e)
        }
    }
}
