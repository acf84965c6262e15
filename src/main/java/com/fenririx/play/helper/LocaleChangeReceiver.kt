/*
 * Handles a system locale change or the MIUI region-change broadcast: it sets
 * PrefHelper.localeChanged, unregisters itself and kills the app's own process on a new thread.
 */
package com.fenririx.play.helper

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Process
import android.text.TextUtils
import app.miui.AppContextHolder
import kotlin.concurrent.thread

class LocaleChangeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        // 此处为从源代码中看到的官方的一个静态变量代表的内容
        if (TextUtils.equals(Intent.ACTION_LOCALE_CHANGED, intent.action) ||
            TextUtils.equals("miui.intent.action.MIUI_REGION_CHANGED", intent.action)
        ) {
            PrefHelper.localeChanged = true
            try {
                // Unregistering throws if this receiver was not registered on the application
                // context; that is swallowed so the kill still runs.
                AppContextHolder.getContext().unregisterReceiver(this)
            } catch (ignored: Exception) {
                // ignore
            }
            thread {
                killAppProcess()
            }
        }
    }

    companion object {

        private fun killAppProcess() {
            Thread.sleep(1000)
            Process.killProcess(Process.myPid())
        }
    }
}
