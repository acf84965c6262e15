/*
 * Links Firebase In-App Messaging to the app's reporting. One listener reports each shown or
 * clicked message as a "station_letter" event with its campaign id. The companion registers that
 * listener and turns message suppression on or off. No reports are sent until registerListener is
 * called, and any exception from the Firebase calls is swallowed by runCatching.
 */
package com.fenririx.play.firebase

import com.fenririx.play.interactive.MultiPlayerFragment
import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener
import com.google.firebase.inappmessaging.FirebaseInAppMessagingImpressionListener
import com.google.firebase.inappmessaging.model.Action
import com.google.firebase.inappmessaging.model.InAppMessage

abstract class InAppMessageTracking {

    /**
     * One class implements both interfaces, so the same instance is registered as both the
     * impression listener and the click listener.
     */
    class InAppMessageListener : FirebaseInAppMessagingImpressionListener, FirebaseInAppMessagingClickListener {
        override fun impressionDetected(inAppMessage: InAppMessage) {
            FirebaseReportHelper.reportWithParams("station_letter", mutableMapOf<String, String>().apply {
                put("event_type", "show")
                // A message without campaign metadata is reported with an empty campaign id.
                put("campaign_id", inAppMessage.campaignMetadata?.campaignId ?: "")
            })
        }

        override fun messageClicked(inAppMessage: InAppMessage, action: Action) {
            // Stores "pop_up" in a static field of MultiPlayerFragment before the click is
            // reported.
            MultiPlayerFragment.pendingComeFrom = "pop_up"
            FirebaseReportHelper.reportWithParams("station_letter", mutableMapOf<String, String>().apply {
                put("event_type", "click")
                put("campaign_id", inAppMessage.campaignMetadata?.campaignId ?: "")
            })
        }
    }

    companion object InAppController {
        /**
         * Lazy creation gives a single listener instance, so repeated calls to registerListener
         * pass the same object.
         */
        private val listenerLazy = lazy { InAppMessageListener() }

        private val listener: InAppMessageListener
            get() = listenerLazy.value

        fun setEnabled(enable: Boolean) {
            runCatching {
                // The flag is inverted: false suppresses messages and true allows them.
                FirebaseInAppMessaging.getInstance().setMessagesSuppressed(!enable)
            }
        }

        /**
         * 注册弹窗监听
         */
        fun registerListener() {
            runCatching {
                FirebaseInAppMessaging.getInstance().addImpressionListener(listener)
                FirebaseInAppMessaging.getInstance().addClickListener(listener)
            }
        }
    }
}
