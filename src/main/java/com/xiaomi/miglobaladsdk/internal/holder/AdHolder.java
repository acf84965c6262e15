package com.xiaomi.miglobaladsdk.internal.holder;

import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

/** Hands the ad to show to the full-screen activity that the manager starts. */
public final class AdHolder {
    private static final AdHolder INSTANCE = new AdHolder();
    private INativeAd ad;

    public static AdHolder getInstance() {
        return INSTANCE;
    }

    public synchronized void setAd(INativeAd ad) {
        this.ad = ad;
    }

    public synchronized INativeAd getAd() {
        return ad;
    }
}
