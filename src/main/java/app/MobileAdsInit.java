package app;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

/** Starts the Google Mobile Ads SDK once, before any AdMob adapter loads. */
public final class MobileAdsInit {
    private static boolean started;

    private MobileAdsInit() {
    }

    public static synchronized void initAds(Context context) {
        if (!started) {
            started = true;
            MobileAds.initialize(context);
        }
    }
}
