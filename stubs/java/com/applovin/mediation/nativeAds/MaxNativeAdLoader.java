// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk is not served here). A native load
// answers on the main thread with one placeholder ad (see MaxNativeAd) for the unit; a tap on a view
// registered as the ad's clickable view is the ad's click, told to the listener.
package com.applovin.mediation.nativeAds;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;

import java.util.List;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxNativeAdListener listener;
    private boolean destroyed;

    public MaxNativeAdLoader(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && listener != null) {
                listener.onNativeAdLoaded(null, new MaxAd(adUnitId, new MaxNativeAd(adUnitId)));
            }
        });
    }

    public void registerClickableViews(List<View> clickableViews, ViewGroup container, MaxAd ad) {
        for (View view : clickableViews) {
            view.setOnClickListener(v -> {
                if (!destroyed && listener != null) {
                    listener.onNativeAdClicked(ad);
                }
            });
        }
    }

    public void destroy(MaxAd ad) {
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
