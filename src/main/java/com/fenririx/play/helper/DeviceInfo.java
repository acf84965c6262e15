/*
 * Static helpers answer device and display questions for the app: screen sizes and density
 * conversions, vendor build properties, WebView presence and user agent, accessibility state, and
 * system bar visibility. Most property and display lookups run once and are kept in static fields
 * for the life of the process, so later calls ignore their arguments and any later configuration
 * change. init should run early: it records the carrier name and fixes the large-screen answer,
 * after which isLargeScreen stops recomputing. Several methods read the global context from
 * AppContextHolder rather than a passed context, so that holder must be set before they are
 * called.
 */
package com.fenririx.play.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebSettings;

import androidx.webkit.WebViewCompat;

import app.miui.AppContextHolder;
import app.util3.SystemUtil;

import com.fenririx.play.firebase.FirebaseReportHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import miuix.core.util.SystemProperties;

public abstract class DeviceInfo {

    public static void announceAccessibility(String message) {
        // Any failure, such as a missing context or service, is swallowed, so the announcement is
        // simply dropped.
        try {
            AccessibilityEvent event = AccessibilityEvent.obtain();
            event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            event.getText().add(message);
            ((AccessibilityManager) AppContextHolder.context.getSystemService(Context.ACCESSIBILITY_SERVICE)).sendAccessibilityEvent(event);
        } catch (Exception e) {
            
        }
    }

    public static void setImmersive(Window window, boolean visible) {
        // Passing false hides both the status and navigation bars in sticky immersive mode, so a
        // swipe shows them only briefly. Passing true replaces every flag with LAYOUT_STABLE
        // alone, which also clears flags set elsewhere, such as a light status bar.
        if(!visible) {
            window.getDecorView().setSystemUiVisibility(
                android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                        | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        } else {
            window.getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * Null means not yet checked; once true or false is stored, the package manager is never asked
     * again.
     */
    private static Boolean webViewInstalledCache = null;
    
    public static boolean isWebViewInstalled() {
        if (webViewInstalledCache != null) {
            return webViewInstalledCache;
        }
        
        try {
            PackageManager pm = AppContextHolder.context.getPackageManager();

            
            // Two fixed package names are probed first, and the first one the package manager
            // knows ends the search with true.
            String[] webViewPackages = {
                "com.google.android.webview",
                "com.android.webview"
            };
            
            for (String packageName : webViewPackages) {
                try {
                    PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                    if (packageInfo != null) {

                        webViewInstalledCache = true;
                        return true;
                    }
                } catch (PackageManager.NameNotFoundException ignored) {

                }
            }

            
            // Falls back to the WebView provider the system reports and sends its package name as
            // an analytics event. Any exception on this path, including one from the lookup or the
            // report, caches false instead.
            PackageInfo webViewPackage = WebViewCompat.getCurrentWebViewPackage(AppContextHolder.context);
            FirebaseReportHelper.INSTANCE.reportWithParam("webview", "package_info", webViewPackage.packageName);
            webViewInstalledCache = true;
            return true;
        } catch (Exception e) {

            webViewInstalledCache = false;
            return false;
        }
    }

    public static float dpToPxFloat(float dp, Context context) {
        return dp * getDensity(context);
    }

    public static int dpToPx(float dp, Context context) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28. Negative values are truncated toward zero instead.
        return (int) (dpToPxFloat(dp, context) + 0.5f);
    }

    /**
     * Real metrics cover the whole display, including system bar areas. If the window manager or
     * the default display is unavailable, the freshly constructed DisplayMetrics is returned with
     * its fields unset.
     */
    public static DisplayMetrics getRealDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = null;
            try {
                display = wm.getDefaultDisplay();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (display != null) {
                display.getRealMetrics(displayMetrics);
            }
        }

        return displayMetrics;
    }

    private static String miuiUiVersionCode;

    public static String getMiuiOsVersionCode() {
        // The first non-null read is kept for later calls; isMiOs decides which of the two
        // property keys is read.
        if (miuiUiVersionCode == null) {
            if (DeviceInfo.isMiOs()) {
                miuiUiVersionCode = SystemProperties.get("ro.mi.os.version.code");
            } else {
                miuiUiVersionCode = SystemProperties.get("ro.miui.ui.version.code");
            }
        }

        return miuiUiVersionCode;
    }

    private static String miuiUiVersionName;

    public static String getMiuiOsVersionName() {
        // Cached the same way as the version code, with the property key chosen by isMiOs.
        if (miuiUiVersionName == null) {
            if (DeviceInfo.isMiOs()) {
                miuiUiVersionName = SystemProperties.get("ro.mi.os.version.name");
            } else {
                miuiUiVersionName = SystemProperties.get("ro.miui.ui.version.name");
            }
        }

        return miuiUiVersionName;
    }

    public static String getIncrementalVersion() {
        return SystemUtil.getSystemProperty("ro.build.version.incremental", "");
    }

    private static Integer cachedScreenHeight;
    private static Integer cachedScreenWidth;
    /**
     * Cached on the first call, so the value reflects the orientation at that moment. It reports
     * the side that is vertical in portrait: with real metrics of 2400 by 1080 in landscape,
     * widthPixels 2400 is returned.
     */
    public static int getScreenHeight(Context context) {
        if (cachedScreenHeight != null) return cachedScreenHeight;
        boolean portrait = DeviceInfo.isPortrait(context);
        DisplayMetrics displayMetrics = DeviceInfo.getRealDisplayMetrics(context);
        int dimen = portrait ? displayMetrics.heightPixels : displayMetrics.widthPixels;
        cachedScreenHeight = dimen;
        return dimen;
    }

    /**
     * Mirror of getScreenHeight with its own cache; in landscape it returns heightPixels, the
     * short side.
     */
    public static int getScreenWidth(Context context) {
        if (cachedScreenWidth != null) return cachedScreenWidth;
        boolean portrait = DeviceInfo.isPortrait(context);
        DisplayMetrics displayMetrics = DeviceInfo.getRealDisplayMetrics(context);
        int dimen = portrait ? displayMetrics.widthPixels : displayMetrics.heightPixels;
        cachedScreenWidth = dimen;
        return dimen;
    }

    public static String getOsRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Reads the passed context's resource metrics, so density follows that context's
     * configuration; dpToPxFloat multiplies by this value.
     */
    public static float getDensity(Context context) {
        Resources r = context.getResources();
        DisplayMetrics dm = r.getDisplayMetrics();
        return dm.density;
    }

    /**
     * Unlike getRealDisplayMetrics, resource metrics can leave out system decoration, so this can
     * be smaller than the real height. KeyboardHeightHelper compares this value against the
     * visible window frame.
     */
    public static int getDisplayHeight(Context context) {
        Resources r = context.getResources();
        DisplayMetrics dm = r.getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getDisplayWidth(Context context) {
        Resources r = context.getResources();
        DisplayMetrics dm = r.getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Returns the launcher package named by a system property, or the built-in default when the
     * property is unset; isGlobalLauncher compares against this value.
     */
    public static String getHomePackage() {
        return SystemUtil.getSystemProperty("ro.miui.product.home", "com.miui.home");
    }



    private static Context appContext;

    /**
     * Runs the one-time initWebSettings step before asking WebSettings for the default user agent.
     */
    public static String getUserAgent(Context context) {
        initWebSettings();
        return WebSettings.getDefaultUserAgent(context);
    }

    private static final AtomicBoolean webViewInitGuard = new AtomicBoolean(false);

    public static void initWebSettings() {
        // compareAndSet lets exactly one caller pass, across threads; every later call returns at
        // once without repeating the resource check.
        if (!webViewInitGuard.compareAndSet(false, true)) return;
            SystemUtil.checkResourceAccess();
    }

    public static String carrierName;
    private static boolean largeScreen = false;
    private static boolean deviceInfoInitialized = false;

    public static void init(Context context) {

        if (context != null) {
            appContext = context.getApplicationContext();
        }
        if (!deviceInfoInitialized) {
            // The property falls back to unknown when unset, and a null or empty result is also
            // replaced with unknown.
            carrierName = SystemUtil.getSystemProperty("ro.carrier.name", "unknown");
            if (carrierName == null || carrierName.length() == 0) {
                carrierName = "unknown";
            }
            
            // Initialize large screen detection
            isLargeScreen();
            
            // Setting the flag after the isLargeScreen call matters: that call computes only while
            // the flag is false, so this order freezes the answer computed here.
            deviceInfoInitialized = true;
        }
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == android.util.LayoutDirection.RTL;
    }

    private static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private static AtomicBoolean miOsCheckedFlag;
    /**
     * Whether that property is non-empty is computed once and stored; the version getters use this
     * to choose which property keys to read.
     */
    public static boolean isMiOs() {
        if (miOsCheckedFlag == null) {
            String value = SystemProperties.get("ro.mi.os.version.code");
            miOsCheckedFlag = new AtomicBoolean(!TextUtils.isEmpty(value));
        }

        return miOsCheckedFlag.get();
    }

    public static boolean isAndroid81() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1;
    }

    public static boolean isGlobalLauncher() {
        return TextUtils.equals(getHomePackage(), "com.mi.android.globallauncher");
    }

    /**
     * Matches when either Build.DEVICE or Build.MODEL is in its fixed set. Both sets are rebuilt
     * on every call, and the comparison is exact and case-sensitive.
     */
    static boolean isSpecialDevice() {
        String device = Build.DEVICE;
        String model = Build.MODEL;

        Set<String> specialDevices = new HashSet<>(Arrays.asList("fuxi", "nuwa", "xuanyuan", "dada"));
        Set<String> specialModels = new HashSet<>(Arrays.asList("2211133G", "2210132G", "25010PN30G", "24129PN74G"));

        return specialDevices.contains(device) || specialModels.contains(model);
    }


    public static boolean isLargeScreen() {
        // Recomputed on every call until init sets the flag. It uses system-wide metrics: the
        // shorter side in dp is rounded and compared with 600, so 1080 px at density 2.75 gives
        // 392.7, rounded to 393, which is false, while 1600 px at density 2.0 gives 800, which is
        // true.
        if (!deviceInfoInitialized) {
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            float screenWidth = (float) dm.widthPixels;
            float screenHeight = (float) dm.heightPixels;
            float shorterSide = Math.min(screenWidth, screenHeight);
            float density = dm.density;
            float shorterSideDp = shorterSide / density;
            largeScreen = (int) (shorterSideDp + 0.5f) >= 600;
        }

        return largeScreen;
    }

    private static Boolean touchExplorationCache = null;
    public static boolean isTouchExplorationEnabled() {
        // The first call reads the state and registers a listener that rewrites the cache on every
        // change. The listener stores only the touch exploration flag, while the first read also
        // requires accessibility to be enabled. A failure caches false.
        if (touchExplorationCache == null) {
            try {
                AccessibilityManager am = (AccessibilityManager) AppContextHolder.context.getSystemService(Context.ACCESSIBILITY_SERVICE);
                touchExplorationCache = am.isEnabled() && am.isTouchExplorationEnabled();
                am.addTouchExplorationStateChangeListener(enabled -> touchExplorationCache = enabled);

                } catch (Exception e) {
                touchExplorationCache = false;
            }
        }
        return touchExplorationCache;
    }
}
