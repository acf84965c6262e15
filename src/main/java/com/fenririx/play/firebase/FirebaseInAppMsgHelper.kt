/*
 * Reports Firebase In-App Messaging impressions and clicks as "station_letter" events and lets
 * callers suppress messages. One lazily created InAppMessageListener serves both listener roles.
 * register attaches it to the shared FirebaseInAppMessaging instance, and setInAppMessageEnabled
 * toggles suppression. Both calls swallow any Throwable, so a failure to reach Firebase leaves the
 * app running without reporting.
 */
package com.fenririx.play.firebase

import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener
import com.google.firebase.inappmessaging.FirebaseInAppMessagingImpressionListener
import com.google.firebase.inappmessaging.model.Action
import com.google.firebase.inappmessaging.model.InAppMessage

abstract class FirebaseInAppMsgHelper {
    class InAppMessageListener: FirebaseInAppMessagingImpressionListener, FirebaseInAppMessagingClickListener {
        override fun impressionDetected(inAppMessage: InAppMessage) {
            val params = mutableMapOf<String, String>()
            // Impressions and clicks share the event name and differ only in event_type; a missing
            // campaign id is sent as an empty string.
            params["event_type"] = "show"
            params["campaign_id"] = inAppMessage.campaignMetadata?.campaignId ?: ""
            FirebaseReportHelper.reportWithParams("station_letter",params)
        }

        override fun messageClicked(inAppMessage: InAppMessage, action: Action) {
            val params = mutableMapOf<String, String>()
            params["event_type"] = "click"
            params["campaign_id"] = inAppMessage.campaignMetadata?.campaignId ?: ""
            FirebaseReportHelper.reportWithParams("station_letter",params)
        }

    }

    companion object {
        /**
         * Built once on first use, so repeated register calls pass the same object.
         */
        private val listener by lazy { InAppMessageListener()}

        fun setInAppMessageEnabled(enabled: Boolean) {
            try {
                // Enabling means lifting suppression, hence the negation.
                FirebaseInAppMessaging.getInstance().setMessagesSuppressed(!enabled)
            } catch (e: Throwable) {
                // do nothing
            }
        }

        fun register() {
            try {
                FirebaseInAppMessaging.getInstance().addImpressionListener(listener)
                FirebaseInAppMessaging.getInstance().addClickListener(listener)
            } catch (e: Throwable) {
                // do nothing
            }
        }
    }
}
