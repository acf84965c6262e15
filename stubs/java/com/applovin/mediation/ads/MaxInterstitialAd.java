// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk is not served here). See FullScreenAd.
package com.applovin.mediation.ads;

public class MaxInterstitialAd extends FullScreenAd {
    public MaxInterstitialAd(String adUnitId) {
        super(adUnitId);
    }
}
