/*
 * Defines what an ad object exposes to the bridge: identity getters, readiness, show, hide and
 * destroy, plus a listener through which the ad reports load, show, click, reward and close
 * events.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.mintbridge.mint;

import androidx.annotation.NonNull;

public interface AbstractAd {
  int getAdType();

  String getAdId();

  String getAdPlacementId();

  String getAdSceneName();

  void destroy();

  boolean isAdReady();

  String show();

  String hide();

  interface AbstractAdListener {
    void onAdLoad(@NonNull AbstractAd ad);

    void onAdLoadFailed(@NonNull AbstractAd ad, String message, String code);

    void onAdShowSuccess(@NonNull AbstractAd ad);

    void onAdShowFailed(@NonNull AbstractAd ad, String message, String code);

    void onAdClick(@NonNull AbstractAd ad);

    void onAdReward(@NonNull AbstractAd ad);

    void onAdClose(@NonNull AbstractAd ad);
  }
}
