/*
 * Drives one CustomAdManager for a single ad ID. load() starts a request, and the SDK callbacks in
 * LoaderListener clear the loading flag; on success they wrap the manager's AdView in a fresh
 * NativeAdHolder. Each request, success, failure and click is reported to Firebase as a native ad
 * event tagged with the ID. getNativeAdHolder returns null from the moment load() starts until
 * adLoaded runs.
 */
package com.fenririx.play.ad

import android.app.Activity
import android.text.TextUtils
import com.fenririx.Logger
import com.fenririx.play.firebase.FirebaseReportHelper
import com.xiaomi.miglobaladsdk.nativead.api.CustomAdManager
import com.xiaomi.miglobaladsdk.nativead.api.ICustomAd

class NativeAdLoader(activity: Activity, private val adId: String) {

    private inner class LoaderListener : CustomAdManager.CustomAdManagerListener {

        override fun adClicked(ad: ICustomAd?) {
            reportAdEvent("click")
        }

        override fun adDisliked(ad: ICustomAd?, reason: Int) {

        }

        override fun adFailedToLoad(errorcode: Int) {
            loading = false
            Logger.d("adLoader", "Ad failed " + adId + ", " + errorcode)
            reportAdEvent("request_fail", errorcode)
        }

        override fun adImpression(ad: ICustomAd?) {

        }

        override fun adLoaded() {
            // A new holder is built on every successful load, so each holder wraps the AdView the
            // manager has at that moment.
            nativeAdHolder = NativeAdHolder(adManager?.adView, adId)
            Logger.d("adLoader", "Ad already consume " + adId)
            loading = false
            reportAdEvent("request_success")
        }

    }

    private var adManager: CustomAdManager? = CustomAdManager(activity, adId, true, "CustomAD")
    private var nativeAdHolder: NativeAdHolder? = null
    var loading = false

    init {
        adManager?.setNativeAdManagerListener(LoaderListener())
    }

    private fun reportAdEvent(eventType: String, error: Int? = null) {
        if (!TextUtils.isEmpty(adId)) {
            FirebaseReportHelper.reportWithParams("ad", mutableMapOf<String, String>().apply {
                put("event_type", eventType)
                put("ad_type", "native")
                put("pid", adId)
                error?.let {
                    put("error_msg", it.toString())
                }
            })
        }
    }

    fun getNativeAdHolder(): NativeAdHolder? {
        return nativeAdHolder
    }

    fun release() {
        nativeAdHolder?.destroy()
        adManager?.destroyAd()
    }

    /**
     * Returns false and does nothing while a request is pending, so callers can tell whether a new
     * request began. The previous holder is dropped before loadAd, so it is no longer handed out.
     */
    fun load(): Boolean {
        if (loading) {
            return false
        }
        Logger.d("adLoader", "Ad loading " + adId)
        loading = true
        nativeAdHolder = null
        adManager?.loadAd()
        reportAdEvent("request")
        return true
    }
}
