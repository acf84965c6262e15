/*
 * Sends report data to Firebase Analytics. init stores the analytics instance, and the public
 * logging methods turn a JSONObject into a Bundle of string values and send it under a fixed event
 * name. Until init runs, every logging and user-property call does nothing.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.helper

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog

import org.json.JSONObject

object MintFirebaseHelper {
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    private var TAG: String = this::class.java.simpleName

    private fun toBundle(jsonObject: JSONObject): Bundle {
        val bundle = Bundle()
        try {
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                // getString turns non-string values into text. If it throws, copying stops and the
                // keys already copied stay in the bundle.
                bundle.putString(key, jsonObject.getString(key))
            }
        } catch (e: Exception) {
            MLog.e(TAG, "JSONObject to Bundle error", e)
        }
        return bundle
    }


    fun init(firebaseAnalytics: FirebaseAnalytics) {
        mFirebaseAnalytics = firebaseAnalytics
        MLog.d(TAG, "MintFirebaseHelper init success")
    }

    fun logEvent(eid: Int, reportJsonObject: JSONObject) {
        val eventBundle = toBundle(reportJsonObject)
        logEvent("MintEvent", eventBundle)
    }

    fun logLR(reportType: Int, reportJsonObject: JSONObject) {
        val eventBundle = toBundle(reportJsonObject)
        // This is put after the JSON keys, so it replaces any reportType key that came from the
        // JSON.
        eventBundle.putInt("reportType", reportType)
        logEvent("MintLR", eventBundle)
    }

    fun setUserProperty(key: String, value: String) {
        mFirebaseAnalytics?.setUserProperty(key, value)
    }

    private fun logEvent(name: String, params: Bundle) {
        try {
            // Before init this is a no-op. Exceptions from Firebase are logged and not rethrown.
            mFirebaseAnalytics?.let {
                it.logEvent(name, params)
                MLog.d(TAG, "Mint report $name to firebase $params")
            }
        } catch (e: Exception) {
            MLog.e(TAG, "Mint report to firebase error", e)
        }
    }
}
