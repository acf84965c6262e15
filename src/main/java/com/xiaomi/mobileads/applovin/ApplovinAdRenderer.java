package com.xiaomi.mobileads.applovin;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.xiaomi.miglobaladsdk.internal.config.StyleConfigResponse;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.streamad.AdRenderer;

import java.util.List;
import java.util.Map;

/**
 * Renders an AppLovin MAX native ad (the (MaxAd, loader) pair of ApplovinNativeAdapter) from the
 * native content MAX delivered, into the position's style layout.
 */
public class ApplovinAdRenderer extends AdRenderer {
    private static MaxNativeAd content(INativeAd nativeAd) {
        Object o = nativeAd.getAdObject();
        return o instanceof Pair && ((Pair<?, ?>) o).first instanceof MaxAd ? ((MaxAd) ((Pair<?, ?>) o).first).getNativeAd() : null;
    }

    @Override
    public boolean supports(INativeAd nativeAd) {
        return content(nativeAd) != null;
    }

    @Override
    public void renderAdView(View nativeView, INativeAd nativeAd, Map<String, StyleConfigResponse.Attribute> attributeConfig) {
        mAttributes = attributeConfig;
        MaxNativeAd ad = content(nativeAd);
        bind(nativeView, nativeAd, ad.getTitle(), ad.getBody(), ad.getCallToAction(), ad.getIconUrl(), ad.getMainImageUrl());
    }

    /** MAX tracks the ad's clicks: after the ad's own registration, its clickable views go to its loader. */
    @Override
    protected void registerViews(INativeAd nativeAd, View mainView, List<View> clickableViews) {
        super.registerViews(nativeAd, mainView, clickableViews);
        Pair<?, ?> pair = (Pair<?, ?>) nativeAd.getAdObject();
        ((MaxNativeAdLoader) pair.second).registerClickableViews(clickableViews, (ViewGroup) mainView, (MaxAd) pair.first);
    }
}
