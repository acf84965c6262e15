/*
 * Callback that receives a paid event: the ad and its earned value.
 */
package com.xiaomi.miglobaladsdk.advalue;

import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

public interface OnAdPaidEventListener {
    void onAdPaidEvent(INativeAd ad, AdValue adValue);
}
