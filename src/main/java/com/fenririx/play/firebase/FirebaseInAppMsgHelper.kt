package com.fenririx.play.firebase

import l4.c_2
import l4.d
import l4.e
import x4.a_2
import x4.i_2

abstract class FirebaseInAppMsgHelper {
    /**
     * Both callbacks report a "station_letter" event that differs only in event_type. A missing
     * campaign id is sent as an empty string.
     */
    class InAppMessageListener: d, e {
        override fun a(inAppMessage: i_2) {
            val params = mutableMapOf<String, String>()
            params["event_type"] = "show"
            params["campaign_id"] = inAppMessage.a()?.a() ?: ""
            FirebaseReportHelper.reportWithParams("station_letter",params)
        }

        override fun b(inAppMessage: i_2, action: a_2) {
            val params = mutableMapOf<String, String>()
            params["event_type"] = "click"
            params["campaign_id"] = inAppMessage.a()?.a() ?: ""
            FirebaseReportHelper.reportWithParams("station_letter",params)
        }

    }

    companion object {
        /**
         * There is one lazily created instance, so both registrations in register() get the same
         * listener.
         */
        private val listener by lazy { InAppMessageListener()}

        /**
         * The value passed is the negation of enabled. Any Throwable is swallowed, so callers
         * never see a failure here or in register().
         */
        fun setInAppMessageEnabled(enabled: Boolean) {
            try {
                c_2.g().k(!enabled)
            } catch (e: Throwable) {
                // do nothing
            }
        }

        fun register() {
            try {
                c_2.g().c(listener)
                c_2.g().d(listener)
            } catch (e: Throwable) {
                // do nothing
            }
        }
    }
}
