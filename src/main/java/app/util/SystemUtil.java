/*
 * Probes the device and platform and caches most answers in static fields, where null means not
 * yet computed. Hidden platform values are read through reflection: a settings key and the maximum
 * brightness in the static initializer, and system properties through a lazily resolved
 * SystemProperties.get. Package checks go through AppContextHolder.application, which must be set
 * first: getInstallLevel and isMiui cache whatever they compute, even a false result from before
 * it was set. getInstallLevel and getDeviceCategory rank the three install checks in the same
 * order: silent first, then the GA check, then the discover check.
 */
package app.util;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.google.gson.internal.UnsafeAllocator;
import fileio.StreamUtils;
import com.fenririx.Logger;

import app.miui.AppContextHolder;
import reflect.ReflectUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

public abstract class SystemUtil {

    private static Boolean supportsSilentInstall;

    private static Boolean supportsGaInstall;

    private static Boolean supportsDiscoverInstall;

    private static String deviceCategory;

    /**
     * Filled on the first getSystemProperty call; a null getMethod triggers the lookup.
     */
    private static Method getMethod = null;
    private static Class systemPropertiesClass = null;
    private static Integer installLevel;

    private static Boolean miuiDevice;
    /**
     * These defaults stay in use when the reflective reads in the static block fail.
     */
    public static String screenAutoBrightnessAdjKey = "screen_auto_brightness_adj";
    public static String statusBarStyleKey = "status_bar_notification_style";
    public static int brightnessOn = 255;

    static {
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

    /**
     * Returns null when the application is not yet set, and when the lookup throws, for example
     * because the package is not installed.
     */
    public static synchronized PackageInfo getPackageInfo(String packageName, int flag) {
        PackageInfo packageInfo = null;
        try {
            if (AppContextHolder.application != null)
                packageInfo = AppContextHolder.application.getPackageManager().getPackageInfo(packageName, flag);
        } catch (Exception e) {
            packageInfo = null;
        }
        return packageInfo;
    }

    /**
     * Falls back to defaultValue when reflection fails. Because getMethod is only set after a
     * successful lookup, a failed lookup is retried on the next call.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            if (getMethod == null) {
                systemPropertiesClass = ReflectUtil.loadClass("android.os.SystemProperties");
                getMethod = ReflectUtil.getMethod(systemPropertiesClass, "get", String.class, String.class);
            }
            return (String) ReflectUtil.invoke(getMethod, null, key, defaultValue);
        } catch (Exception e) {
            if (Logger.isDebugEnabled()) {
                Logger.debug("SystemUtil", "android.os.SystemProperties.getSystemProperty ex = " + e);
            }
        }
        return defaultValue;
    }

    /**
     * Any Throwable, including a missing class or method or an exception thrown by getProvider,
     * gives null.
     */
    private static Object getWebViewProvider() {
        try {
            Class<?> webViewFactoryClass = Class.forName("android.webkit.WebViewFactory");
            Method getProviderMethod = webViewFactoryClass.getDeclaredMethod("getProvider");
            getProviderMethod.setAccessible(true);
            return getProviderMethod.invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * True only when the package is installed and carries FLAG_SYSTEM.
     */
    private static boolean isCloudServicePreinstalled() {
        PackageInfo pkgInfo = getPackageInfo("com.miui.cloudservice", 0);
        if (pkgInfo != null && pkgInfo.applicationInfo != null) {
            return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        }
        return false;
    }

    private static boolean isMiuiHomeSystemApp() {
        PackageInfo pkgInfo = getPackageInfo("com.miui.home", 0);
        if (pkgInfo != null && pkgInfo.applicationInfo != null) {
            return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        }
        return false;
    }

    /**
     * Adds the WebView asset path through a WebViewDelegate created by UnsafeAllocator without
     * running a constructor; any failure there is ignored. It then calls getStatics on the
     * provider, and only the success of this second step decides the result. It returns false when
     * no provider could be obtained.
     */
    private static boolean patchWebView(Application application) {
        Object provider = getWebViewProvider();
        if (provider == null) {
            return false;
        }
        try {
            Class<?> delegateClz = Class.forName("android.webkit.WebViewDelegate");
            Object delegate = UnsafeAllocator.INSTANCE.newInstance(delegateClz);
            Method loadChromiumMethod = delegateClz.getMethod("addWebViewAssetPath", Context.class);

            loadChromiumMethod.invoke(delegate, application);
        } catch (Throwable ignored) {
            // Do nothing
        }
        try {
            Method getStaticsMethod = provider.getClass().getMethod("getStatics");
            getStaticsMethod.setAccessible(true);
            getStaticsMethod.invoke(provider);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Acts only above Android R (API 30). If reading the resource integer throws, patchWebView is
     * run on the application.
     */
    public static void checkResources() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            try {
                AppContextHolder.application.getResources().getInteger(0x20c0006);
                Logger.debug("SystemUtil", "获取资源 0x20c0006 成功");
            } catch (Exception unused) {
                Logger.debug("SystemUtil", "获取资源 0x20c0006 失败");
                patchWebView(AppContextHolder.application);
            }
        }
    }

    /**
     * Precedence is silent (1), then GA (2), then discover (3), and 0 when none holds. For
     * example, if the permission is denied but the GA package meets its version check, the level
     * is 2. installLevel is set before the checks run, and the value is cached for the life of the
     * process.
     */
    public static Integer getInstallLevel() {
        if (null != installLevel)
            return installLevel;
        installLevel = 0;
        if (SystemUtil.isSupportSilentInstall()) {
            installLevel = 1;
        } else if (SystemUtil.isSupportGAInstall()) {
            installLevel = 2;
        } else if (SystemUtil.isSupportDiscoverInstall()) {
            installLevel = 3;
        }
        return installLevel;
    }

    /**
     * Uses the same precedence as getInstallLevel, with the fourth category for devices that
     * support none of the three. Each category string is fixed once computed.
     */
    public static String getDeviceCategory() {
        if (null != deviceCategory)
            return deviceCategory;
        if (SystemUtil.isSupportSilentInstall()) {
            deviceCategory = "gamecenter";
        } else if (SystemUtil.isSupportGAInstall()) {
            deviceCategory = "getapps";
        } else if (SystemUtil.isSupportDiscoverInstall()) {
            deviceCategory = "discover";
        } else {
            deviceCategory = "system";
        }
        return deviceCategory;
    }

    /**
     * The result is cached once it has been computed. When the manufacturer string matches,
     * build.prop under the system root is loaded, and any one of three properties being present
     * gives true. Otherwise the answer comes from whether either of two packages is a system app.
     */
    public static boolean isMiui() {
        if (SystemUtil.miuiDevice != null)
            return SystemUtil.miuiDevice;

        if ("Xiaomi".equals(Build.MANUFACTURER)) {
            FileInputStream is = null;
            try {
                Properties prop = new Properties();
                is = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                prop.load(is);
                if (null != prop.getProperty("ro.miui.ui.version.code", null)
                        || null != prop.getProperty("ro.miui.ui.version.name", null)
                        || null != prop.getProperty("ro.miui.internal.storage", null)) {
                    SystemUtil.miuiDevice = true;
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
               StreamUtils.closeQuietly(is);
            }
        }
        // Also reached when the manufacturer does not match, when none of the properties is
        // present, or when build.prop cannot be read.
        SystemUtil.miuiDevice = isCloudServicePreinstalled() || isMiuiHomeSystemApp();
        return SystemUtil.miuiDevice;
    }

    /**
     * True only when the setting exists and equals 0; a missing setting is logged and gives false.
     */
    public static boolean isStatusBarStyleUnset(Context context) {
        boolean result = false;
        try {
            ContentResolver cr = context.getContentResolver();
            int type = Settings.System.getInt(cr, SystemUtil.statusBarStyleKey);
            result = (type == 0);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Requires the package to be installed and enabled with versionCode of at least 2000754.
     * Without an application it returns FALSE without caching, so a later call after setup is
     * computed afresh. A lookup failure caches FALSE.
     */
    public static Boolean isSupportDiscoverInstall() {
        if (null != supportsDiscoverInstall)
            return supportsDiscoverInstall;
        try {
            if (AppContextHolder.application == null)
                return Boolean.FALSE;
            PackageManager packageManager = AppContextHolder.application.getPackageManager();
            PackageInfo pkgInfo = packageManager.getPackageInfo("com.xiaomi.discover", 0);
            supportsDiscoverInstall = pkgInfo != null
                    && pkgInfo.applicationInfo != null
                    && pkgInfo.applicationInfo.enabled
                    && pkgInfo.versionCode >= 2000754;
            Logger.debug("SystemUtil", "isSupportDiscoverInstall:" + supportsDiscoverInstall);
        } catch (Exception e) {
            if (Logger.isDebugEnabled())
                Logger.debug("SystemUtil", "isSupportDiscoverInstall exception" + e);
            supportsDiscoverInstall = Boolean.FALSE;
        }
        return supportsDiscoverInstall;
    }

    /**
     * Same rules as isSupportDiscoverInstall, but for a different package with a threshold of
     * 4002540.
     */
    public static Boolean isSupportGAInstall() {
        if (null != supportsGaInstall) {
            return supportsGaInstall;
        } else {
            try {
                if (AppContextHolder.application == null)
                    return Boolean.FALSE;
                PackageInfo pkgInfo = AppContextHolder.application.getPackageManager()
                        .getPackageInfo("com.xiaomi.mipicks", 0);
                supportsGaInstall = pkgInfo != null
                        && pkgInfo.applicationInfo != null
                        && pkgInfo.applicationInfo.enabled
                        && pkgInfo.versionCode >= 4002540;
                Logger.debug("SystemUtil", "isSupportGAInstall:" + supportsGaInstall);
            } catch (Exception e) {
                if (Logger.isDebugEnabled())
                    Logger.debug("SystemUtil", "isSupportGAInstall exception" + e);
                supportsGaInstall = Boolean.FALSE;
            }
            return supportsGaInstall;
        }
    }

    /**
     * True when this app holds the INSTALL_PACKAGES permission. As with the other checks, a
     * missing application returns FALSE without caching.
     */
    public static Boolean isSupportSilentInstall() {
        if (null != supportsSilentInstall)
            return supportsSilentInstall;
        try {
            Application application = AppContextHolder.application;
            if (application == null)
                return Boolean.FALSE;
            supportsSilentInstall = ContextCompat.checkSelfPermission(application,
                    "android.permission.INSTALL_PACKAGES") == PackageManager.PERMISSION_GRANTED;
            Logger.debug("SystemUtil", "isSupportSilenceInstall:" + supportsSilentInstall);
        } catch (Exception ex) {
            if (Logger.isDebugEnabled())
                Logger.debug("SystemUtil", "isSupportSilenceInstall exception" + ex);
            supportsSilentInstall = Boolean.FALSE;
        }
        return supportsSilentInstall;
    }
}
