package com.fenririx.play.firebase

import inapp.InAppAction
import inapp.InAppMessage
import inappmessaging.InAppClickListener
import inappmessaging.InAppMessagingSdk
import inappmessaging.InAppShowListener
import java.util.LinkedHashMap

abstract class InAppReporter {
    companion object {

        /**
         * A single instance serves as both impression and click listener.
         */
        private val listener by lazy { createListener() }

        private fun createListener(): InAppListener {
            return InAppListener()
        }

        /**
         * The SDK flag is inverted: enabled means not suppressed. Any SDK failure is swallowed, so
         * this call never throws.
         */
        fun setEnabled(enabled: Boolean) {
            try {
                InAppMessagingSdk.getInstance().setMessagesSuppressed(!enabled)
            } catch (ignored: Throwable) {
            }
        }

        /**
         * Failures are swallowed, so a missing SDK leaves reporting silently off.
         */
        fun registerListener() {
            try {
                InAppMessagingSdk.getInstance().addImpressionListener(listener)
                InAppMessagingSdk.getInstance().addClickListener(listener)
            } catch (ignored: Throwable) {
            }
        }
    }

    class InAppListener: InAppShowListener, InAppClickListener {
        /**
         * Shows and clicks share the event name station_letter and differ by event_type. A missing
         * campaign id is reported as an empty string.
         */
        override fun onMessageShown(inAppMessage: InAppMessage) {
            val params = LinkedHashMap<String, String>()
            params["event_type"] = "show"
            val campaignId = inAppMessage.getCampaignMetadata()?.getCampaignId() ?: ""
            params["campaign_id"] = campaignId
            FirebaseReportHelper.reportWithParams("station_letter", params)
        }

        override fun onMessageClicked(inAppMessage: InAppMessage, inAppAction: InAppAction) {
            val params = LinkedHashMap<String, String>()
            params["event_type"] = "click"
            val campaignId = inAppMessage.getCampaignMetadata()?.getCampaignId() ?: ""
            params["campaign_id"] = campaignId
            FirebaseReportHelper.reportWithParams("station_letter", params)
        }

    }
}
