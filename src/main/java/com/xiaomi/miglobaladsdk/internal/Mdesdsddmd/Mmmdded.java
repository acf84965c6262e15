package com.xiaomi.miglobaladsdk.internal.Mdesdsddmd;

import android.content.Context;
import android.content.SharedPreferences;

import app.miui.AppContextHolder;

/**
 * The last advertising id and limit-ad-tracking flag read from the ad-id service, kept in
 * preferences so they are known before the service answers.
 */
public final class Mmmdded {
    private Mmmdded() {
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences("miadsdk_adid", Context.MODE_PRIVATE);
    }

    /** The stored advertising id, "" when none. */
    public static String Meeeddmedsm() {
        return prefs().getString("gaid", "");
    }

    public static void Meeeddmedsm(String id) {
        prefs().edit().putString("gaid", id).apply();
    }

    /** The stored limit-ad-tracking flag. */
    public static boolean Mmmdded() {
        return prefs().getBoolean("limit", false);
    }

    public static void Meeeddmedsm(boolean limit) {
        prefs().edit().putBoolean("limit", limit).apply();
    }

    /** Whether a flag was ever stored. */
    public static boolean Mmdsseem() {
        return prefs().contains("limit");
    }
}
