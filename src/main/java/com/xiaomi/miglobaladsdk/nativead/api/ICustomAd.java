package com.xiaomi.miglobaladsdk.nativead.api;

import android.view.View;

/** Base of the ad objects that adapters return; the network's own object and type name are theirs. */
public abstract class ICustomAd implements INativeAd {
    @Override
    public Object getAdObject() {
        return null;
    }

    @Override
    public String getAdTypeName() {
        return null;
    }

    @Override
    public boolean registerViewForInteraction(View view) {
        return false;
    }
}
