/*
 * Static getters for app version, carrier and system build properties, each returning "" when the
 * value cannot be read, plus debug and main-thread checks. The version getters share one
 * PackageManager lookup for the app's own package.
 */
package sysinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;

import com.fenririx.Logger;

import app.miui.AppContextHolder;

/** The app's and the device's descriptions that the ads SDK sends and records. */
public final class AppHelper {
    private AppHelper() {
    }

    /**
     * Any lookup failure becomes null, which is why the version getters fall back to "".
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null ? info.versionName : "";
    }

    /** "versionName_versionCode". */
    public static String getVersion(Context context) {
        PackageInfo info = packageInfo(context);
        // Example: versionName "1.2.3" with version code 10203 gives "1.2.3_10203".
        return info != null ? info.versionName + "_" + info.getLongVersionCode() : "";
    }

    public static String getCarrier() {
        Context context = AppContextHolder.getContext();
        // Without an app context or a telephony service the carrier is "".
        TelephonyManager tm = context != null ? (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE) : null;
        return tm != null ? tm.getNetworkOperatorName() : "";
    }

    public static String getMiuiName() {
        // SystemProperties.get returns the given default "" when the property is not set on the
        // device.
        return SystemProperties.get("ro.miui.ui.version.name", "");
    }

    public static String getMiVersionName() {
        return SystemProperties.get("ro.build.version.incremental", "");
    }

    public static String getModDevice() {
        return SystemProperties.get("ro.product.mod_device", "");
    }

    public static String getCountryRegion() {
        return SystemProperties.get("ro.miui.region", "");
    }

    public static String getCotaVersion() {
        return SystemProperties.get("persist.sys.cota.carrier", "");
    }

    public static boolean isDebug() {
        return AppContextHolder.isDebug();
    }

    /** Crash reports read and write files: that must not happen on the main thread. */
    public static void checkEnvironment() {
        // This check only logs a warning and does not stop the call.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Logger.warn("AppHelper", "called on the main thread");
        }
    }
}
