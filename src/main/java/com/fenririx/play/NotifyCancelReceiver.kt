package com.fenririx.play

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.fenririx.play.firebase.FirebaseReportHelper

/** Delete intent of the push notifications: a notification swiped away is reported as a push cancel. */
class NotifyCancelReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == "notification_cancelled") {
            FirebaseReportHelper.reportWithParam("push", "event_type", "cancel")
        }
    }
}
