/*
 * Keeps one OneTrack analytics client, created by initialize, and a map of shared app and device
 * parameters filled once at the same time. track merges the caller's parameters with the shared
 * ones and two identifiers, renames a few keys, and sends the event. Until initialize has run, or
 * while the upload switch forbids it, track returns without sending anything.
 */
package com.fenririx.play.firebase

import android.os.Build
import app.miui.AppContextHolder
import com.fenririx.DeviceLevelUtils
import com.fenririx.play.helper.UploadLogSwitch
import com.xiaomi.onetrack.Configuration
import com.xiaomi.onetrack.OneTrack
import app.device.DeviceProfile
import app.identity.AdvertisingIdProvider
import app.identity.AnonymousIdProvider
import app.util3.LocaleUtil

object GameAnalytics {

    private var oneTrack: OneTrack? = null

    /**
     * Filled only in initialize, so every later event carries the same values.
     */
    private val commonParams = mutableMapOf<String, String>()

    private val onlineEvents = listOf("app_online")

    private fun initCommonParams() {
        commonParams["loc"] = LocaleUtil.regionCode
        commonParams["version_name"] = "3.9.6"
        commonParams["version_code"] = "2026060206"
        commonParams["model_ot"] = Build.MODEL
        // This is the time of initialization, not of each event, because the map is built once.
        commonParams["ts"] = System.currentTimeMillis().toString()
        commonParams["device_level"] = DeviceProfile.getLevel().toString()
        commonParams["device_name"] = Build.DEVICE
        // Stored as "true" only when the pep value is exactly 1; any other value gives "false".
        commonParams["is_pep"] = (DeviceLevelUtils.getPepValue() == 1).toString()
    }

    fun initialize() {
        oneTrack = Configuration.Builder()
            .setAppId("YOUR_APP_ID")
            .setProjectId("YOUR_PROJECT_ID")
            .setPrivateKeyId("YOUR_PRIVATE_KEY_ID")
            .setInternational(true)
            .setRegion(LocaleUtil.regionCode)
            .setMode(OneTrack.Mode.APP)
            .setExceptionCatcherEnable(false)
            .build()
            .let { OneTrack.createInstance(AppContextHolder.context, it) }

        OneTrack.setDebugMode(false)
        initCommonParams()
    }

    fun track(eventName: String, params: Map<String, String>?) {
        if (!UploadLogSwitch.isLogUploadAllowed() || oneTrack == null) return
        val allParams = mutableMapOf<String, String>()
        params?.let { allParams.putAll(it) }
        // Shared values are added after the caller's, so a caller key such as "loc" or "ts" is
        // overwritten by the shared value.
        allParams.putAll(commonParams)
        allParams["gc_gaid"] = AdvertisingIdProvider.INSTANCE.get()
        allParams["gc_uid"] = AnonymousIdProvider.INSTANCE.get()

        // 配置的公参名带前缀 "gc_"
        allParams.remove("game_duration")?.let { allParams["gc_game_duration"] = it }
        // Each rename applies only when the key is present. For example {"type":"x"} is sent as
        // {"gc_type":"x"}, and it replaces any "gc_type" the caller passed.
        allParams.remove("region")?.let { allParams["gc_region"] = it }
        allParams.remove("type")?.let { allParams["gc_type"] = it }
        allParams.remove("time")?.let { allParams["gc_time"] = it }

        // 上报埋点
        oneTrack?.track(eventName, allParams)
    }
}
