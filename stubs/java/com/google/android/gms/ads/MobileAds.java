// Stand-in for Google Mobile Ads (play-services-ads is not served here): initialize records that
// the SDK was started; no AdMob request is ever made.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static volatile boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
