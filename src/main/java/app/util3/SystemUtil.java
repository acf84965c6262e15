/*
 * Static device and system queries used across the app. Hidden platform APIs (SystemProperties,
 * WebViewFactory, WebViewDelegate, a Settings constant and a PowerManager constant) are reached by
 * reflection, and each reflective path swallows its failure and falls back to a default or null.
 * Several answers are computed once and kept in static fields: the three install-capability
 * probes, the channel code and name built from them, and the device check. Package and install
 * lookups read their Context from AppContextHolder and return null or false while it is empty.
 */
package app.util3;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import app.miui.AppContextHolder;

import com.google.gson.internal.UnsafeAllocator;
import fileio.StreamUtils;
import com.fenririx.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

import reflect.ReflectUtil;

public abstract class SystemUtil {

    //android.os.SystemProperties
    private static Method getSystemPropertyMethod;
    /**
     * Resolved together with getSystemPropertyMethod on the first getSystemProperty call and
     * reused afterwards.
     */
    private static Class systemPropertiesClass;

    /**
     * Synchronized, so package lookups from this class run one at a time. Returns null when no
     * context is held or the lookup throws, which includes a package that is not installed.
     */
    public static synchronized PackageInfo getPackageInfo(String packageName, int flags) {
        try {
            Context context = AppContextHolder.context;
            return context != null ? context.getPackageManager().getPackageInfo(packageName, flags) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * SystemProperties.get(String, String) is resolved by reflection on first use and the Method
     * is kept. Any failure returns defaultValue. Racing first calls each resolve it, and
     * either result is kept.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            if (getSystemPropertyMethod == null) {
                systemPropertiesClass = ReflectUtil.loadClass("android.os.SystemProperties");
                getSystemPropertyMethod = ReflectUtil.getMethod(systemPropertiesClass, "get", String.class, String.class);
            }
            return (String) ReflectUtil.invoke(getSystemPropertyMethod, (Object) null, key, defaultValue);

        } catch (Exception e) {
            if (Logger.isDebugEnabled()) {
                Logger.debug("SystemUtil", "android.os.SystemProperties.getSystemProperty ex = " + e);
            }
            return defaultValue;
        }
    }

    /**
     * Calls the hidden static getProvider after making it accessible. Any Throwable gives null,
     * including linkage errors that catching Exception would miss.
     */
    private static Object getWebViewProvider() {
        Object webViewFactoryObj = null;
        try {
            Class webViewFactoryClass = Class.forName("android.webkit.WebViewFactory");
            Method getProviderMethod = webViewFactoryClass.getDeclaredMethod("getProvider", new Class[0]);
            getProviderMethod.setAccessible(true);
            webViewFactoryObj = getProviderMethod.invoke(null, new Object[0]);
        } catch (Throwable th) {
        }
        return webViewFactoryObj;
    }

    /**
     * True only for an installed package flagged as a system app (ApplicationInfo.FLAG_SYSTEM, bit
     * 1); a missing package or missing info gives false.
     */
    private static boolean isCloudServicePreinstalled() {
        PackageInfo packageInfo = getPackageInfo("com.miui.cloudservice", 0);
        return (packageInfo == null || packageInfo.applicationInfo == null || (packageInfo.applicationInfo.flags & 1) == 0) ? false : true;
    }

    /**
     * Same system-app test, applied to a different package.
     */
    private static boolean isMiuiHomePreinstalled() {
        PackageInfo packageInfo = getPackageInfo("com.miui.home", 0);
        return (packageInfo == null || packageInfo.applicationInfo == null || (packageInfo.applicationInfo.flags & 1) == 0) ? false : true;
    }

    /**
     * Runs two reflective steps. First, a WebViewDelegate is allocated through Gson's
     * UnsafeAllocator without running a constructor and asked to addWebViewAssetPath for the
     * application. Then the provider's getStatics is invoked. A failure in the first step is
     * ignored; the return value reports only whether a provider was found and getStatics
     * succeeded.
     */
    private static boolean initWebViewStatics(Application application) {
        Object webViewFactoryObj = getWebViewProvider();
        if (webViewFactoryObj == null) {
            return false;
        }
        try {
            Class webViewDelegateClass = Class.forName("android.webkit.WebViewDelegate");
            Object webViewDelegateInstall = UnsafeAllocator.INSTANCE.newInstance(webViewDelegateClass);
            Method method = webViewDelegateClass.getMethod("addWebViewAssetPath", Context.class);
            method.invoke(webViewDelegateInstall, application);
        } catch (Throwable th) {
        }
        try {
            Method method2 = webViewFactoryObj.getClass().getMethod("getStatics", new Class[0]);
            method2.setAccessible(true);
            method2.invoke(webViewFactoryObj, new Object[0]);
            return true;
        } catch (Throwable th2) {
            return false;
        }
    }

    /**
     * Runs only above API level R (30). If reading the integer resource with this fixed ID throws,
     * including a NullPointerException from a missing context, initWebViewStatics runs as the
     * recovery step and its result is discarded.
     */
    public static void checkResourceAccess() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            try {
                AppContextHolder.context.getResources().getInteger(34340870);
                Logger.debug("SystemUtil", "获取资源 0x20c0006 成功");
            } catch (Exception e) {
                Logger.debug("SystemUtil", "获取资源 0x20c0006 失败");
                initWebViewStatics(AppContextHolder.application);
            }
        }
    }

    /**
     * Lazy caches: null means the value has not been computed yet.
     */
    private static Boolean silenceInstallSupportedCache;
    private static Boolean gaInstallSupportedCache;
    private static Boolean discoverInstallSupportedCache;
    private static Integer installChannelCodeCache;
    private static String installChannelCache;

    /**
     * Takes the first supported channel in a fixed priority: 1 for silence install, 2 for GA, 3
     * for discover, otherwise 0. For example, silence false and GA true gives 2, and the discover
     * probe is never asked. The code is cached even when a probe returned an uncached false
     * because no context was held yet.
     */
    public static Integer getInstallChannelCode() {
        if (installChannelCodeCache != null)
            return installChannelCodeCache;
        installChannelCodeCache = 0;
        if (isSilenceInstallSupported()) {
            installChannelCodeCache = 1;
        } else if (isGAInstallSupported()) {
            installChannelCodeCache = 2;
        } else if (isDiscoverInstallSupported()) {
            installChannelCodeCache = 3;
        }
        return installChannelCodeCache;
    }

    /**
     * Uses the same priority order as getInstallChannelCode, mapped to names with "system" as the
     * fallback; it is cached separately from the code.
     */
    public static String getInstallChannel() {
        if (installChannelCache != null)
            return installChannelCache;
        if (isSilenceInstallSupported()) {
            installChannelCache = "gamecenter";
        } else if (isGAInstallSupported()) {
            installChannelCache = "getapps";
        } else if (isDiscoverInstallSupported()) {
            installChannelCache = "discover";
        } else {
            installChannelCache = "system";
        }
        return installChannelCache;
    }

    private static Boolean miuiCache;

    /**
     * The answer is cached once computed. When the manufacturer string matches, build.prop under
     * the system root is loaded, and any one of three listed properties makes the result true.
     * Otherwise, or if the file cannot be read, the result depends on whether either of two
     * packages is a preinstalled system app.
     */
    public static boolean isXiaomiDevice() {
        if (miuiCache != null) return miuiCache;
        if ("Xiaomi".equals(Build.MANUFACTURER)) {
            FileInputStream fileInputStream = null;
            try {
                Properties properties = new Properties();
                fileInputStream = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                properties.load(fileInputStream);
                if (properties.getProperty("ro.miui.ui.version.code", null) != null || properties.getProperty("ro.miui.ui.version.name", null) != null || properties.getProperty("ro.miui.internal.storage", null) != null) {
                    miuiCache = true;
                    return true;
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            } finally {
                StreamUtils.closeQuietly(fileInputStream);
            }
        }
        miuiCache = isCloudServicePreinstalled() || isMiuiHomePreinstalled();
        return miuiCache;
    }

    /**
     * Literal default, replaced by the static block below when reflection finds the platform
     * constant.
     */
    public static String screenAutoBrightnessAdjKey = "screen_auto_brightness_adj";

    public static int brightnessOn = 255;

    static {
        // Runs after the field initializers above because Java runs static initializers in textual
        // order; moving this block above those declarations would let the literals overwrite the
        // reflected values. Each lookup fails on its own and keeps its default.
        try {
            screenAutoBrightnessAdjKey = (String) ReflectUtil.getFieldByClassName("android.provider.Settings$System", "SCREEN_AUTO_BRIGHTNESS_ADJ").get(null);
        } catch (Exception e) {
            if (Logger.isDebugEnabled()) {
                Logger.debug("SystemUtil", "android.provider.Settings.System.SCREEN_AUTO_BRIGHTNESS_ADJ ex = " + e);
            }
        }

        try {
            brightnessOn = ReflectUtil.getField(PowerManager.class, "BRIGHTNESS_ON").getInt(null);
        } catch (Exception e) {
            if (Logger.isDebugEnabled()) {
                Logger.debug("SystemUtil", "android.os.PowerManager.BRIGHTNESS_ON ex = " + e);
            }
        }
    }

    public static String statusBarNotificationStyleKey = "status_bar_notification_style";

    /**
     * True only when the setting exists and equals 0; a missing setting is logged and gives false.
     */
    public static boolean isAutoBrightnessOff(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), statusBarNotificationStyleKey) == 0;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 内置apk的安装权限
     */
    public static Boolean isSilenceInstallSupported() {
        if (silenceInstallSupportedCache != null)
            return silenceInstallSupportedCache;
        try {
            Application context = AppContextHolder.application;
            // Returns false without caching while no application is held, so a later call probes
            // again.
            if (context == null)
                return false;

            // Cached true only when INSTALL_PACKAGES is granted to this app.
            silenceInstallSupportedCache = ContextCompat.checkSelfPermission(context, Manifest.permission.INSTALL_PACKAGES) == PackageManager.PERMISSION_GRANTED;
            Logger.debug("SystemUtil", "isSupportSilenceInstall:" + silenceInstallSupportedCache);
        } catch (Exception e) {
            if (Logger.isDebugEnabled()) {
                Logger.debug("SystemUtil", "isSupportSilenceInstall exception" + e);
            }
            silenceInstallSupportedCache = false;
        }
        return silenceInstallSupportedCache;
    }

    /**
     * Supported when the fixed package is installed, enabled, and at least at the fixed
     * versionCode; one below the threshold gives false. A package that is not installed makes
     * getPackageInfo throw, and the catch caches false. Having no context returns false without
     * caching.
     */
    public static Boolean isGAInstallSupported() {
        if (gaInstallSupportedCache != null)
            return gaInstallSupportedCache;
        try {
            Context context = AppContextHolder.context;
            if (context == null)
                return false;

            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo("com.xiaomi.mipicks", 0);
            if (packageInfo != null && packageInfo.applicationInfo != null && packageInfo.applicationInfo.enabled && packageInfo.versionCode >= 4002540) {
                gaInstallSupportedCache = true;
            } else {
                gaInstallSupportedCache = false;
            }
            Logger.debug("SystemUtil", "isSupportGAInstall:" + gaInstallSupportedCache);
        } catch (Exception e) {
            if (Logger.isDebugEnabled()) {
                Logger.debug("SystemUtil", "isSupportGAInstall exception" + e);
            }
            gaInstallSupportedCache = false;
        }
        return gaInstallSupportedCache;
    }

    /**
     * Same test as isGAInstallSupported, against another package and another version threshold.
     */
    public static Boolean isDiscoverInstallSupported() {
        if (discoverInstallSupportedCache != null)
            return discoverInstallSupportedCache;
        try {
            Context context = AppContextHolder.context;
            if (context == null)
                return false;

            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo("com.xiaomi.discover", 0);
            if (packageInfo != null && packageInfo.applicationInfo != null && packageInfo.applicationInfo.enabled && packageInfo.versionCode >= 2000754) {
                discoverInstallSupportedCache = true;
            } else {
                discoverInstallSupportedCache = false;
            }
            Logger.debug("SystemUtil", "isSupportDiscoverInstall:" + discoverInstallSupportedCache);
        } catch (Exception e) {
            if (Logger.isDebugEnabled()) {
                Logger.debug("SystemUtil", "isSupportDiscoverInstall exception" + e);
            }
            discoverInstallSupportedCache = false;
        }
        return discoverInstallSupportedCache;
    }
}
