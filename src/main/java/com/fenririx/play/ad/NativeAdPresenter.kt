/*
 * Moves a native ad view into a caller's container, logs one Firebase show event per presenter,
 * and empties that container whenever the ad raises an event.
 */
package com.fenririx.play.ad

import android.view.ViewGroup
import com.fenririx.play.firebase.FirebaseReportHelper
import com.xiaomi.miglobaladsdk.nativead.view.AdView

class NativeAdPresenter(private var adView: AdView?, private val placementId: String) {

    /**
     * Set on the first attach, so attaching again never reports a second show.
     */
    private var reported = false

    private fun reportShow() {
        // An empty id skips logging, but reportShowOnce has already set reported.
        if (placementId.isEmpty()) {
            return
        }
        FirebaseReportHelper.reportWithParams(
            "ad",
            mapOf(
                "event_type" to "show",
                "ad_type" to "native",
                "pid" to placementId
            )
        )
    }

    private fun reportShowOnce() {
        if (reported) {
            return
        }
        reported = true
        reportShow()
    }

    private fun clearContainer(container: ViewGroup, status: Int) {
        container.removeAllViews()
    }

    fun destroy() {
        adView?.destroy()
    }

    fun attachToContainer(container: ViewGroup) {
        // Every ad event, whatever its status, clears the container.
        adView?.setOnAdEventListener { clearContainer(container, it) }

        adView?.run {
            (parent as? ViewGroup)?.removeView(this)
            container.run {
                removeAllViews()
                addView(adView)
            }
            reportShowOnce()
        }
    }
}
