/*
 * Bootstraps the application process and reports foreground and background sessions.
 * attachBaseContext sets up MultiDex, the context holders, version fields and the HTTP config
 * provider before any component runs. onCreate does its work only in the main process: it
 * registers lifecycle observers and RxJava handlers, starts SDK and ID refreshes on IO, and runs
 * the remaining setup on a worker thread only once privacy consent is recorded. The ON_START and
 * ON_STOP callbacks share appStartTime and firstActivityCreated, so a background report measures
 * time since the latest foreground.
 */
package com.fenririx.play

import android.content.Context
import android.content.IntentFilter
import android.text.TextUtils
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import app.miui.AppContextHolder
import com.fenririx.AppInitializer
import com.fenririx.Logger
import com.fenririx.play.appwidget.AppWidgetUtil
import com.fenririx.play.dialing.DialingJobService
import com.fenririx.play.disaster.DefaultDisasterCatchComponent
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.game.shortcut.ShortcutUtils
import com.fenririx.play.helper.ApkScanner
import com.fenririx.play.helper.ThreadHelper as AsyncHelper
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.helper.LocaleChangeReceiver
import com.fenririx.play.helper.PackageChangeReceiver
import com.fenririx.play.helper.PrefHelper
import com.fenririx.play.helper.UploadLogSwitch
import com.fenririx.play.local.LocalPushManager
import com.fenririx.play.local.LocalPushReceiver
import com.fenririx.play.pin.GlobalPinFloatWindowManager
import com.xiaomi.glgm.BaseApplication
import com.xiaomi.passport.PassportSDK
import config.HttpConfigProvider
import app.continueplay.StateFlags
import t7.AppHelper
import app.disaster.DisasterCatchPlugin
import app.disaster.DisasterConfig
import app.identity.AdvertisingIdProvider
import app.identity.AnalyticsIdProvider
import app.identity.AnonymousIdProvider
import app.identity.StoredIdProvider
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import app.util3.LocaleUtil
import miuix.autodensity.AutoDensityConfig
import miuix.autodensity.IDensity
import app.network.GameCenterConfig
import app.network.HttpClientHolder
import app.privacy.PrivacyManager
import app.media.SuperDownloadManager

@StabilityInferred(parameters = 0)
class MainApplication : BaseApplication(), LifecycleObserver, IDensity {
    companion object {
        @JvmField
        var isAppBackground = true
    }

    /**
     * Set on every ON_START and read on ON_STOP to compute session length.
     */
    private var appStartTime: Long = 0
    /**
     * Stays false until the first ON_START, which lets that one event be reported as a cold start.
     */
    private var firstActivityCreated = false

    /**
     * Returning true opts this application into AutoDensityConfig scaling, which is initialised in
     * onCreate.
     */
    override fun shouldAdaptAutoDensity() = true

    /**
     * Runs only when remote config enables it. It builds a config covering Java crashes, native
     * crashes and ANRs with a 20-second window. Plugin init is posted to the main thread because
     * this method is called from the AsyncHelper worker in onCreate.
     */
    private fun initApmDisaster() {
        if (RemoteConfig.isApmDisasterEnable()) {
            val disasterConfig = DisasterConfig.Builder().apply {
                setCrashEnabled(true)
                setNativeCrashEnabled(true)
                setAnrEnabled(true)
                setWindowSeconds(20L)
                setCallback(DefaultDisasterCatchComponent(this@MainApplication))
            }.build()
            GlobalScope.launch(Dispatchers.Main) {
                DisasterCatchPlugin.getInstance().init(this@MainApplication, true, disasterConfig)
            }
        }
    }

    /**
     * Other processes of the same app have names that differ from the package name, so onCreate
     * skips all setup there.
     */
    private fun inMainProcess(): Boolean = TextUtils.equals(AppHelper.getProcessName(), packageName)

    private fun setRxJavaErrorHandler() {
        // Every error is logged first. UndeliverableException is dropped. Any other non-null error
        // is passed to the current thread's uncaught-exception handler, if one is set.
        RxJavaPlugins.setErrorHandler { throwable ->
            Logger.logError(throwable)
            if (throwable is UndeliverableException) {
                // disposed, generally ignore
            } else if (throwable != null) {
                val origin = Thread.currentThread().uncaughtExceptionHandler
                if (origin != null)
                    origin.uncaughtException(Thread.currentThread(), throwable)
            }
        }
    }

    private fun setRxJavaPurgePeriod() {
        // RxJava 2 reads this property when its scheduler pool is first initialised, so it only
        // takes effect if set before schedulers are used.
        System.setProperty("rx2.purge-period-seconds", "60")
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Must run before any class from a secondary dex is loaded, which is why it comes straight
        // after super and before the holders are initialised.
        MultiDex.install(this)
        AppContextHolder.init(this)
        AppInitializer.init(this)
        // Set here so any code reading the version fields from onCreate onward sees them.
        AppContextHolder.versionCode = 2026060206
        AppContextHolder.versionName = "3.9.6"
        HttpClientHolder.setConfigProvider(HttpConfigProvider())
    }

    /**
     * ProcessLifecycleOwner sends ON_STOP once the app's last visible activity has stopped, not
     * for each activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        isAppBackground = true
        GlobalPinFloatWindowManager.onAppBackgrounded()
        // Duration is whole seconds by integer division, e.g. 90,500 ms since appStartTime gives
        // "90".
        FirebaseReportHelper.reportWithParam("app_duration", "duration", ((System.currentTimeMillis() - appStartTime) / 1000).toString())
        FirebaseReportHelper.reportWithParam("switch", "event_type", "background")
        GlobalScope.launch(Dispatchers.IO) {
            AppLifecycleTasks.onBackground()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        isAppBackground = false
        // Clears the shared state flags each time the app returns to the foreground.
        StateFlags.INSTANCE.reset()
        GlobalPinFloatWindowManager.onAppForegrounded()

        appStartTime = System.currentTimeMillis()
        PrefHelper.lastAppOpenTimestamp = appStartTime

        val params = mutableMapOf<String, String>().apply {
            put("event_type", "foreground")
            // The first ON_START reports "cold" and every later one reports "hot", because the
            // flag is set right after.
            put("active_type", if (firstActivityCreated) "hot" else "cold")
        }
        firstActivityCreated = true
        FirebaseReportHelper.reportWithParams("switch", params)
    }

    override fun onCreate() {
        super.onCreate()
        if (inMainProcess()) {
            registerActivityLifecycleCallbacks(ActivityStackManager.instance)
            // Registering here is what makes onAppForegrounded and onAppBackgrounded fire.
            ProcessLifecycleOwner.get().lifecycle.addObserver(this)

            LocaleUtil.initLocale("")
            setRxJavaPurgePeriod()
            setRxJavaErrorHandler()
            DeviceInfo.init(AppContextHolder.getAppContext())
            AutoDensityConfig.init(this)

            GlobalScope.launch(Dispatchers.IO) {
                // Both async blocks run concurrently on IO. Nothing awaits their results, so later
                // setup does not wait for Passport init or ID refreshes.
                async {
                    PassportSDK.init(AppContextHolder.getAppContext(), PassportSDK.SDKInitParams(true, true))
                }
                async {
                    AnonymousIdProvider.INSTANCE.refresh()
                    AdvertisingIdProvider.INSTANCE.refresh()
                    StoredIdProvider.INSTANCE.refresh()
                }
            }
            AsyncHelper.execute {
                // Without recorded consent none of the steps below run in this onCreate, including
                // receivers, Firebase and push setup.
                if (PrivacyManager.getInstance().isPrivacyAgreed()) {
                    registerBroadcast()
                    AnalyticsIdProvider.INSTANCE.refresh()
                    FirebaseReportHelper.init()

                    FirebaseReportHelper.reportWithParams("app_online", mapOf("icon" to PrefHelper.currentAppIconCode.toString()))
                    PrivacyManager.getInstance().resumeAgreeTasks()

                    LocalPushManager.instance.init()
                    DialingJobService.schedule(this@MainApplication)
                    SuperDownloadManager.init(this@MainApplication)
                    PrefHelper.removeDeprecatedKeys()
                    ShortcutUtils.syncPinnedShortcuts(true)
                    ApkScanner.checkContainsTargetApk()
                    AppWidgetUtil.upgradeWidgets()
                    // Reached from the worker thread; the plugin init itself is moved to Main
                    // inside.
                    initApmDisaster()
                    initApp()
                }
            }
        }
    }

    /**
     * Superclass trimming runs only when remote config enables it; otherwise the level is ignored.
     */
    override fun onTrimMemory(level: Int) {
        if (RemoteConfig.isTrimMemoryEnabled()) {
            super.onTrimMemory(level)
        }
    }

    fun registerBroadcast() {
        GlobalScope.launch(Dispatchers.IO) {
            // Zero means no first-start time is stored yet, so the timestamp is written only once
            // per install.
            if (PrefHelper.appFirstStart == 0L) {
                PrefHelper.appFirstStart = System.currentTimeMillis()
            }
            run {
                // Registered as exported so broadcasts sent by the system are delivered.
                ContextCompat.registerReceiver(
                    this@MainApplication,
                    LocaleChangeReceiver(),
                    IntentFilter().apply {
                        addAction("miui.intent.action.MIUI_REGION_CHANGED")
                        addAction("android.intent.action.LOCALE_CHANGED")
                    },
                    ContextCompat.RECEIVER_EXPORTED,
                )
            }
            run {
                ContextCompat.registerReceiver(
                    this@MainApplication,
                    PackageChangeReceiver(),
                    IntentFilter().apply {
                        // Package broadcasts carry a "package:" data URI, so the filter needs this
                        // scheme to match them. Added and removed packages are handled by two
                        // separate receiver instances.
                        addAction("android.intent.action.PACKAGE_ADDED")
                        addDataScheme("package")
                    },
                    ContextCompat.RECEIVER_EXPORTED,
                )
            }
            run {
                ContextCompat.registerReceiver(
                    this@MainApplication,
                    PackageChangeReceiver(),
                    IntentFilter().apply {
                        addAction("android.intent.action.PACKAGE_REMOVED")
                        addDataScheme("package")
                    },
                    ContextCompat.RECEIVER_EXPORTED,
                )
            }
            // The observer is always registered, but GameCenterConfig is initialised only if
            // upload is allowed at this moment.
            UploadLogSwitch.registerObserver()
            if (UploadLogSwitch.isLogUploadAllowed()) {
                GameCenterConfig.init(AppContextHolder.getAppContext())
            }
            LocalPushReceiver.register(this@MainApplication)
        }
    }
}
