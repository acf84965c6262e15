/*
 * Reacts to a locale change or the "miui.intent.action.MIUI_REGION_CHANGED" broadcast by setting
 * PrefHelper.localeChanged, unregistering itself and killing its own process one second later.
 */
package com.fenririx.play.helper

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Process
import android.text.TextUtils
import app.miui.AppContextHolder
import kotlin.concurrent.thread

class LocaleChangedReceiver : android.content.BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (TextUtils.equals(android.content.Intent.ACTION_LOCALE_CHANGED, intent.action)
            || TextUtils.equals("miui.intent.action.MIUI_REGION_CHANGED", intent.action)
        ) {
            PrefHelper.localeChanged = true
            try {
                // Any exception from unregistering is ignored, so the delayed kill is still
                // scheduled.
                AppContextHolder.getContext().unregisterReceiver(this)
            } catch (e: Exception) {
            }
            // Kill the process after a short delay.
            thread {
                // The sleep runs on a new thread, so onReceive returns without blocking.
                Thread.sleep(1000)
                Process.killProcess(Process.myPid())
            }
        }
    }

    companion object
}
