/*
 * Receives broadcasts and shows a short toast only for the "add_widget_succeed" action; every
 * other action, and a null intent, is ignored.
 */
package com.fenririx.play.appwidget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.miui.AppContextHolder
import com.xiaomi.glgm.R
import app.toast.SafeToast as ToastUtil

class AppWidgetReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            "add_widget_succeed" -> {
                // Uses the application context from AppContextHolder, not the receiver's nullable
                // context parameter.
                ToastUtil.makeText(
                    AppContextHolder.getContext(),
                    R.string.z2,
                    0
                ).show()
            }
        }
    }
}
