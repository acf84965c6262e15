// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk is not served here). Placeholder
// content of a native ad: title, body, button text, and an image from the app's server (its
// "server_config" setting, as the app reads it), where the local server stand-in serves images.
package com.applovin.mediation.nativeAds;

public class MaxNativeAd {
    private final String title;
    private final String imageUrl;

    public MaxNativeAd(String adUnitId) {
        title = "AppLovin ad " + adUnitId;
        android.content.Context c = com.applovin.sdk.AppLovinSdk.context();
        int res = c != null ? c.getResources().getIdentifier("server_host", "string", c.getPackageName()) : 0;
        String server = c != null ? c.getSharedPreferences("server_config", 0).getString("host", res != 0 ? c.getString(res) : null) : null;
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
