/*
 * Restarts the process after a system locale or MIUI region change. It sets
 * PrefHelper.isLocaleChanged, unregisters itself and kills its own process from a background
 * thread.
 */
package com.fenririx.play.helper

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Process
import android.text.TextUtils
import kotlin.concurrent.thread

internal class LocaleReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (TextUtils.equals(
                "android.intent.action.LOCALE_CHANGED",
                intent.action
            ) || TextUtils.equals("miui.intent.action.MIUI_REGION_CHANGED", intent.action)
        ) {
            PrefHelper.isLocaleChanged = true
            // Unregistering throws when this instance was not registered on that context, so the
            // failure is swallowed and the restart still goes ahead.
            try {
                app.miui.AppContextHolder.context.unregisterReceiver(this)
            } catch (e: Exception) {
            }
            thread {
                // The kill happens one second later on another thread, so onReceive returns first.
                Thread.sleep(1000)
                Process.killProcess(Process.myPid())
            }
        }
    }

    companion object

}
