package com.fenririx.play.firebase

import android.text.TextUtils
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenririx.play.config.ConfigData
import com.fenririx.play.game.shortcut.ShortcutUpdateConfig
import com.fenririx.play.helper.PrefHelper
import com.fenririx.repository.Global
import com.xiaomi.glgm.R
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import com.fenririx.Logger
import utils.MiuiLiteChecker

object FirebaseConfig {

    private val initialized = AtomicBoolean(false)
    private val callbacks = ArrayList<InitCallback>()
    /**
     * Parsed once on first use and kept for the life of the process, so values fetched later are
     * not seen until the app restarts.
     */
    private val mintAdConfigLazy = lazy { loadMintAdConfig() }
    private val categoryGamesPageSizeLazy = lazy {
        val mintAdConfig = getMintAdConfig()
        val appinfo = mintAdConfig?.nativeAdConfig
        val client = appinfo?.cateConfig
        // Falls back to 10 when any level of the config is missing, and is raised to at least 1,
        // so 0 or -5 become 1.
        val pageSize = client?.pageSize ?: 10
        return@lazy max(pageSize,1)
    }
    private val gameInfoPopupLazy = lazy {
        val gameInfoPopupStr = FirebaseRemoteConfig.getInstance()
            .getString("game_info_popup")
        // An empty value or unparsable JSON both yield null rather than an exception.
        try {
            if (!TextUtils.isEmpty(gameInfoPopupStr)){
                Logger.log("gameInfoPopup",gameInfoPopupStr)
                return@lazy Gson().fromJson<List<Int>>(
                    gameInfoPopupStr,
                    object : TypeToken<List<Int>>() {}.type
                )
            }
        } catch (e: Exception) {
        }
        null
    }
    private val shortcutUpdateConfigLazy = lazy {
        val shortcutUpdateConfigStr = FirebaseRemoteConfig.getInstance().getString("shortcut_update_config")
        try {
            if (!TextUtils.isEmpty(shortcutUpdateConfigStr)){
                Logger.log("shortcutUpdate",shortcutUpdateConfigStr)
                return@lazy  Gson().fromJson<ShortcutUpdateConfig>(
                    shortcutUpdateConfigStr,
                    ShortcutUpdateConfig::class.java
                )
            }
        } catch (e: Exception) {
        }
        null
    }

    private val resourcePositionConfigLazy = lazy {
        val resourcePositionConfigStr = FirebaseRemoteConfig.getInstance()
            .getString("resource_position")
        try {
            if (!TextUtils.isEmpty(resourcePositionConfigStr)){
                Logger.log("resourcePositionConfig",resourcePositionConfigStr)
                return@lazy Gson().fromJson<ResourcePositionConfig>(
                    resourcePositionConfigStr,
                    ResourcePositionConfig::class.java
                )
            }
        } catch (e : Exception){
            //ignore
        }
        null
    }

    /**
     * onComplete runs whether the task succeeded or failed.
     */
    private fun handleFetchComplete(onComplete: () -> Unit, task: Task<*>) {
        task.isSuccessful
        onComplete.invoke()
    }

    private fun getFetchInterval(): Long {
        // Test users get 10 instead of 3600.
        return if(Global.isTestUser) {
            10
        }else {
            3600
        }
    }

    /**
     * Loads and parses the MintAdConfig from Firebase Remote Config.
     *
     * @return MintAdConfig instance or null if config is missing or invalid
     */
    private fun loadMintAdConfig() : MintAdConfig? {
        val json: String = FirebaseRemoteConfig.getInstance().getString("mint_ad_config")
        if(!TextUtils.isEmpty(json)) {
            Logger.log("adLoader-config",json)
            try {
                val mintAdConfig = Gson().fromJson(json, MintAdConfig::class.java)
                // A null or non-positive interval leaves adsOpen exactly as parsed.
                val openApp = mintAdConfig.adsOpenIntervalHour
                if (openApp != null && openApp > 0) {
                    // hours elapsed since the stored timestamp
                    val time =
                        (System.currentTimeMillis() - PrefHelper.appFirstStart) / 1000 / (60 * 60)
                    // With an interval of 24 and 5 hours elapsed, adsOpen is forced to 0. Because
                    // the result is cached, it stays 0 for this process even after the interval
                    // passes.
                    if (time < openApp) {
                        mintAdConfig.adsOpen = 0
                    }
                    Logger.log("adLoader-config", "ads_open:${mintAdConfig.adsOpen},intervalHour:${time}")
                }
                return mintAdConfig
            } catch (e: Exception) {
                Logger.log("FCM_MSG","getMintAdConfig fail!!!")
            }
        }
        return null
    }


    private fun handleRemoteConfigComplete(
        onCompleteListener: (Boolean) -> Unit,
        task: Task<*>
    ) {
        Logger.log("adLoader", "FirebaseRemoteConfig")
        // The listener receives false on failure rather than being skipped.
        onCompleteListener.invoke(task.isSuccessful)
    }

    /**
     * Registers or unregisters an InitCallback to be notified when Firebase
     * Remote Config initialization is finished.
     *
     * @param initCallback The callback to register or unregister.
     * @param add A flag indicating whether to register or unregister the callback.
     *            True to register, false to unregister.
     */
    fun registerInitCallback(initCallback: InitCallback, add: Boolean) {
        if (add) {
            synchronized(callbacks) {
                // Registering the same callback twice keeps one entry, so it is notified once per
                // notification round.
                if (!callbacks.contains(initCallback)) {
                    callbacks.add(initCallback)
                }
            }
            // A callback added after initialization is notified immediately, on the caller's
            // thread and outside the lock.
            if(initialized.get()) {
                initCallback.initFinished()
            }
        } else {
            synchronized(callbacks) {
                // Removing a callback that was never added does nothing.
                callbacks.remove(initCallback)
            }
        }
    }

    /**
     * Checks if the cache acceleration feature is enabled based on remote config.
     *
     * @return True if cache acceleration is enabled, false otherwise.
     */
    fun isCacheAccelerationEnabled(): Boolean {
        // Only the value 1 enables the feature, so 0 or 2 both give false.
        return FirebaseRemoteConfig.getInstance().getLong("cache_acceleration").toInt() == 1
    }

    /**
     * Checks if MIUI Lite optimization is enabled and applicable.
     *
     * The MIUI Lite optimization is enabled if:
     * 1. The local config explicitly enables it, OR
     * 2. The remote config flag "enable_miui_lite_opt" is true AND
     *    the current device runs MIUI Lite.
     *
     * @return True if MIUI Lite optimization is enabled and applicable, false otherwise.
     */
    fun isMiuiLiteOptEnabled(): Boolean {
        return ConfigData.localConfigData?.enableMiuiLiteOpt == true ||
                (FirebaseRemoteConfig.getInstance()
                    .getBoolean("enable_miui_lite_opt") && MiuiLiteChecker.isMiuiLite(Global.appContext))
    }

    /**
     * Fetches and activates the latest configuration from Firebase Remote Config.
     *
     * Once the request completes, the provided [onComplete] callback will be invoked.
     *
     * @param onComplete The callback to be invoked once the request is complete.
     * @return A Task that can be used to handle the completion of the request.
     */
    fun fetchAndActive(onComplete: () -> Unit = {}): Task<*> {
        // onComplete runs whether or not the request succeeded.
        return FirebaseRemoteConfig.getInstance().j()
            .addOnCompleteListener { task ->
                handleFetchComplete(onComplete, task)
            }
    }

    fun getSpcmpApp2webInjection(): String {
        return FirebaseRemoteConfig.getInstance().getString(
            "spcmp_app2web_injection"
        )
    }

    fun getCapubMonitor(): String {
        return FirebaseRemoteConfig.getInstance().getString(
            "capub_monitor"
        )
    }

    fun getCategoryGamesPageSize() : Int {
        return categoryGamesPageSizeLazy.value
    }

    fun getDouGuide(): Int {
        return FirebaseRemoteConfig.getInstance().getLong("DOU_guide").toInt()
    }

    fun getGameInfoPopup(): List<Int>? {
        return gameInfoPopupLazy.value
    }

    fun getIconSwitch(): String {
        return FirebaseRemoteConfig.getInstance().getString("icon_switch")
    }
    fun getMaxZipCacheCounts(): Int {
        return FirebaseRemoteConfig.getInstance().getLong("max_zip_cache_counts").toInt()
    }

    /**
     * Retrieves the MintAdConfig instance.
     *
     * @return MintAdConfig instance or null if the config is missing or invalid.
     */
    fun getMintAdConfig() : MintAdConfig? {
        return mintAdConfigLazy.value
    }

    /**
     * @return the remote config flag "random_move"
     */
    fun isRandomMove(): Boolean {
        return FirebaseRemoteConfig.getInstance().getBoolean("random_move")
    }

    /**
     * Checks if the 'Recommend Update' feature is enabled.
     *
     * @return true if the remote config flag "recommend_update" is set, false otherwise.
     */
    fun isRecommendUpdate(): Boolean {
        return FirebaseRemoteConfig.getInstance().getBoolean("recommend_update")
    }

    /**
     * Retrieves the resource position configuration from Firebase Remote Config.
     *
     * The value is parsed once and cached.
     *
     * @return The ResourcePositionConfig instance or null if the config is missing or invalid.
     */
    fun getResourcePositionConfig(): ResourcePositionConfig? {
        return resourcePositionConfigLazy.value
    }

    /**
     * Retrieves the shortcut update configuration from Firebase Remote Config.
     *
     * The value is parsed once and cached.
     *
     * @return The ShortcutUpdateConfig instance or null if the config is missing or invalid.
     */
    fun getShortcutUpdateConfig(): ShortcutUpdateConfig? {
        return shortcutUpdateConfigLazy.value
    }

    fun initRemoteConfig(onCompleteListener: (Boolean) -> Unit = {}) {
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(getFetchInterval())
            .setFetchTimeoutInSeconds(60)
            .build()
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        // Initialization counts as finished once the settings and defaults requests are issued. It
        // waits neither for those nor for the call below, so callbacks may read values that are
        // not fetched yet.
        initialized.set(true)
        // Callbacks run while the lock is held and the list is being iterated. They must not
        // register or unregister from initFinished, because changing the list mid-loop throws
        // ConcurrentModificationException.
        synchronized(callbacks) {
            for (callback in callbacks) {
                callback.initFinished()
            }
        }

        firebaseRemoteConfig.fetchAndActivate()
            .addOnCompleteListener {
                handleRemoteConfigComplete(onCompleteListener, it)
            }
    }

    /**
     * Checks if the IAP user activation feature is enabled based on remote config.
     *
     * @return True if IAP user activation is enabled, false otherwise.
     */
    fun isIapUserActive(): Boolean {
        // Only the value 1 enables the feature.
        return FirebaseRemoteConfig.getInstance().getLong("iap_user_active").toInt() == 1
    }

    /**
     * Callback interface to be notified when Firebase Remote Config initialization
     * is finished.
     */
    interface InitCallback {
        fun initFinished()
    }

}
