package com.xiaomi.miglobaladsdk.internal.nativemanager;

import android.app.Activity;

import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

/** A full-screen ad that shows itself over the given activity. */
public interface InteractiveNativeAd {
    boolean registerViewForInteraction(Activity activity);

    void setOnAdDismissedListener(INativeAd.IOnAdDismissedListener listener);
}
