/*
 * Serves backup open-screen ads, either interstitial or cold splash, from a config that is fetched
 * at most once a day and kept both in memory and as JSON in PreDataHelper. fetchConfig starts the
 * network request, and applyFetchedConfig stores its result. getLocalConfig reads the in-memory
 * copy first and falls back to parsing the stored JSON. Each getOne method reports a "request"
 * event, then reports either "request_fail" with a reason or "request_success" with the chosen
 * item's name. The splash path also enforces a daily cap and a minimum interval, using the stored
 * show count and last show time, and advances both when it succeeds.
 */
package com.fenririx.play.ad.backup

import android.text.format.DateUtils
import app.miui.AppContextHolder
import com.google.gson.Gson
import com.fenririx.Logger
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.helper.PreDataHelper
import app.util3.NetworkUtil

object OpenScreenAdManager {
    private const val TAG = "OpenScreenConfig"
    @Volatile
    private var cachedConfig: OpenScreenConfig? = null
    @Volatile
    private var fetching: Boolean = false

    /**
     * Once a parse succeeds, the in-memory copy wins, so later changes to the stored JSON are not
     * read again until cachedConfig is replaced. An empty store or a Gson failure clears the cache
     * and returns null.
     */
    private fun getLocalConfig(): OpenScreenConfig? {
        cachedConfig?.let { return it }
        val json = PreDataHelper.openScreenConfig
        if (json.isNullOrEmpty()) {
            Logger.log(
                TAG,
                "getLocalConfig return null: reason=sp_empty lastFetchTime=${PreDataHelper.getOpenScreenState().lastFetchTime}"
            )
            cachedConfig = null
            return null
        }
        return try {
            Gson().fromJson(json, OpenScreenConfig::class.java).also { cachedConfig = it }
        } catch (e: Exception) {
            Logger.log(TAG, "getLocalConfig return null: reason=gson_exception")
            cachedConfig = null
            null
        }
    }

    // The show count is reset when the last show was not today.
    private fun getTodayShowCount(): Int {
        // A stored time of zero means nothing has been shown yet. The reset is written back, so
        // for example a count of 3 from yesterday becomes 0 for every later read today.
        val count = PreDataHelper.openScreenTime
        if (count <= 0L || !DateUtils.isToday(count)) {
            PreDataHelper.openScreenCount = 0
        }
        return PreDataHelper.openScreenCount
    }

    /**
     * A missing pid is sent as an empty string, while a missing error message leaves the
     * "error_msg" key out entirely.
     */
    private fun reportEvent(eventType: String, adType: String, pid: String? = null, errorMsg: String? = null) {
        FirebaseReportHelper.reportWithParams(
            "ad",
            mutableMapOf<String, String>().apply {
                this["event_type"] = eventType
                this["ad_type"] = adType
                this["pid"] = pid ?: ""
                if (errorMsg != null) this["error_msg"] = errorMsg
            }
        )
    }

    private fun setShowCount(count: Int) {
        PreDataHelper.openScreenCount = count
    }

    /**
     * fetching is cleared before the null check, so a failed fetch does not block a retry. On
     * failure neither the config nor the fetch time is written, so the old cached config stays in
     * use.
     */
    private fun applyFetchedConfig(config: OpenScreenConfig?) {
        fetching = false
        if (config == null) {
            Logger.log(TAG, "fetch openScreen config failed")
            return
        }
        cachedConfig = config
        PreDataHelper.openScreenConfig = Gson().toJson(config)
        PreDataHelper.setOpenScreenLastTime(System.currentTimeMillis())
        Logger.log(TAG, "fetch openScreen config success")
    }

    /**
     * No daily cap or interval applies here. The delay comes from the coldSplash section and is 0
     * when that section is absent.
     */
    fun getOneInterstitialAd(): OpenScreenAdPayload? {
        reportEvent("request", "interstitialads")
        val config = getLocalConfig()
        if (config == null) {
            reportEvent("request_fail", "interstitialads", errorMsg = "config_null")
            Logger.log(TAG, "getOneInterstitialAd return null: reason=local_config_null")
            return null
        }
        val list = config.interstitialAds
        if (list.isNullOrEmpty()) {
            reportEvent("request_fail", "interstitialads", errorMsg = "ad_disabled")
            Logger.log(TAG, "getOneInterstitialAd return null: reason=interstitial_list_empty")
            return null
        }
        val item = list.random()
        return OpenScreenAdPayload(
            item,
            config.coldSplash?.delayTime ?: 0,
            config.finalUrl,
            "interstitialads"
        ).also {
            reportEvent("request_success", "interstitialads", pid = item.name)
            Logger.log(TAG, "getOneInterstitialAd success")
        }
    }

    fun getOneSplashAd(): OpenScreenAdPayload? {
        reportEvent("request", "coldsplash")
        val config = getLocalConfig()
        if (config == null) {
            reportEvent("request_fail", "coldsplash", errorMsg = "config_null")
            Logger.log(TAG, "getOneSplashAd return null: reason=local_config_null")
            return null
        }
        val splash = config.coldSplash
        if (splash == null) {
            reportEvent("request_fail", "coldsplash", errorMsg = "ad_disabled")
            Logger.log(TAG, "getOneSplashAd return null: reason=coldSplash_null")
            return null
        }
        val list = splash.list
        if (list.isNullOrEmpty()) {
            reportEvent("request_fail", "coldsplash", errorMsg = "ad_disabled")
            Logger.log(TAG, "getOneSplashAd return null: reason=coldSplash_list_empty")
            return null
        }
        // getTodayShowCount runs before the cap checks, so its reset of a stale count happens even
        // when the request then fails. A maxShow of zero or less is reported as "ad_disabled", not
        // as "max_reached".
        val maxShow = splash.maxShow
        val showCount = getTodayShowCount()
        if (maxShow <= 0) {
            reportEvent("request_fail", "coldsplash", errorMsg = "ad_disabled")
            Logger.log(TAG, "getOneSplashAd return null: reason=max_show_zero")
            return null
        }
        if (showCount >= maxShow) {
            reportEvent("request_fail", "coldsplash", errorMsg = "max_reached")
            Logger.log(TAG, "getOneSplashAd return null: reason=max_show_reached maxShow=$maxShow today=$showCount")
            return null
        }
        val intervalMs = splash.intervalTime
        val lastShowTime = PreDataHelper.openScreenTime
        val now = System.currentTimeMillis()
        // The cooldown is skipped when no interval is set or nothing was shown yet. For example,
        // with an interval of 600000 ms and a last show 300000 ms ago, the request is refused as
        // "in_cooldown".
        if (intervalMs > 0L && lastShowTime > 0L && now - lastShowTime < intervalMs) {
            reportEvent("request_fail", "coldsplash", errorMsg = "in_cooldown")
            Logger.log(TAG, "getOneSplashAd return null: reason=interval_not_reached intervalMs=$intervalMs")
            return null
        }
        val item = list.random()
        // The count and time are written before the payload is returned, so every returned splash
        // counts as a show whether or not it is displayed.
        setShowCount(showCount + 1)
        PreDataHelper.openScreenTime = now
        return OpenScreenAdPayload(item, splash.delayTime, config.finalUrl, "coldsplash").apply {
            reportEvent("request_success", "coldsplash", pid = item.name)
            Logger.log(TAG, "getOneSplashAd success: showCount=$showCount->${showCount + 1}")
        }
    }

    fun fetchConfig() {
        // The request is skipped if a fetch already succeeded today or one is still in flight, and
        // also when the cached connection type is "none".
        if (DateUtils.isToday(PreDataHelper.getOpenScreenState().lastFetchTime) || fetching) {
            return
        }
        if ("none" == NetworkUtil.getCachedConnectionType(AppContextHolder.context)) {
            return
        }
        // Only applyFetchedConfig clears this flag. Both paths in OpenScreenConfigCallback pass
        // through to it.
        fetching = true
        OpenScreenConfigRequest().requestConfig {
            applyFetchedConfig(it)
        }
    }
}
