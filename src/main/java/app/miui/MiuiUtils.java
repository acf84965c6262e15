/*
 * Wraps MIUI-specific device queries: build-type flags from MiuiBuildFlags, the notch system
 * property, and preinstall and icon lookups made by reflection into MIUI framework classes. It
 * also provides a gate that tells callers to skip network access. The provisioned state is read
 * once from Settings.Global and cached in volatile fields. After registerProvisionObserver, the
 * observer refreshes that cache on the main thread whenever device_provisioned changes.
 * AppContextHolder must be initialized before the observer fires, since onChange reads its
 * context.
 */
package app.miui;

import android.content.Context;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import mc.MiuiBuildFlags;
import com.fenririx.Logger;
import t7.AppHelper;
import app.util3.SystemUtil;

public abstract class MiuiUtils {
    /**
     * Cached device_provisioned result; only meaningful once provisionUnchecked is false.
     */
    private static volatile boolean provisioned;
    private static final Set euCountryCodes = new HashSet(Arrays.asList("AT", "BE", "BG", "CY", "CZ", "DE", "DK",
            "EE", "ES", "FI", "FR", "GB", "GR", "HR", "HU", "IE", "IT", "LT", "LU", "LV", "MT", "NL", "PL", "PT", "RO",
            "SE", "SI", "SK"));
    private static volatile boolean provisionUnchecked = true;
    private static ContentObserver provisionObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Logger.info("MIUI", "onChange: " + selfChange);
            provisioned = AppHelper.isProvisioned(AppContextHolder.getContext());
        }
    };

    /**
     * Without a notch the params are left untouched; otherwise flag is ORed into the existing
     * extraFlags value, keeping bits already set.
     */
    public static void addNotchFlag(WindowManager.LayoutParams localLayoutParams, int flag) {
        if (!hasNotch()) {
            return;
        }
        // extraFlags is a hidden MIUI field, so it is set via reflection
        try {
            Field localField = localLayoutParams.getClass().getDeclaredField("extraFlags");
            localField.setAccessible(true);
            localField.set(localLayoutParams, ((Integer) localField.get(localLayoutParams)).intValue() | flag);
        } catch (Exception e) {
            Logger.error("MIUI", "addNotchFlagForWindowManagerLayoutParams exception", e);
        }
    }

    public static boolean isPreinstalledApp(String appPkg) {
        return queryPreinstalled(appPkg);
    }

    public static Drawable getFancyIconDrawable(Context context, String packageName) {
        if (!AppHelper.isMainThread()) {
            throw new RuntimeException("must be invoked in MianThread");
        }
        try {
            String launcherActivity = AppHelper.getLauncherActivity(context, packageName);
            // No launcher activity means no icon, so null is returned without trying the fallback.
            if (TextUtils.isEmpty(launcherActivity)) {
                return null;
            }
            // The icon helper is looked up by name at run time and passed TimeUtils.HOUR as its
            // long argument; a null result or any reflection failure falls back to
            // AppHelper.getAppIcon.
            Drawable icon = (Drawable) Class.forName("miui.maml.util.AppIconsHelper").getDeclaredMethod("getIconDrawable", Context.class, String.class, String.class, Long.TYPE).invoke(null, context, packageName, launcherActivity, TimeUtils.HOUR);
            if (icon == null) {
                icon = AppHelper.getAppIcon(context, packageName);
            }
            return icon;
        } catch (Exception e) {
            Logger.error("MIUI", "getFancyIconDrawableInMainThread exception", e);
        }
        return AppHelper.getAppIcon(context, packageName);
    }

    /**
     * Flags are checked in order A, S, D, so a build with more than one flag set reports the
     * first.
     */
    public static String getDeviceType() {
        if (isTypeA()) {
            return "A";
        }
        if (isTypeS()) {
            return "S";
        }
        return isTypeD() ? "D" : "UNKNOWN";
    }

    public static boolean isTypeA() {
        return mc.MiuiBuildFlags.IS_TYPE_A;
    }

    public static boolean isCtaBuild() {
        return mc.MiuiBuildFlags.IS_CTA_BUILD;
    }

    public static boolean isTypeD() {
        return mc.MiuiBuildFlags.IS_TYPE_D;
    }

    private static boolean isDeviceProvisioned(Context context) {
        // After the first successful read the cached value is returned; provisionUnchecked stays
        // true if the settings read throws, so the next call retries.
        if (!provisionUnchecked) {
            Logger.info("MIUI", "isDeviceProvisionedChange: " + provisionUnchecked);
            return provisioned;
        }

        try {
            provisioned = Settings.Global.getInt(context.getContentResolver(), "device_provisioned", 0) != 0;
            provisionUnchecked = false;
            if (!provisioned) {
                Logger.warn("MIUI", "Provisioned: " + provisioned);
            }

            return provisioned;
        } catch (Exception e) {
            Logger.error("MIUI", "isDeviceProvisioned exception", e);
            // A failed read counts as provisioned, so the error does not block network access.
            return true;
        }
    }

    public static boolean isSpecialBuild() {
        return mc.MiuiBuildFlags.IS_SPECIAL_BUILD;
    }

    public static boolean hasNotch() {
        String notch = SystemUtil.getSystemProperty("ro.miui.notch", null);
        // Only the exact value "1" counts; a missing property gives null and false.
        return notch != null && notch.equals("1");
    }

    public static boolean isTypeS() {
        return mc.MiuiBuildFlags.IS_TYPE_S;
    }

    public static boolean queryPreinstalled(String pkg) {
        try {
            // Any reflection failure is logged and reported as not preinstalled.
            return ((Boolean) Class.forName("miui.os.MiuiInit").getMethod("isPreinstalledPackage", String.class).invoke(null, pkg)).booleanValue();
        } catch (Exception e) {
            Logger.fail("MIUI", "checkPreinstallApp failed");
        }
        return false;
    }

    public static void registerProvisionObserver(Context context) {
        if (context == null) {
            return;
        }

        try {
            // With a null context or a failed registration, the cache changes only through the
            // first read in isDeviceProvisioned.
            context.getContentResolver().registerContentObserver(Settings.Global.getUriFor("device_provisioned"), true, provisionObserver);
        } catch (Exception e) {
            Logger.debug("MIUI", "registerDeviceProvisionedObserver failed", e);
        }
    }

    public static boolean shouldSkipNetwork(Context context, String tag) {
        // CTA builds are checked first, so they skip network without reading the provisioned
        // setting.
        if (isCtaBuild()) {
            Logger.warn(tag, "should not connect network, cta");
            return true;
        }
        if (!isDeviceProvisioned(context)) {
            Logger.warn(tag, "should not connect network, not provisioned");
            return true;
        }
        return false;
    }
}
