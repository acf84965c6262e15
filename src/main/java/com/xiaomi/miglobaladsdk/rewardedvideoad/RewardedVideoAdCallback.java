/*
 * Callbacks for a rewarded video ad: the interstitial ones plus start, completion and reward.
 */
package com.xiaomi.miglobaladsdk.rewardedvideoad;

import com.xiaomi.miglobaladsdk.interstitialad.InterstitialAdCallback;

public interface RewardedVideoAdCallback extends InterstitialAdCallback {
    void onAdRewarded();

    void onAdCompleted();

    void onAdStarted();
}
