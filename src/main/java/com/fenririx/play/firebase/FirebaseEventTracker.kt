/*
 * Sends a fixed set of game events to a PubSubTrack publisher, each tagged with device and locale
 * fields. Call initialize first: it builds the single publisher once and picks a regional strategy
 * name. Until then, trackEvent drops every event. trackEvent also returns early when log upload is
 * off or the event is not in the list.
 */
package com.fenririx.play.firebase

import android.os.Build
import app.miui.AppContextHolder
import app.util3.LocaleUtil
import com.fenririx.play.helper.RegionHelper
import com.fenririx.play.helper.UploadLogHelper
import com.ot.pubsub.Configuration
import com.ot.pubsub.PubSubTrack
import app.identity.AnonymousIdProvider

object FirebaseEventTracker {

    private var pubSubTrack: PubSubTrack? = null
    private var strategyName: String? = null

    /**
     * Any event name outside this list is dropped by trackEvent without notice.
     */
    private val allowedEvents = listOf(
        "click_game_page",
        "imp_game_page",
        "game_duration",
        "glu_active",
        "game_evaluation"
    )

    private fun resolveStrategyName() {
        // The Europe check comes before the locale region; for example, region "IN" outside Europe
        // gives "game_strategy_in".
        val region = if (RegionHelper.isEurope()) "EU" else LocaleUtil.regionCode
        strategyName = when (region) {
            "EU" -> "game_strategy_eu"
            "IN" -> "game_strategy_in"
            "RU" -> "game_strategy_ru"
            else -> "game_strategy_sg"  // SG 及其他 region
        }
    }

    fun initialize() {
        // This guard makes repeat calls do nothing, so the strategy is chosen only once even if
        // the region changes later.
        if (pubSubTrack == null) {
            val config = Configuration.Builder()
                .setProjectId("YOUR_PROJECT_ID")
                .setPrivateKeyId("YOUR_PRIVATE_KEY_ID")
                .setInternational(true)
                .setRegion(LocaleUtil.regionCode)
                .setOverrideMiuiRegionSetting(false)
                .setNeedGzipAndEncrypt(false)
                .build()
            pubSubTrack = PubSubTrack.createInstance(AppContextHolder.get(), config)
            resolveStrategyName()
        }
    }

    fun trackEvent(eventName: String, map: Map<String, String>?) {
        if (!UploadLogHelper.isLogUploadEnabled()) return
        if (pubSubTrack == null || eventName !in allowedEvents) {
            return
        }
        val strategy = strategyName ?: return
        // The caller's entries are copied first, so the fixed keys below overwrite any caller keys
        // with the same name.
        val mutableMap = mutableMapOf<String, Any?>().apply { map?.let { putAll(it) } }
        mutableMap["event_f"] = eventName
        mutableMap["uid"] = AnonymousIdProvider.INSTANCE.get()
        mutableMap["loc"] = LocaleUtil.regionCode
        mutableMap["version"] = "3.8.6"
        mutableMap["model"] = Build.MODEL
        mutableMap["ts"] = System.currentTimeMillis().toString()
        pubSubTrack?.publish(strategy, eventName, mutableMap.toMap())
    }
}
