/*
 * Wraps one SDK AdView for a placement and moves it into a host ViewGroup on demand. attachTo
 * first detaches the view from any earlier parent, empties the container and adds the view. It
 * also registers an event listener that empties the container again. destroy passes cleanup on to
 * the AdView.
 */
package com.fenririx.play.ad

import android.text.TextUtils
import android.view.ViewGroup
import com.fenririx.play.firebase.FirebaseReportHelper
import com.xiaomi.miglobaladsdk.nativead.view.AdView

class NativeAdHolder(private var adView: AdView?, private val placementId: String) {
    /**
     * Set by the first attachTo, so repeated attaches of the same holder send only one "show"
     * report.
     */
    private var shown = false

    private fun reportShow() {
        if (!TextUtils.isEmpty(placementId)) {
            FirebaseReportHelper.reportWithParams("ad", mutableMapOf<String, String>().apply {
                put("event_type", "show")
                put("ad_type", "native")
                put("pid", placementId)
            })
        }
    }

    private fun reportShowOnce() {
        if (shown) {
            return
        }
        shown = true
        reportShow()
    }

    private fun clearContainer(container: ViewGroup, errorCode: Int) {
        container.removeAllViews()
    }

    fun destroy() {
        adView?.destroy()
    }

    fun attachTo(container: ViewGroup) {
        adView?.setOnAdEventListener { clearContainer(container, it) }
        adView?.let { view ->
            val currentParent = view.parent
            (currentParent as? ViewGroup)?.removeView(view)
            container.removeAllViews()
            container.addView(view)
            reportShowOnce()
        }
    }
}
