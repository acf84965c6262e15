package com.xiaomi.miglobaladsdk.internal.Mdesdsddmd;

import android.content.Context;
import android.content.SharedPreferences;

import app.miui.AppContextHolder;

/**
 * The last advertising id and limit-ad-tracking flag read from the ad-id service, kept in
 * preferences so they are known before the service answers.
 */
public final class AdvertisingIdStore {
    private AdvertisingIdStore() {
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences("miadsdk_adid", Context.MODE_PRIVATE);
    }

    /** The stored advertising id, "" when none. */
    public static String getAdvertisingId() {
        return prefs().getString("gaid", "");
    }

    public static void setAdvertisingId(String id) {
        prefs().edit().putString("gaid", id).apply();
    }

    /** The stored limit-ad-tracking flag. */
    public static boolean isLimitAdTrackingEnabled() {
        return prefs().getBoolean("limit", false);
    }

    public static void setLimitAdTrackingEnabled(boolean limit) {
        prefs().edit().putBoolean("limit", limit).apply();
    }

    /** Whether a flag was ever stored. */
    public static boolean hasLimitAdTrackingFlag() {
        return prefs().contains("limit");
    }
}
