// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk is not served here). See FullScreenAd.
package com.applovin.mediation.ads;

public class MaxAppOpenAd extends FullScreenAd {
    public MaxAppOpenAd(String adUnitId) {
        super(adUnitId);
    }
}
