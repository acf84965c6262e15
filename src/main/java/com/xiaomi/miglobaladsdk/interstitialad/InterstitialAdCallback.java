/*
 * Contract for listening to an interstitial position: load result, display, click, dismissal, and
 * dislike with a reason code.
 */
package com.xiaomi.miglobaladsdk.interstitialad;

import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

public interface InterstitialAdCallback {
    void onAdLoaded();

    void onAdLoadedFailed(int errorCode);

    void onAdDisplayed();

    void onAdClicked();

    void onAdDismissed();

    void adDisliked(INativeAd ad, int reason);
}
