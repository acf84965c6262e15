// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk is not served here). Placeholder
// content of a native ad: title, body, button text, and an image from the ad server stand-in
// ("ads.server" setting) when one is set.
package com.applovin.mediation.nativeAds;

public class MaxNativeAd {
    private final String title;
    private final String imageUrl;

    public MaxNativeAd(String adUnitId) {
        title = "AppLovin ad " + adUnitId;
        String server = System.getProperty("ads.server");
        imageUrl = server != null ? server + "/img/applovin_" + adUnitId + ".png" : null;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return "Sponsored";
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getIconUrl() {
        return imageUrl;
    }

    public String getMainImageUrl() {
        return imageUrl;
    }
}
