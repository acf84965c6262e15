/*
 * Stores a recommendation switch in the default shared preferences and caches it in memory after
 * the first read. Recommendations count as active only when the switch is on and the
 * advertising-id provider reports tracking enabled.
 */
package com.fenririx.play.accelerator.setting

import android.preference.PreferenceManager
import app.miui.AppContextHolder
import app.identity.AdvertisingIdProvider

object PrivacySettings {

    // 推荐开关
    private val preferences = PreferenceManager
        .getDefaultSharedPreferences(AppContextHolder.context)
    private var key = "PRIVACY_RECOMMEND_ENABLE"

    fun isRecommendActive(): Boolean = isEnabled() && AdvertisingIdProvider.INSTANCE.isTrackingEnabled()

    fun isEnabled(): Boolean {
        var ret = enabledCache
        if (ret == null) {
            // An unset key reads as true.
            ret = preferences.getBoolean(key, true)
            enabledCache = ret
        }
        return ret
    }

    fun setEnabled(enabled: Boolean) {
        enabledCache = enabled
        preferences.edit().putBoolean(key, enabled).apply()
    }

    private var enabledCache: Boolean? = null
}
