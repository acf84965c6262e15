/*
 * Starts Firebase Analytics, Crashlytics and Messaging once privacy consent is given, and forwards
 * app events to Firebase Analytics, PubSubReporter and GameAnalytics. The order matters: init must
 * run first, and it calls setCollectionEnabled with the upload-log switch. The shared
 * collectionEnabled flag then gates every report. Each accepted event gets a fresh string map.
 * That map is finished on a background coroutine scope, where sampling may drop the event and
 * common launch, privacy and network keys are added before all three sinks receive the same map.
 */
package com.fenririx.play.firebase

import android.os.Bundle
import android.text.TextUtils
import app.miui.AppContextHolder
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.fenririx.DeviceLevelUtils
import com.fenririx.Logger
import com.fenririx.play.LaunchState
import com.fenririx.play.accelerator.setting.PrivacySettings
import com.fenririx.play.helper.PrefHelper
import com.fenririx.play.helper.UploadLogSwitch
import app.device.DeviceProfile
import android.os.Build
import app.identity.AnonymousIdProvider
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.privacy.PrivacyManager
import app.util3.LocaleUtil
import app.util3.NetworkUtil

/**
 * Reports events to Firebase Analytics.
 */
object FirebaseReportHelper {
    /**
     * Used as the Logger tag and returned by getTag.
     */
    private val logTag: String = "FirebaseEvent"
    /**
     * Starts false, so events are dropped until setCollectionEnabled(true) runs. It also lets
     * setCollectionEnabled skip a call that repeats the current value.
     */
    private val collectionEnabled = AtomicBoolean(false)
    /**
     * Built on first use in init or reportAsync.
     */
    private val scope by lazy { createScope() }


    /**
     * Returns before touching Firebase when privacy is not agreed. collectionEnabled then stays
     * false, so every report is dropped.
     */
    fun init() {
        if (!PrivacyManager.getInstance().isPrivacyAgreed()) return
        FirebaseApp.initializeApp(AppContextHolder.getContext())
        val firebaseAnalytics = FirebaseAnalytics.getInstance(AppContextHolder.getContext())
        // 5 * 60 * 1000 = 300000 ms, a five-minute session timeout.
        firebaseAnalytics.setSessionTimeoutDuration(5 * 60 * 1000L)
        RemoteConfig.configReadyFlag.set(true)

        PubSubReporter.init()
        GameAnalytics.initialize()
        UploadLogSwitch.registerObserver()
        // collectionEnabled starts false, so a false switch value returns early and leaves
        // Analytics and Crashlytics unconfigured here.
        setCollectionEnabled(UploadLogSwitch.isLogUploadAllowed())
        InAppMessageTracking.registerListener()
        EventSamplingManager.init()
        PrefHelper.setLaDomain(RemoteConfig.getLaDomain())
        // Runs on the background scope so init returns without waiting for the fetch.
        scope.launch { RemoteConfig.fetchConfig() }
    }

    /**
     * Returns early when the value is unchanged. Otherwise it stores the new value first, then
     * pushes it to Analytics and Crashlytics and refreshes the user id and user properties. An
     * exception stops the remaining steps and is only printed, and the flag keeps the new value.
     */
    fun setCollectionEnabled(enable: Boolean) {
        if (collectionEnabled.get() == enable) return
        collectionEnabled.set(enable)
        try {
            val firebaseAnalytics = FirebaseAnalytics.getInstance(AppContextHolder.getContext())
            firebaseAnalytics.setAnalyticsCollectionEnabled(enable)
            // The two lambdas go to AnonymousIdProvider.fetch: the first applies the stored id,
            // the second clears it.
            AnonymousIdProvider.INSTANCE.fetch({
                applyUserId(firebaseAnalytics)
            }, {
                clearUserId(firebaseAnalytics)
            })
            firebaseAnalytics.setUserProperty("loc", LocaleUtil.regionCode)
            firebaseAnalytics.setUserProperty("device_level", DeviceProfile.getLevel().toString())
            firebaseAnalytics.setUserProperty("device_name", Build.DEVICE)
            firebaseAnalytics.setUserProperty("selected_users", PrefHelper.containsTargetApks.toString())
            firebaseAnalytics.setUserProperty("is_pep", (DeviceLevelUtils.getPepValue() == 1).toString())
            // Gives "testMode" only when isDebug returns true; false and null both give an empty
            // string.
            firebaseAnalytics.setUserProperty(
                "userMode",
                if (AppContextHolder.isDebug() == true) "testMode" else ""
            )
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enable)
            // Set to true whatever enable is.
            FirebaseMessaging.getInstance().isAutoInitEnabled = true

            // EventSamplingManager must already be set up, which init does before it calls this
            // method.
            firebaseAnalytics.setUserProperty("bucket_id", EventSamplingManager.getBucketId().toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun applyUserId(firebaseAnalytics: FirebaseAnalytics) {
        val userId = AnonymousIdProvider.INSTANCE.get()
        // An empty id is sent as null rather than as an empty string.
        firebaseAnalytics.setUserId(userId.ifEmpty { null })
    }

    private fun clearUserId(firebaseAnalytics: FirebaseAnalytics) {
        firebaseAnalytics.setUserId(null)
    }

    /**
     * Sends the event with only the common keys added in reportAsync.
     */
    fun report(event: String) {
        reportAsync(event, hashMapOf())
    }

    /** Values are sent as strings; null values are left out. */
    fun reportWithParams(event: String, eventParams: Map<String, Any?>?) {
        val params = HashMap<String, String>()
        // For example, {"a" to 1, "b" to null} becomes {"a" to "1"}.
        eventParams?.forEach { (key, value) -> if (value != null) params[key] = value.toString() }
        reportAsync(event, params)
    }

    fun reportWithParam(event: String, key: String, value: String) {
        val params = HashMap<String, String>()
        params[key] = value
        reportAsync(event, params)
    }

    /**
     * Drops the event when the name is empty, collection is off, or privacy is not agreed. The
     * common keys below are added on a background thread.
     */
    private fun reportAsync(event: String, params: MutableMap<String, String>) {
        if (TextUtils.isEmpty(event)) return
        if (!collectionEnabled.get()) return
        if (!PrivacyManager.getInstance().isPrivacyAgreed()) return
        // Each public caller builds a new map, so this coroutine can change params without sharing
        // it.
        scope.launch {
            // When intercept returns true, the event is dropped before any common key is added.
            if (EventSamplingManager.intercept(event, params)) return@launch
            try {
                // These keys replace any caller value that has the same name.
                params["active_from"] = LaunchState.launchSource
                params["personalized_content"] = if (PrivacySettings.isEnabled()) "on" else "off"
                // A null network generation is sent as "unknown".
                params["n"] = NetworkUtil.networkGeneration ?: "unknown"
                params["log_status"] = LaunchState.index.toString()
                params["r_target"] = LaunchState.status.toString()
                // exp_info is only added when reference is non-empty.
                if (!TextUtils.isEmpty(LaunchState.reference)) {
                    params["exp_info"] = LaunchState.reference!!
                }
                params["cct"] = if (RemoteConfig.isLiteMode()) "1" else "0"
                // The sinks run in this order. An exception in one skips the later ones and is
                // logged by the catch below.
                logToFirebase(event, params)
                PubSubReporter.report(event, params)
                GameAnalytics.track(event, params)
                Logger.d(logTag, "event = $event, params = $params")
            } catch (e: Throwable) {
                Logger.e(logTag, e.message)
            }

        }

    }

    /**
     * The Default dispatcher keeps work off the caller's thread. SupervisorJob keeps one failed
     * report from cancelling the scope or the other reports.
     */
    private fun createScope() = CoroutineScope(Dispatchers.Default + SupervisorJob() + CoroutineName("firebase report"))

    /**
     * Copies each entry as a string extra. Analytics exceptions are logged and not rethrown.
     */
    private fun logToFirebase(eventType: String, eventParams: Map<String, String>) {
        val bundle = Bundle()
        for (entry in eventParams) bundle.putString(entry.key, entry.value)
        try {
            val analytics = FirebaseAnalytics.getInstance(AppContextHolder.getContext())
            analytics.logEvent(eventType, bundle)
        } catch (e: Exception) {
            Logger.e(logTag, e.message)
        }
    }

    fun getTag() = logTag
}
