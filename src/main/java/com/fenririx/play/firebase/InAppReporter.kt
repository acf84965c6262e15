/*
 * Links Firebase In-App Messaging to analytics reporting. setEnabled switches message suppression,
 * and registerListener attaches one shared listener for impressions and clicks. That listener
 * reports a "station_letter" event with event_type "show" or "click" and the campaign id. Errors
 * thrown by the messaging SDK are swallowed, so both calls fail silently.
 */
package com.fenririx.play.firebase

import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener
import com.google.firebase.inappmessaging.FirebaseInAppMessagingImpressionListener
import com.google.firebase.inappmessaging.model.Action
import com.google.firebase.inappmessaging.model.InAppMessage
import java.util.LinkedHashMap

abstract class InAppReporter {
    companion object {

        /**
         * Lazily created once, so repeated registerListener calls hand the SDK the same object.
         */
        private val listener by lazy { createListener() }

        private fun createListener(): InAppListener {
            return InAppListener()
        }

        fun setEnabled(enabled: Boolean) {
            try {
                // Suppression is the inverse of enabled: false stops messages from being shown.
                FirebaseInAppMessaging.getInstance().setMessagesSuppressed(!enabled)
            } catch (ignored: Throwable) {
            }
        }

        fun registerListener() {
            try {
                FirebaseInAppMessaging.getInstance().addImpressionListener(listener)
                FirebaseInAppMessaging.getInstance().addClickListener(listener)
            } catch (ignored: Throwable) {
            }
        }
    }

    class InAppListener: FirebaseInAppMessagingImpressionListener, FirebaseInAppMessagingClickListener {
        override fun impressionDetected(inAppMessage: InAppMessage) {
            val params = LinkedHashMap<String, String>()
            params["event_type"] = "show"
            // An empty string is sent when the metadata or the campaign id is missing.
            val campaignId = inAppMessage.getCampaignMetadata()?.getCampaignId() ?: ""
            params["campaign_id"] = campaignId
            FirebaseReportHelper.reportWithParams("station_letter", params)
        }

        override fun messageClicked(inAppMessage: InAppMessage, inAppAction: Action) {
            val params = LinkedHashMap<String, String>()
            params["event_type"] = "click"
            val campaignId = inAppMessage.getCampaignMetadata()?.getCampaignId() ?: ""
            params["campaign_id"] = campaignId
            FirebaseReportHelper.reportWithParams("station_letter", params)
        }

    }
}
