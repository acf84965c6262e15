/*
 * Interstitial callbacks plus the app-open endings: completed, skipped, or a show error with its
 * message.
 */
package com.xiaomi.miglobaladsdk.appopenad;

import com.xiaomi.miglobaladsdk.interstitialad.InterstitialAdCallback;

public interface AppOpenAdCallback extends InterstitialAdCallback {
    void onAdCompleted();

    void onAdSkipped();

    void onAdShowError(String message);
}
