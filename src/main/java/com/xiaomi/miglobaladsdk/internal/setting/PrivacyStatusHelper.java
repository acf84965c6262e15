/*
 * Turns the app-wide personalized-ad consent into a 0/1 flag, taking the context from the global
 * holder on each call.
 */
package com.xiaomi.miglobaladsdk.internal.setting;

import app.ads.AdCommons;
import app.miui.AppContextHolder;

/** 1 when the user allowed personalized ads, else 0. */
public final class PrivacyStatusHelper {
    private PrivacyStatusHelper() {
    }

    public static int getPrivacyStatus() {
        return AdCommons.isPersonalizedAdAllowed(AppContextHolder.getContext()) ? 1 : 0;
    }
}
