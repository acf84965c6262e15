/*
 * Publishes a fixed set of game analytics events to a PubSub topic chosen by region. init builds
 * the PubSubTrack once and picks the topic. report does nothing before that, and it also skips
 * events not in eventNames or sent while log upload is not allowed.
 */
package com.fenririx.play.firebase

import android.os.Build
import app.miui.AppContextHolder
import com.fenririx.play.helper.RegionHelper
import com.fenririx.play.helper.UploadLogSwitch
import com.ot.pubsub.Configuration
import com.ot.pubsub.PubSubTrack
import app.identity.AnonymousIdProvider
import app.util3.LocaleUtil

object PubSubReporter {
    private var track: PubSubTrack? = null
    private var strategy: String? = null
    private val eventNames = listOf(
        "click_game_page",
        "imp_game_page",
        "game_duration",
        "glu_active",
        "game_evaluation"
    )

    // Picks the PubSub topic by region; EU users always go to the EU topic.
    private fun updateGameStrategy() {
        val region = if (RegionHelper.isEu()) "EU" else LocaleUtil.regionCode
        // Example: a non-EU user with region code IN gets game_strategy_in, and any unlisted
        // region such as BR gets game_strategy_sg.
        strategy = when (region) {
            "EU" -> "game_strategy_eu"
            "IN" -> "game_strategy_in"
            "RU" -> "game_strategy_ru"
            else -> "game_strategy_sg"
        }
    }

    fun getGameStrategy(): String = strategy.orEmpty()

    fun init() {
        // Because of this check, repeated calls keep the first track and topic.
        if (track == null) {
            val config = Configuration.Builder()
                .setProjectId("YOUR_PUBSUB_PROJECT_ID")
                .setPrivateKeyId("YOUR_PUBSUB_PRIVATE_KEY_ID")
                .apply {
                    setInternational(true)
                    setRegion(LocaleUtil.regionCode)
                }
                .setOverrideMiuiRegionSetting(false)
                .setNeedGzipAndEncrypt(false)
                .build()
            track = PubSubTrack.createInstance(AppContextHolder.getAppContext(), config)
            updateGameStrategy()
        }
    }

    fun report(eventName: String, fields: Map<String, Any?>?) {
        if (!UploadLogSwitch.isLogUploadAllowed() || track == null || eventName !in eventNames || strategy == null) {
            return
        }
        val params = mutableMapOf<String, Any?>()
        if (fields != null) {
            params.putAll(fields)
        }
        // These keys are written after the caller's fields, so caller values for event_f, uid,
        // loc, version, model or ts are replaced.
        params["event_f"] = eventName
        params["uid"] = AnonymousIdProvider.INSTANCE.get()
        params["loc"] = LocaleUtil.regionCode
        params["version"] = "3.9.6"
        params["model"] = Build.MODEL
        params["ts"] = System.currentTimeMillis().toString()
        track?.publish(strategy!!, eventName, params.toMap())
    }
}
