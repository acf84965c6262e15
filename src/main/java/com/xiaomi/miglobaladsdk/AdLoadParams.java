/*
 * Wraps one load's LoadConfigBean and callback object and answers the adapters' option queries
 * from them, treating a null config as a load with defaults. Banner sizing, the banner flags, the
 * media ratio, the image width and the launching activity come from the config. The remaining
 * getters return fixed values.
 */
package com.xiaomi.miglobaladsdk;

import android.app.Activity;
import android.view.View;

import com.xiaomi.miglobaladsdk.bannerad.BannerAdSize;
import com.xiaomi.miglobaladsdk.nativead.api.LoadConfigBean;

import java.util.Collections;
import java.util.List;

/**
 * What one load hands to the adapters: the caller's load config and its callback object. Instream,
 * audio and container options have no caller here and keep their empty values.
 */
public class AdLoadParams {
    private final LoadConfigBean config;
    private final Object extraObject;

    public AdLoadParams(LoadConfigBean config, Object extraObject) {
        this.config = config;
        this.extraObject = extraObject;
    }

    public boolean getIsAdaptiveBanner() {
        return config != null && config.isAdaptiveBanner;
    }

    public Object getExposeExtra(String key) {
        // Only the key "mopub_native_render" maps to a value, config.mopubRender; any other key, a
        // null key or a null config gives null.
        return config != null && "mopub_native_render".equals(key) ? config.mopubRender : null;
    }

    public boolean getReportShowIgnoreView() {
        return false;
    }

    public Object getExtraObject() {
        return extraObject;
    }

    public List<String> getExceptPackages() {
        return Collections.emptyList();
    }

    public boolean isInstreamVideo() {
        return false;
    }

    public boolean isAudioAd() {
        return false;
    }

    public int getAudioType() {
        return 0;
    }

    public View getContainerView() {
        return null;
    }

    public int getContainerWidth() {
        return 0;
    }

    public int getContainerHeight() {
        return 0;
    }

    public View getAdLoadingView() {
        return null;
    }

    public boolean isBannerAd() {
        // A positive bannerWidth alone marks a banner; bannerHeight is not checked.
        return config != null && config.bannerWidth > 0;
    }

    public boolean getWebViewBannerSupported() {
        // Without a config, web banners count as supported, unlike the other flags, which default
        // to false.
        return config == null || config.isWebBannerSupported;
    }

    public List<BannerAdSize> getAdSizes() {
        // For example, bannerWidth 320 and bannerHeight 50 give a one-element list holding
        // BannerAdSize(320, 50); a load that is not a banner gets null, not an empty list.
        return isBannerAd() ? Collections.singletonList(new BannerAdSize(config.bannerWidth, config.bannerHeight)) : null;
    }

    public Activity getLauncherActivity() {
        return config != null ? config.initActivity.get() : null;
    }

    public int getMediaAspectRatio() {
        return config != null ? config.mediaAspectRatio : 0;
    }

    public int getImgWidth() {
        return config != null ? config.imgWidth : 0;
    }

    public String getMediaExplds() {
        return config != null ? config.mediaExplds : null;
    }
}
