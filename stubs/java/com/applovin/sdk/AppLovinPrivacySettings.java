// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk is not served here). Keeps consent.
package com.applovin.sdk;

public final class AppLovinPrivacySettings {
    private static volatile boolean hasUserConsent;

    public static void setHasUserConsent(boolean consent) {
        hasUserConsent = consent;
    }
}
