package com.xiaomi.miglobaladsdk.interstitialad;

import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

/** A callback that also gets the ad shown or clicked. */
public interface InterstitialAdCallbackExtra extends InterstitialAdCallback {
    void onAdClicked(INativeAd ad);

    void onAdDisplayed(INativeAd ad);
}
