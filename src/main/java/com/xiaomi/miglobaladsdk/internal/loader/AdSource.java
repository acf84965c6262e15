package com.xiaomi.miglobaladsdk.internal.loader;

import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

/** Where a manager takes loaded ads from: one DSP's pool. */
public interface AdSource {
    INativeAd pollAd();

    int getAdCount();

    void destroy();
}
