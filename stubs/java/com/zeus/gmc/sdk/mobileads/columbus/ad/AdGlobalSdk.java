// Stand-in for the vendor's Columbus ad SDK entry (not served by any registry): it keeps the
// settings the app hands it (consent, dark mode, debug, app id) and serves no ads itself.
package com.zeus.gmc.sdk.mobileads.columbus.ad;

import android.content.Context;

public class AdGlobalSdk {
    public static final int API_VERSION = 1;
    private static Boolean gdprConsent;
    private static Boolean darkMode;
    private static boolean debugOn;
    private static String appId;

    AdGlobalSdk() {
    }

    public static void initialize(Context context, String id, String key) {
        appId = id;
    }

    public static void setGDPRConsent(Boolean consent) {
        gdprConsent = consent;
    }

    public static void setDebugOn(boolean on) {
        debugOn = on;
    }

    void setDarkMode(Boolean mode) {
        darkMode = mode;
    }
}
