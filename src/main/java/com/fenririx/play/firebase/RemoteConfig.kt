/*
 * Wraps Firebase Remote Config with typed getters for feature flags and JSON configs. fetchConfig
 * should run first: it applies fetch settings and XML defaults, sets the initialized flag, wakes
 * listeners registered through observeInit, then fetches and activates. Getters use two fallback
 * styles. Those gated on initialized return a fixed default until fetchConfig has run, while those
 * using remoteConfigOrNull fall back only when getting the instance throws. JSON values held in
 * lazy fields are parsed on first access and kept for the rest of the process.
 */
package com.fenririx.play.firebase

import android.text.TextUtils
import app.miui.AppContextHolder
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.fenririx.DeviceAnimationCheck
import com.fenririx.Logger
import com.fenririx.play.config.ConfigData
import com.fenririx.play.continueplay.ContinuePlayConfig
import com.fenririx.play.game.shortcut.ShortcutUpdateConfig
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.helper.PrefHelper
import com.xiaomi.glgm.R
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import com.google.gson.reflect.TypeToken

object RemoteConfig {

    fun fetchConfig(onCompleteListener: (Boolean) -> Unit = { }) {
        // The minimum fetch interval is 10 s in debug builds and 3600 s otherwise; within that
        // window Firebase serves cached values instead of fetching.
        val interval = remoteConfigFetchInterval
        val settings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(interval)
            .setFetchTimeoutInSeconds(60L)
            .build()

        val instance = FirebaseRemoteConfig.getInstance()
        instance.setConfigSettingsAsync(settings)
        instance.setDefaultsAsync(R.xml.remote_config_defaults)
        // initialized is set right after the settings and defaults are requested, before
        // fetchAndActivate completes, so gated getters may read defaults or earlier activated
        // values at this point.
        initialized.set(true)

        // Listeners run on this thread while the list lock is held, and each one is removed after
        // its call so none fires twice.
        synchronized(initListenerList) {
            val iterator = initListenerList.iterator()
            while (iterator.hasNext()) {
                iterator.next().initFinished()
                iterator.remove()
            }
        }

        instance.fetchAndActivate().addOnCompleteListener { task ->
            Logger.info("adLoader", "FirebaseRemoteConfig")
            onCompleteListener(task.isSuccessful)
        }
    }

    fun addOnFetchComplete(onComplete: () -> Unit = { }): Task<*> {
        return FirebaseRemoteConfig.getInstance()
            .fetch()
            .addOnCompleteListener {
                it.isSuccessful
                onComplete()
            }
    }

    fun getIconSwitch(): String = FirebaseRemoteConfig.getInstance().getString("icon_switch")

    /**
     * Before fetchConfig has run this returns 15 without reading Firebase.
     */
    fun getMatchingCountdown(): Int = if (initialized.get()) {
        FirebaseRemoteConfig.getInstance().getLong("matching_countdown").toInt()
    } else {
        15
    }

    fun getTargetApp(): String = remoteConfigOrNull()?.getString("target_app").orEmpty()

    fun getWidgetHomePopup(): Boolean = remoteConfigOrNull()?.getBoolean("widget_home_popup") ?: false

    fun getWidgetSearchPopup(): Boolean = remoteConfigOrNull()?.getBoolean("widget_search_popup") ?: false

    val desktopPinHide: Int
        get() = remoteConfigOrNull()?.getLong("desktop_pin_hide")?.toInt() ?: 0

    fun isDesktopPinSwitchOpen(): Boolean = initialized.get() && FirebaseRemoteConfig.getInstance().getBoolean("desktop_pin_switch")

    fun isIAPUser(): Boolean = (remoteConfigOrNull()?.getLong("iap_user_active")?.toInt() ?: 0) == 1

    fun isInactiveIconEnable(): Boolean = initialized.get() && FirebaseRemoteConfig.getInstance().getBoolean("enable_inactive_icon")

    /**
     * Returns true only after init when pubsub_net is 0; before init it returns false.
     */
    fun isPubsubNetClose(): Boolean = initialized.get() && FirebaseRemoteConfig.getInstance().getLong("pubsub_net").toInt() == 0

    /**
     * Before init the close button is shown by default.
     */
    fun isCloseButtonShow(): Boolean = if (initialized.get()) {
        FirebaseRemoteConfig.getInstance().getLong("match_page_close_button") == 1L
    } else {
        true
    }

    fun isApmDisasterEnable(): Boolean = initialized.get() && FirebaseRemoteConfig.getInstance().getLong("enable_apm_disaster").toInt() == 1

    /**
     * Returns true when enable_exp_state is 0, and false before init.
     */
    fun isExpStateOpen(): Boolean = initialized.get() && FirebaseRemoteConfig.getInstance().getLong("enable_exp_state").toInt() == 0

    fun getMintAdConfig(): MintAdConfig? = mintAdConfigLazy.value

    fun getRandomMove(): Boolean = remoteConfigOrNull()?.getBoolean("random_move") ?: false

    fun getContinuePlayConfig(): ContinuePlayConfig? {
        val raw = remoteConfigOrNull()?.getString("continue_play_config").orEmpty()
        return try {
            if (!TextUtils.isEmpty(raw)) {
                Logger.info("continuePlayConfig", raw)
                gson.fromJson(raw, ContinuePlayConfig::class.java)
            } else {
                null
            }
        } catch (e: Exception) {
            Logger.error("continuePlayConfig", "parse failed: ${e.message}")
            null
        }
    }

    fun getLaDomain(): String = remoteConfigOrNull()?.getString("la_domain").orEmpty()

    /**
     * Unlike the other boolean getters, this one defaults to true when the instance cannot be
     * obtained.
     */
    fun isTrimMemoryEnabled(): Boolean = remoteConfigOrNull()?.getBoolean("trim_memory_enabled") ?: true

    /**
     * EventSamplingManager treats the empty string as "no remote value" and keeps its stored copy.
     */
    fun getEventSamplingConfig(): String {
        return remoteConfigOrNull()?.getString("event_sampling_config") ?: ""
    }

    fun getCateSize(): Int = cateSizeLazy.value

    fun getResourcePositionConfig(): ResourcePositionConfig? = resourcePositionLazy.value

    fun getShortcutUpdateConfig(): ShortcutUpdateConfig? = shortcutUpdateLazy.value

    fun getMultiplayerTabIcon(): String? {
        if (!initialized.get()) return null
        val url = FirebaseRemoteConfig.getInstance().getString("multiplayer_tab_icon")
        return if (TextUtils.isEmpty(url)) null else url
    }

    fun getGameInfoPopup(): List<Int>? = gameInfoPopupLazy.value

    fun isPubsubRecEnabled(): Boolean = initialized.get() && FirebaseRemoteConfig.getInstance().getLong("enable_pubsub_rec").toInt() == 1

    fun isPubsubRecRemoveEnabled(): Boolean = initialized.get() && FirebaseRemoteConfig.getInstance().getLong("enable_pubsub_rec_remove").toInt() == 1

    fun getApiMonitorDomain(): String = remoteConfigOrNull()?.getString("api_monitor_domain_v1").orEmpty()

    /** Install channel codes (SystemUtil.getInstallChannelCode) allowed to play instant games at once. */
    val instantWhitelist: List<Int>?
        get() = try {
            // Parsed again on every read; a malformed value yields null.
            Gson().fromJson<List<Int>>(remoteConfigOrNull()?.getString("instant_whitelist").orEmpty(), IntegerListToken().type)
        } catch (_: Exception) {
            null
        }

    fun isInteractMode(): Boolean = remoteConfigOrNull()?.getBoolean("interact_mode") ?: false

    fun firstShowGameCenterFlag(): Boolean = remoteConfigOrNull()?.getBoolean("first_show_game_center") ?: false

    fun isCacheAccOpen(): Boolean = (remoteConfigOrNull()?.getLong("cache_acceleration")?.toInt() ?: 0) == 1

    fun getDOUGuide(): Int = remoteConfigOrNull()?.getLong("DOU_guide")?.toInt() ?: 0

    /**
     * This getter and getMaxZipCacheCounts call getInstance directly, so an exception from it
     * reaches the caller.
     */
    fun getCapubMonitor(): String = FirebaseRemoteConfig.getInstance().getString("capub_monitor")

    fun getMaxZipCacheCounts(): Int = FirebaseRemoteConfig.getInstance().getLong("max_zip_cache_counts").toInt()

    fun isOpenRecommendUpdate(): Boolean = remoteConfigOrNull()?.getBoolean("recommend_update") ?: false

    /**
     * Lookup order: the whitelist from ConfigData first, then the resource position config's
     * whiteList once configReadyFlag is set, else null.
     */
    fun getRedirectWhiteList(): List<*>? {
        val cached = ConfigData.getEffectiveRedirectionWhitelist()
        if (cached != null) {
            return cached
        }
        if (configReadyFlag.get()) {
            val config = getResourcePositionConfig()
            if (config != null) {
                return config.whiteList
            }
        }
        return null
    }

    /**
     * Until this is set, the ad config, the redirect whitelist fallback and the lite-mode remote
     * flag are not read from Firebase.
     */
    val configReadyFlag: AtomicBoolean = AtomicBoolean(false)

    /**
     * Lite mode holds in three cases: the server config enables CCT; the remote flag is on for a
     * low-end device once config is ready; or no WebView is installed.
     */
    fun isLiteMode(): Boolean {
        val config = ConfigData.getCurrentConfig()
        return config?.enableCct == true ||
            (configReadyFlag.get() && FirebaseRemoteConfig.getInstance().getBoolean("enable_miui_lite_opt") && DeviceAnimationCheck.isLowEndDevice(AppContextHolder.getAppContext())) ||
            !DeviceInfo.isWebViewInstalled()
    }

    interface InitListener {
        fun initFinished()
    }

    private val initListenerList = Collections.synchronizedList(ArrayList<InitListener>())

    /**
     * Registering after init calls the listener at once and does not store it. Registering twice
     * stores it once, and unregistering an absent listener does nothing.
     */
    fun observeInit(initCallback: InitListener, isRegister: Boolean) {
        if (isRegister) {
            if (initialized.get()) {
                initCallback.initFinished()
                return
            }
            synchronized(initListenerList) {
                if (!initListenerList.contains(initCallback)) {
                    initListenerList.add(initCallback)
                }
            }
        } else {
            synchronized(initListenerList) {
                if (initListenerList.contains(initCallback)) {
                    initListenerList.remove(initCallback)
                }
            }
        }
    }

    private val remoteConfigFetchInterval: Long
        get() = if (AppContextHolder.isDebug() == true) {
            10L
        } else {
            3600L
        }

    // Ads stay off for users whose first start is fewer than noAdsNewUsers hours ago.
    private val mintAdConfigLazy = lazy {
        // If configReadyFlag is still false on first access, the empty string leads to null, and
        // that null stays cached.
        val raw = if (configReadyFlag.get()) {
            FirebaseRemoteConfig.getInstance().getString("mint_ad_config")
        } else {
            ""
        }
        if (!TextUtils.isEmpty(raw)) {
            Logger.info("adLoader-config", raw)
            try {
                val mintAdConfig = Gson().fromJson(raw, MintAdConfig::class.java)
                val threshold = mintAdConfig.noAdsNewUsers ?: 0
                if (threshold > 0) {
                    // Integer division truncates the elapsed hours. Example: threshold 24 and
                    // first start 23 h 59 min ago give hours 23 < 24, so adsOpen becomes 0. The
                    // check runs only on first access, since lazy caches the result.
                    val hours = (System.currentTimeMillis() - PrefHelper.appFirstStart) / 1000 / 60 / 60
                    if (hours < threshold) {
                        mintAdConfig.adsOpen = 0
                    }
                    Logger.info("adLoader-config", "ads_open:${mintAdConfig.adsOpen},intervalHour:$hours")
                }
                mintAdConfig
            } catch (_: Exception) {
                Logger.info("FCM_MSG", "getMintAdConfig fail!!!")
                null
            }
        } else {
            null
        }
    }

    private val gson = Gson()

    /**
     * Turns an exception from getInstance into a logged null, so the caller's default applies.
     */
    private fun remoteConfigOrNull(): FirebaseRemoteConfig? {
        return try {
            FirebaseRemoteConfig.getInstance()
        } catch (e: Exception) {
            Logger.error("FirebaseConfig", "RemoteConfig not initialized: ${e.message}")
            null
        }
    }

    private val cateSizeLazy = lazy {
        // Falls back to 10 when the native category list is missing and never goes below 1; an
        // empty list gives max(0, 1) = 1.
        max(getMintAdConfig()?.nativeAd?.nativeCate?.size ?: 10, 1)
    }

    private val resourcePositionLazy = lazy {
        try {
            // Calls getInstance directly, but the surrounding try turns any exception into null.
            val raw = FirebaseRemoteConfig.getInstance().getString("resource_position")
            if (!TextUtils.isEmpty(raw)) {
                Logger.info("resourcePositionConfig", raw)
                Gson().fromJson(raw, ResourcePositionConfig::class.java)
            } else {
                null
            }
        } catch (_: Exception) {
            null
        }
    }

    private val shortcutUpdateLazy = lazy {
        val raw = remoteConfigOrNull()?.getString("shortcut_update_config").orEmpty()
        try {
            if (!TextUtils.isEmpty(raw)) {
                Logger.info("shortcutUpdate", raw)
                Gson().fromJson(raw, ShortcutUpdateConfig::class.java)
            } else {
                null
            }
        } catch (_: Exception) {
            null
        }
    }

    private val gameInfoPopupLazy = lazy {
        val raw = remoteConfigOrNull()?.getString("game_info_popup").orEmpty()
        try {
            if (!TextUtils.isEmpty(raw)) {
                Logger.info("gameInfoPopup", raw)
                // The TypeToken subclass keeps the List<Int> element type that Gson needs to
                // build the list.
                val type = IntegerListToken().type
                Gson().fromJson<List<Int>>(raw, type)
            } else {
                null
            }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Set by fetchConfig and read by the gated getters and by observeInit.
     */
    private val initialized = AtomicBoolean(false)

    fun isRobotInviteDisabled(): Boolean = remoteConfigOrNull()?.getBoolean("robot_invite_disable") ?: false

    fun isMultiGameDisabled(): Boolean = remoteConfigOrNull()?.getBoolean("multi_game_disable") ?: false

    private class IntegerListToken : TypeToken<List<Int>>()
}
