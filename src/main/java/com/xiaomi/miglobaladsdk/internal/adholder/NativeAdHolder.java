/*
 * Pairs a native ad with an interaction listener; release() unregisters the ad's view and clears
 * both references so the holder no longer reaches either.
 */
package com.xiaomi.miglobaladsdk.internal.adholder;

import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

public class NativeAdHolder {
    private INativeAd nativeAd;

    private AdInteractionListener binding;

    public NativeAdHolder(INativeAd inativeAd) {
        this.nativeAd = inativeAd;
        if (nativeAd != null) {
            // A null ad never replaces the registry's current holder, while each later non-null
            // holder overwrites it.
            NativeAdRegistry.getInstance().setAdHolder(this);
        }
    }

    public AdInteractionListener getBinding() {
        return binding;
    }

    public void release() {
        if (nativeAd != null) {
            nativeAd.unregisterView();
        }
        nativeAd = null;
        binding = null;
    }

    public void setBinding(AdInteractionListener binding) {
        this.binding = binding;
    }

    public INativeAd getNativeAd() {
        return nativeAd;
    }
}
