// Stand-in for the myTarget SDK (com.my.target:mytarget-sdk is not served here). Keeps consent.
package com.my.target.common;

public final class MyTargetPrivacy {
    private static volatile boolean userConsent;

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
    }
}
