package com.xiaomi.miglobaladsdk.internal.extra;

import android.content.Context;

import adid.AdvertisingIdHelper;

/** Init work that may wait: reads the ad-tracking flag from the ad-id service. */
public final class ExtraInit {
    private static final ExtraInit INSTANCE = new ExtraInit();

    public static ExtraInit getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        AdvertisingIdHelper.getInstance().initTrackFlag();
    }
}
