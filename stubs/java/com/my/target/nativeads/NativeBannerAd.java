// Stand-in for the myTarget SDK (com.my.target:mytarget-sdk is not served here). A native ad and where
// its AdChoices mark goes.
package com.my.target.nativeads;

import com.my.target.nativeads.banners.NativeBanner;

public class NativeBannerAd {
    private final NativeBanner banner = new NativeBanner();
    private int adChoicesPlacement;

    public NativeBanner getBanner() {
        return banner;
    }

    public void setAdChoicesPlacement(int placement) {
        adChoicesPlacement = placement;
    }
}
