package com.xiaomi.miglobaladsdk.internal.config;

import android.content.Context;

import com.xiaomi.miglobaladsdk.Const;

import app.miui.AppContextHolder;

/** The cached config is valid while it was written by this SDK version. */
public final class ConfigUtil {
    private ConfigUtil() {
    }

    private static android.content.SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences("miadsdk_config_util", Context.MODE_PRIVATE);
    }

    public static boolean isConfigValid() {
        boolean valid = prefs().getInt("sdk_version", Const.VERSION) == Const.VERSION;
        prefs().edit().putInt("sdk_version", Const.VERSION).apply();
        return valid;
    }

    public static void clearConfigPrefs() {
        AppContextHolder.getContext().getSharedPreferences(
                com.xiaomi.miglobaladsdk.internal.net.PreferenceHelper.getDefaultPreferenceName(), Context.MODE_PRIVATE).edit().clear().apply();
    }

    /** Init runs on the caller's thread when it already is a background thread. */
    public static boolean shouldInitSync() {
        return !t7.AppHelper.isMainThread();
    }
}
