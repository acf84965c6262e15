/*
 * Gives typed access to Firebase Remote Config values. Simple flags and strings are read from the
 * SDK on each call. Mint ad config, native ad count, game info popups, shortcut update and
 * resource position are parsed once by lazy delegates and cached for the process, so the first
 * read fixes their value. fetchRemoteConfig applies the settings and defaults, marks the fetch as
 * completed, runs the queued init callbacks, then starts fetchAndActivate and reports its success
 * to the caller.
 */
package com.fenririx.play.firebase

import android.text.TextUtils
import app.miui.AppContextHolder
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.games.DeviceUtils
import com.fenririx.Logger
import com.fenririx.play.config.ConfigData
import com.fenririx.play.game.shortcut.ShortcutUpdateConfig
import com.fenririx.play.helper.PrefHelper
import com.xiaomi.glgm.R
import com.google.gson.reflect.TypeToken
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max

object RemoteConfigManager {

    class GameInfoPopupTypeToken : TypeToken<List<Int>>()

    interface FirebaseConfigListener {
        fun initFinished()
    }

    /**
     * Set by fetchRemoteConfig; registerInitCallback and isPinGameSwitchOn depend on it.
     */
    private val fetchCompleted = AtomicBoolean(false)
    private val initCallbacks = Collections.synchronizedList<FirebaseConfigListener>(mutableListOf())
    /**
     * Gates parseMintAdConfig and isMiuiLiteOptimized. Here it is only handed out through
     * getActivatedFlag.
     */
    private val activated = AtomicBoolean(false)

    /**
     * Each lazy value is computed on first access and never recomputed; a failed or empty parse
     * stays null.
     */
    private val mintAdConfig by lazy { loadMintAdConfig() }
    private val nativeAdCount by lazy { loadNativeAdCount() }
    private val gameInfoPopups by lazy { loadGameInfoPopups() }
    private val shortcutUpdate by lazy { loadShortcutUpdateConfig()}
    private val resourcePosition by lazy { loadResourcePosition() }


    private fun getFetchInterval(): Long {
        // A 10-second minimum fetch interval in debug builds, otherwise one hour.
        return if (AppContextHolder.isDebug() == true) 10L else 3600L
    }

    private fun parseMintAdConfig(): MintAdConfig? {
        // Before the activated flag is set the config counts as empty, so a first call that early
        // caches null for good.
        val config = if (activated.get())
            FirebaseRemoteConfig.getInstance().getString("mint_ad_config") else ""
        if (config.isEmpty()) {
            return null
        }
        Logger.debug("adLoader-config", config)
        return try {
            Gson().fromJson(config, MintAdConfig::class.java).apply {
                val mius = noAdsNewUsersH ?: 0
                if (mius > 0) {
                    val current = System.currentTimeMillis()
                    val firstStartTime = PrefHelper.appFirstStart
                    // Integer division floors to whole hours since the first app start. With
                    // noAdsNewUsersH of 24 and a first start 5 hours ago, mapHour is 5, which is
                    // under 24, so adsOpen becomes 0.
                    val mapHour = (current - firstStartTime) / 1000 / 60 / 60
                    if (mapHour < mius) {
                        adsOpen = 0
                    }
                    Logger.debug("adLoader-config", "ads_open:$adsOpen,intervalHour:$mapHour")
                }
            }
        } catch (ex: Exception) {
            Logger.debug("FCM_MSG", "getMintAdConfig fail!!!")
            null
        }
    }

    private fun loadMintAdConfig(): MintAdConfig? {
        return parseMintAdConfig()
    }

    private fun loadNativeAdCount(): Int {
        // Falls back to 10 when any link in the chain is null; max with 1 turns an empty list into
        // 1.
        val size = getMintAdConfig()?.nativeAd?.nativeCate?.size ?: 10
        return max(size, 1)
    }

    private fun loadGameInfoPopups(): List<Int>? {
        val config = FirebaseRemoteConfig.getInstance().getString("game_info_popup")
        return try {
            if (!TextUtils.isEmpty(config)) {
                Logger.debug("gameInfoPopup", config)
                // The TypeToken subclass keeps the List<Int> element type so Gson can build the
                // list.
                Gson().fromJson<List<Int>>(config, GameInfoPopupTypeToken().getType())
            } else null
        } catch (ex: Exception) {
            null
        }
    }

    private fun loadShortcutUpdateConfig(): ShortcutUpdateConfig? {
        val config = FirebaseRemoteConfig.getInstance().getString("shortcut_update_config")
        return try {
            if (!TextUtils.isEmpty(config)) {
                Logger.debug("shortcutUpdate", config)
                Gson().fromJson(config, ShortcutUpdateConfig::class.java)
            } else null
        } catch (ex: Exception) {
            null
        }
    }

    private fun loadResourcePosition(): ResourcePositionConfig? {
        val config = FirebaseRemoteConfig.getInstance().getString("resource_position")
        return try {
            if (!TextUtils.isEmpty(config)) {
                Logger.debug("resourcePositionConfig", config)
                Gson().fromJson(config, ResourcePositionConfig::class.java)
            } else {
                null
            }
        } catch (ex: Exception) {
            null
        }
    }


    fun getMintAdConfig(): MintAdConfig? {
        return mintAdConfig
    }

    // 是否乱序
    fun isRandomMove(): Boolean {
        return FirebaseRemoteConfig.getInstance().getBoolean("random_move")
    }

    fun isRecommendUpdate(): Boolean {
        return FirebaseRemoteConfig.getInstance().getBoolean("recommend_update")
    }

    fun getResourcePosition(): ResourcePositionConfig? {
        return resourcePosition
    }

    fun getShortcutUpdateConfig(): ShortcutUpdateConfig? {
        return shortcutUpdate
    }

    fun getTargetApp(): String {
        return FirebaseRemoteConfig.getInstance().getString("target_app")
    }

    fun isWidgetHomePopup(): Boolean {
        return FirebaseRemoteConfig.getInstance().getBoolean("widget_home_popup")
    }

    fun isPinGameSwitchOn(): Boolean {
        // Always false until fetchRemoteConfig has been called at least once.
        return fetchCompleted.get() && FirebaseRemoteConfig.getInstance().getBoolean("pin_game_switch")
    }

    fun fetchRemoteConfig(onCompleteListener: (Boolean) -> Unit = { discardResult(it) }) {
        val settings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(getFetchInterval())
            .setFetchTimeoutInSeconds(60L)
            .build()
        FirebaseRemoteConfig.getInstance().apply {
            setConfigSettingsAsync(settings)
            setDefaultsAsync(R.xml.remote_config_defaults)

            // Set and callbacks run without waiting for the async settings, defaults or fetch
            // tasks, so listeners can see values from before this fetch.
            fetchCompleted.set(true)
            synchronized(initCallbacks) {
                val eachCallbacks = initCallbacks.iterator()
                while (eachCallbacks.hasNext()) {
                    eachCallbacks.next().initFinished()
                    // Each callback runs once, then leaves the list; holding the lock keeps
                    // registration from changing the list mid-loop.
                    eachCallbacks.remove()
                }
            }

            fetchAndActivate().addOnCompleteListener {
                // The listener receives whether fetchAndActivate succeeded; the default listener
                // ignores it.
                onFetchComplete(onCompleteListener, it)
            }
        }
    }

    private fun discardResult(b: Boolean) {
    }

    private fun onFetchComplete(
        listener: (Boolean) -> Unit,
        task: Task<*>
    ) {
        Logger.debug("adLoader", "FirebaseRemoteConfig")
        listener.invoke(task.isSuccessful)
    }

    fun registerInitCallback(initCallback: FirebaseConfigListener, register: Boolean) {
        if (register) {
            // Once the fetch flag is set, a new callback runs immediately and is not stored.
            // Otherwise it is queued once, because duplicates are skipped.
            if (fetchCompleted.get()) {
                initCallback.initFinished()
                return
            }
            synchronized(initCallbacks) {
                if (!initCallbacks.contains(initCallback)) {
                    initCallbacks.add(initCallback)
                }
            }
        } else {
            synchronized(initCallbacks) {
                if (initCallbacks.contains(initCallback)) {
                    initCallbacks.remove(initCallback)
                }
            }
        }
    }

    fun isCacheAccelerationEnabled(): Boolean {
        // The long value is narrowed to Int, and only exactly 1 counts as enabled.
        return FirebaseRemoteConfig.getInstance().getLong("cache_acceleration").toInt() == 1
    }

    fun getMaxZipCacheCount(): Int {
        return FirebaseRemoteConfig.getInstance().getLong("max_zip_cache_counts").toInt()
    }

    fun isMiuiLiteOptimized(): Boolean {
        // A local enableCct of true wins outright. Otherwise the activation flag, the remote
        // switch and a lite device must all hold.
        return ConfigData.localConfigData?.enableCct == true ||
                activated.get() && FirebaseRemoteConfig.getInstance().getBoolean("enable_miui_lite_opt") && DeviceUtils.isLiteDevice(AppContextHolder.getContext())
    }

    fun fetchAndNotify(onComplete: () -> Unit = { emptyAction() }): Task<*> {
        return FirebaseRemoteConfig.getInstance().j().addOnCompleteListener { task ->
            invokeOnComplete(onComplete, task)
        }
    }

    private fun emptyAction() {
    }

    private fun invokeOnComplete(
        callback: () -> Unit,
        task: Task<*>
    ) {
        // The task result is read but not used
        task.isSuccessful
        // The callback runs whether or not the task succeeded.
        callback.invoke()
    }

    fun getApiMonitorDomain(): String {
        return FirebaseRemoteConfig.getInstance().getString("api_monitor_domain_v1")
    }

    fun getCapubMonitorConfig(): String {
        return FirebaseRemoteConfig.getInstance().getString("capub_monitor")
    }

    fun getNativeAdCount(): Int {
        return nativeAdCount
    }

    fun getGameInfoPopups(): List<Int>? {
        return gameInfoPopups
    }

    fun isIapUserActive(): Boolean {
        return FirebaseRemoteConfig.getInstance().getLong("iap_user_active").toInt() == 1
    }

    fun getDouGuideValue(): Int {
        return FirebaseRemoteConfig.getInstance().getLong("DOU_guide").toInt()
    }

    fun getEventSamplingConfig(): String {
        return FirebaseRemoteConfig.getInstance().getString("event_sampling_config")
    }

    fun getIconSwitch(): String {
        return FirebaseRemoteConfig.getInstance().getString("icon_switch")
    }

    fun getActivatedFlag(): AtomicBoolean {
        // Returns the shared flag itself, so a caller's set() changes what parseMintAdConfig and
        // isMiuiLiteOptimized see.
        return activated
    }
}
