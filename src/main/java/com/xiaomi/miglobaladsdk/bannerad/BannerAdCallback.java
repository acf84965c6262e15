package com.xiaomi.miglobaladsdk.bannerad;

import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdManager;

/** Banner events: the native manager's, plus a close and a load with a result code. */
public interface BannerAdCallback extends NativeAdManager.NativeAdManagerListener {
    /** A load finished: code 0 with the number of banners ready as extra. */
    void adLoaded(int code, int extra);

    void adClosed();
}
