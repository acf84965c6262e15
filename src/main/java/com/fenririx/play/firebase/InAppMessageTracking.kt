package com.fenririx.play.firebase

import app.styledtext.a_2
import app.styledtext.i_2
import com.fenririx.play.interactive.MultiPlayerFragment
import o4.c_2
import o4.d_2
import o4.e

abstract class InAppMessageTracking {

    class InAppMessageListener : d_2, e {
        override fun a(inAppMessage: i_2) {
            FirebaseReportHelper.reportWithParams("station_letter", mutableMapOf<String, String>().apply {
                put("event_type", "show")
                // A null campaign in the chain reports an empty campaign_id instead of dropping
                // the event.
                put("campaign_id", inAppMessage.a()?.a() ?: "")
            })
        }

        override fun b(inAppMessage: i_2, action: a_2) {
            MultiPlayerFragment.trackSource("pop_up")
            FirebaseReportHelper.reportWithParams("station_letter", mutableMapOf<String, String>().apply {
                put("event_type", "click")
                put("campaign_id", inAppMessage.a()?.a() ?: "")
            })
        }
    }

    companion object InAppController {
        private val listenerLazy = lazy { InAppMessageListener() }

        private val listener: InAppMessageListener
            get() = listenerLazy.value

        fun setEnabled(enable: Boolean) {
            runCatching {
                // The flag is inverted before it is passed on, so enable=true passes false.
                // Failures are swallowed.
                c_2.g().j(!enable)
            }
        }

        /**
         * 注册弹窗监听
         */
        fun registerListener() {
            runCatching {
                // One listener instance is registered through both calls. Any failure is silently
                // ignored.
                c_2.g().c(listener)
                c_2.g().d(listener)
            }
        }
    }
}
