/*
 * Sets up the mediation ad SDK once per process through static state. The applicationInit
 * overloads fill in defaults and end in the six-argument form, which checks the app id, the
 * context and GDPR consent, configures shared helpers, then runs initSdk either inline or on
 * ThreadHelper's executor. initSdk gates on ad tracking and privacy status, starts SdkManager and,
 * in its finish callback, marks the SDK initialized, notifies listeners and schedules an autoload.
 * The volatile flags track progress across threads; an exception in applicationInit saves its
 * arguments so retryInit can repeat the call once.
 */
package com.xiaomi.miglobaladsdk;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.xiaomi.miglobaladsdk.config.mediationconfig.ConstantManager;
import com.xiaomi.miglobaladsdk.config.mediationconfig.MediationConfigCache;
import com.xiaomi.miglobaladsdk.config.mediationconfig.MediationConfigProxySdk;
import com.xiaomi.miglobaladsdk.internal.config.ConfigUtil;
import com.xiaomi.miglobaladsdk.internal.config.ProcessConfig;
import com.xiaomi.miglobaladsdk.internal.config.StyleConfigManager;
import com.xiaomi.miglobaladsdk.internal.core.DebugSwitch;
import com.xiaomi.miglobaladsdk.internal.core.InitCallback;
import com.xiaomi.miglobaladsdk.internal.mediation.AdapterRegistry;
import com.xiaomi.miglobaladsdk.internal.mediation.InitParams;
import com.xiaomi.miglobaladsdk.internal.mediation.SdkManager;
import com.xiaomi.miglobaladsdk.internal.extra.ExtraInit;
import com.xiaomi.miglobaladsdk.internal.autoload.AutoLoader;
import com.xiaomi.miglobaladsdk.internal.setting.ExperimentInitializer;
import com.xiaomi.miglobaladsdk.internal.setting.PrivacyStatusHelper;
import com.xiaomi.miglobaladsdk.report.AdReportHelper;
import com.xiaomi.miglobaladsdk.report.ReportEvent;
import com.xiaomi.utils.network.NetworkConfig;
import com.zeus.gmc.sdk.mobileads.msa.analytics.experience.PubsubUserExperienceObserver;
import com.zeus.gmc.sdk.mobileads.msa.analytics.util.AnalyticsSdkConfig;

import java.io.File;
import java.lang.ref.SoftReference;

import common.AdLogger;

import com.fenririx.play.helper.ThreadHelper;

import app.crash.CrashMonitorHelper;

import app.miui.AppContextHolder;

import app.MobileAdsInit;

import t7.AppHelper;

import android.os.SystemProperties;

import app.ads.AdCommons;

import adid.AdvertisingIdHelper;

import app.ads.SafeRunnable;


public abstract class MiAdManager {
    private static String appId;
    private static String appVersionCode;
    /**
     * Held softly so that a saved context can still be collected; set only by a failed
     * applicationInit and cleared after success or after retryInit.
     */
    private static SoftReference<Context> contextRef;
    private static boolean crashMonitorEnabled;
    /**
     * Stays null until setGDPRConsent is called; while null, applicationInit reports failure
     * without configuring anything, and its value becomes the personalized-ad preference.
     */
    private static Boolean gdprConsent;
    /**
     * Set only in applicationInit's catch block and cleared by retryInit; volatile because
     * initialization also runs on executor threads.
     */
    private static volatile boolean initFailed;
    private static InitCallback initListener;
    /**
     * Wall-clock start of the latest applicationInit call, from which reportInitFinish measures
     * elapsed time.
     */
    private static long initStartTime;
    /**
     * Set true by the SdkManager finish callback and never reset in this class.
     */
    private static volatile boolean initialized;
    /**
     * True from the start of applicationInit until the success callback or notifyInitFailed clears
     * it.
     */
    private static volatile boolean initializing;
    private static String retryParam;
    /**
     * Once retryInit sets it, nothing clears it, so checkShouldRetry allows at most one retry per
     * process.
     */
    private static volatile boolean retried;
    private static String sessionFrom;

    // Debug and staging modes are switched on by marker files or a system property.
    private static void initDebugSetting() {
        // The file and property checks run on the executor, so these flags may change after
        // applicationInit has moved on.
        ThreadHelper.EXECUTOR.execute(new SafeRunnable("MiAdManager", "initDebugSetting exception") {
            @Override // app.ads.SafeRunnable
            protected void execute() {
                // Both branches toggle the same helpers, except the crash monitor, so they stay in
                // step; the off branch refreshes the log level instead of forcing debug logging
                // off.
                if (new File("/data/system/mad_debug").exists() || SystemProperties.getBoolean("debug.mad.log", false)) {
                    AdLogger.warn("MiAdManager", "mediation debugOn");
                    DebugSwitch.enabled = true;
                    AdLogger.setDebugEnabled(true);
                    AnalyticsSdkConfig.setDebug(true);
                    CrashMonitorHelper.getCrashMonitor().setDebug(true);
                    NetworkConfig.setDebug(true);
                } else {
                    AdLogger.warn("MiAdManager", "mediation debugOff");
                    DebugSwitch.enabled = false;
                    AdLogger.refreshLogLevel();
                    AnalyticsSdkConfig.setDebug(false);
                    CrashMonitorHelper.getCrashMonitor().setDebug(false);
                    NetworkConfig.setDebug(false);
                }
                if (new File("/data/system/mad_staging").exists()) {
                    AdLogger.warn("MiAdManager", "mediation  stagingOn");
                    MediationConfigProxySdk.setStaging();
                } else {
                    AdLogger.warn("MiAdManager", "mediation  stagingOff");
                    MediationConfigProxySdk.setStagingOff();
                }
            }
        });
    }

    /**
     * Calls notifyInitFailed directly when already on the main thread, and otherwise hands it to
     * ThreadHelper.post.
     */
    private static void postInitFailed(SdkInitializationListener sdkInitializationListener, String message) {
        if (AppHelper.isMainThread()) {
            notifyInitFailed(sdkInitializationListener, message);
        } else {
            ThreadHelper.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    notifyInitFailed(sdkInitializationListener, message);
                }
            });
        }
    }

    public static void addAdapterClass(String str, String str2) {
        AdapterRegistry.getInstance().addAdapterClass(str, str2);
    }

    /**
     * Shorthand with an empty extra string and no InitParams; every overload ends in the
     * six-argument form, and those without the flag leave the crash monitor off.
     */
    public static void applicationInit(Context context, String appId, SdkInitializationListener sdkInitializationListener) {
        applicationInit(context, appId, "", null, sdkInitializationListener);
    }

    /**
     * Example: after a failed init with a non-empty app id, initFailed is true and retried is
     * false, so this returns true; after retryInit, retried stays true and it returns false for
     * good.
     */
    public static boolean checkShouldRetry() {
        return initFailed && !retried && !TextUtils.isEmpty(appId);
    }

    public static void disenableOnlyMainProcess() {
        ProcessConfig.getInstance().disableOnlyMainProcess();
    }

    public static void enableDebug() {
        DebugSwitch.enabled = true;
        AdLogger.setDebugEnabled(true);
        AnalyticsSdkConfig.setDebug(true);
        NetworkConfig.setDebug(true);
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppVersionCode() {
        return appVersionCode;
    }

    /**
     * Chooses the staging key only while ConstantManager reports staging in use.
     */
    public static String getConfigKey() {
        if (ConstantManager.getInstace().issUseStaging()) {
            return "miglobaladsdk_commonappstaging";
        }
        return "miglobaladsdk_commonapp";
    }

    public static Boolean getDarkMode() {
        return AdCommons.getDarkMode();
    }

    public static String getSessionFrom() {
        return sessionFrom;
    }

    public static boolean isDebug() {
        return DebugSwitch.enabled;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isInitializing() {
        return initializing;
    }

    public static void onlyMainProcess() {
        ProcessConfig.getInstance().enableOnlyMainProcess();
    }

    /**
     * Clears initFailed before the call, so a failing retry sets it again, but retried keeps
     * checkShouldRetry false afterwards.
     */
    public static void retryInit() {
        initFailed = false;
        retried = true;
        try {
            AdLogger.info("MiAdManager", "retry applicationInit");
            SoftReference<Context> softReference = contextRef;
            // The retry passes no InitParams and no listener; if the soft reference was collected,
            // the context is null and the call takes the empty-argument failure path.
            applicationInit(softReference != null ? softReference.get() : null, appId, retryParam, null, crashMonitorEnabled, null);
            // Runs after the call returns, so a context saved by a failing retry is dropped as
            // well.
            contextRef = null;
        } catch (Exception e) {
            AdLogger.error("MiAdManager", "retry error", e);
        }
    }

    public static void setAppVersionCode(String str) {
        appVersionCode = str;
    }

    public static void setDarkMode(Boolean bool) {
        AdCommons.setDarkMode(bool);
    }

    public static void setDefaultConfig(String str, boolean z) {
        ProcessConfig.getInstance().setDefault(str, z);
    }

    public static void setDefaultStyleConfig(@NonNull String str) {
        StyleConfigManager.getInstance().setDefaultStyle(str);
    }

    public static void setGDPRConsent(Boolean bool) {
        gdprConsent = bool;
    }

    public static void setInitListener(InitCallback initCallback) {
        initListener = initCallback;
    }

    public static void setPersonalizedAdEnabled(boolean z) {
        AdCommons.setPersonalizedAdPref(AppContextHolder.getContext(), z);
    }

    public static void setSessionFrom(String str) {
        sessionFrom = str;
    }

    public static void applicationInit(Context context, String appId, InitParams initParams, SdkInitializationListener sdkInitializationListener) {
        applicationInit(context, appId, "", initParams, sdkInitializationListener);
    }

    /**
     * Only a NewSdkInitializationListener hears about the failure; a plain or null listener is
     * skipped by the instanceof check, while initializing is still cleared and initListener gets
     * false.
     */
    private static void notifyInitFailed(SdkInitializationListener sdkInitializationListener, String message) {
        if (sdkInitializationListener instanceof NewSdkInitializationListener) {
            ((NewSdkInitializationListener) sdkInitializationListener).onInitializationFailed(message);
        }
        initializing = false;
        InitCallback initCallback = initListener;
        if (initCallback != null) {
            initCallback.onResult(false);
        }
    }

    public static void applicationInit(Context context, String appId, String str2, SdkInitializationListener sdkInitializationListener) {
        applicationInit(context, appId, str2, null, false, sdkInitializationListener);
    }

    public static void applicationInit(Context context, String appId, String str2, boolean enableCrashMonitor, SdkInitializationListener sdkInitializationListener) {
        applicationInit(context, appId, str2, null, enableCrashMonitor, sdkInitializationListener);
    }

    /**
     * An invalid config wipes the process config, the mediation cache and the config preferences;
     * the cache file is deleted in every case.
     */
    private static void clearConfigCache() {
        if (!ConfigUtil.isConfigValid()) {
            ProcessConfig.getInstance().reset();
            MediationConfigCache.getInstance(AppContextHolder.getContext()).clear();
            ConfigUtil.clearConfigPrefs();
            AdLogger.debug("MiAdManager", "clearConfigSP");
        }
        MediationConfigCache.getInstance(AppContextHolder.getContext()).deleteCatchFile();
    }

    private static void initProcessConfig(Context context) {
        ProcessConfig.getInstance().init(context);
        // The process config is marked not ready right after init.
        ProcessConfig.getInstance().setProcessReady(false);
    }

    private static void initSdk(Context context, InitParams initParams, boolean enableCrashMonitor, SdkInitializationListener sdkInitializationListener) {
        // When ad tracking is limited and the privacy status is 0, nothing else in initSdk runs
        // and initialized stays false.
        if (AdvertisingIdHelper.getInstance().isLimitAdTrackingEnabled() && PrivacyStatusHelper.getPrivacyStatus() == 0) {
            postInitFailed(sdkInitializationListener, "Google adTracking limit and PrivacyStatus == 0");
            AdLogger.error("MiAdManager", "Google adTracking limit and PrivacyStatus == 0");
            return;
        }
        // The crash monitor, mediation config and process config are set up before SdkManager
        // starts.
        initCrashMonitor(enableCrashMonitor);
        MediationConfigProxySdk.init(AppContextHolder.getContext());
        initProcessConfig(AppContextHolder.getContext());
        SdkManager.getInstance().init(context, null, new SdkInitializationListener() {
            @Override // com.xiaomi.miglobaladsdk.SdkInitializationListener
            public void onInitializationFinished() {
                // Set before the user callback runs, so isInitialized already returns true inside
                // it.
                MiAdManager.initialized = true;
                MiAdManager.reportInitFinish("", "Init success");
                if (AppHelper.isMainThread()) {
                    if (sdkInitializationListener != null) {
                        sdkInitializationListener.onInitializationFinished();
                    }
                } else {
                    ThreadHelper.post(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            if (sdkInitializationListener != null) {
                                sdkInitializationListener.onInitializationFinished();
                            }
                        }
                    });
                }
                // The autoload runs on the executor and does not wait for the user callback posted
                // above.
                ThreadHelper.EXECUTOR.execute(new SafeRunnable("MiAdManager", "autoloadInterstitialAd") {
                    @Override // app.ads.SafeRunnable
                    protected void execute() {
                        AutoLoader.getInstance().autoLoad(null, 0);
                    }
                });
                MiAdManager.initializing = false;
                // A context saved by an earlier failure is no longer needed once init succeeds.
                MiAdManager.contextRef = null;
                if (MiAdManager.initListener != null) {
                    MiAdManager.initListener.onResult(true);
                }
            }
        });
        // These tasks are queued right after SdkManager.init is called and do not wait for its
        // finish callback.
        ThreadHelper.EXECUTOR.execute(new SafeRunnable("MiAdManager", "initOthers") {
            @Override // app.ads.SafeRunnable
            protected void execute() {
                StyleConfigManager.getInstance().loadDefault();
                ExtraInit.getInstance().init(AppContextHolder.getContext());
                PubsubUserExperienceObserver.getInstance().register(AppContextHolder.getContext());
                MiAdManager.clearConfigCache();
            }
        });
    }

    private static void reportInitFinish(final String status, final String message) {
        // The cost is measured when this is called, not when the report runs; a start at 1000 ms
        // and a call at 1350 ms gives 350 even if the executor is busy.
        final long currentTimeMillis = System.currentTimeMillis() - initStartTime;
        ThreadHelper.EXECUTOR.execute(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                AdReportHelper.report(new ReportEvent.Builder().setEvent("INIT_FINISH").setStatus(String.valueOf(status)).setMessage(message).setCostTime(currentTimeMillis).build());
            }
        });
    }

    public static void applicationInit(Context context, String appId, String str2, InitParams initParams, SdkInitializationListener sdkInitializationListener) {
        applicationInit(context, appId, str2, initParams, false, sdkInitializationListener);
    }

    private static void initCrashMonitor(boolean enabled) {
        AdLogger.warn("MiAdManager", "initCrashMonitor: " + enabled);
        if (!enabled) {
            return;
        }
        // Re-initializes AppContextHolder with the context it already holds before the crash
        // monitor uses it.
        AppContextHolder.init(AppContextHolder.getContext());
        // With kill-on-crash off, the monitor records crashes under the MEDIATION tag without
        // ending the process.
        CrashMonitorHelper.getCrashMonitor().setKillOnCrash(false).init(AppContextHolder.getContext(), "MEDIATION");
    }

    public static void applicationInit(Context context, String appId, String str2, InitParams initParams, boolean enableCrashMonitor, SdkInitializationListener sdkInitializationListener) {
        initStartTime = System.currentTimeMillis();
        // Set before validation, so even a call with bad arguments reports initializing until the
        // failure notice clears it.
        initializing = true;
        try {
            if (!TextUtils.isEmpty(appId) && context != null) {
                if (gdprConsent != null) {
                    MiAdManager.appId = appId;
                    // Must come first, because every later step reads the context from
                    // AppContextHolder.
                    AppContextHolder.init(context);
                    initDebugSetting();
                    AdCommons.setPersonalizedAdPref(AppContextHolder.getContext(), gdprConsent);
                    NetworkConfig.init(AppContextHolder.getContext());
                    DebugSwitch.init(AppContextHolder.getContext());
                    AdvertisingIdHelper.getInstance().initAdvertising();
                    ExperimentInitializer.init();
                    MobileAdsInit.initAds(AppContextHolder.getContext());
                    // ConfigUtil decides whether the whole SDK setup runs on the caller's thread
                    // or on the executor.
                    if (ConfigUtil.shouldInitSync()) {
                        initSdk(context, initParams, enableCrashMonitor, sdkInitializationListener);
                    } else {
                        ThreadHelper.EXECUTOR.execute(new SafeRunnable("MiAdManager", "applicationInit") {
                            @Override // app.ads.SafeRunnable
                            protected void execute() {
                                // The async path passes the caller's InitParams.
                                MiAdManager.initSdk(context, initParams, enableCrashMonitor, sdkInitializationListener);
                            }
                        });
                    }
                } else {
                    postInitFailed(sdkInitializationListener, "init failed, please call method setGDPRConsent()");
                    AdLogger.error("MiAdManager", "init failed please call method setGDPRConsent()");
                }
            } else {
                postInitFailed(sdkInitializationListener, "Context or AppId cannot be null or empty");
                // The exception is caught by the handler below, which saves the retry state and
                // reports an init crash with status 10025.
                throw new IllegalArgumentException("Context or AppId cannot be null or empty");
            }
        } catch (Exception e) {
            // Keep the arguments so that retryInit() can repeat the call.
            initFailed = true;
            retryParam = str2;
            crashMonitorEnabled = enableCrashMonitor;
            // A null context is wrapped too, so a later retry gets null back.
            contextRef = new SoftReference<>(context);
            postInitFailed(sdkInitializationListener, "Init sdk error");
            AdLogger.error("MiAdManager", "Init sdk error", e);
            // The crash status is 10025, while a successful init reports an empty status.
            reportInitFinish(String.valueOf(10025), "Init sdk crash");
        }
    }
}
