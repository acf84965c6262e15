/*
 * Holds immutable ad-load options assembled through the nested Builder. build() copies every
 * builder field into the public final fields of a new LoadConfigBean, and the activity is wrapped
 * in a WeakReference at that step. Builder defaults are true for isWebBannerSupported, -1 for
 * bannerWidth, and zero, false or null for everything else. CustomAdManager.setLoadConfig reads
 * adSize from the bean to decide how many ads to request.
 */
package com.xiaomi.miglobaladsdk.nativead.api;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.xiaomi.miglobaladsdk.bannerad.BannerAdSize;

import java.lang.ref.WeakReference;

public class LoadConfigBean {

    public static final class Builder {
        private NativeAdOptions positionAB;
        private String cuppContentUrl;
        private int mediaAspectRatio;
        private int imgWidth;
        private boolean isIconNative;
        private int adSize;

        /**
         * Public, so callers can assign it directly without setMediaExplds. It stays null if
         * neither is used.
         */
        public String mediaExplds;
        private boolean isWebBannerSupported = true;
        private boolean isPalaceAd;
        /**
         * Stays -1, and bannerHeight stays 0, unless setBannerAdParameter receives a non-null
         * size.
         */
        private int bannerWidth = -1;
        private int bannerHeight;
        private boolean isAdaptiveBanner;
        private Activity initActivity;
        private Object mopubRender;

        public LoadConfigBean build() {
            return new LoadConfigBean(this);
        }

        /**
         * A null size leaves both banner dimensions at their defaults.
         */
        public Builder setBannerAdParameter(BannerAdSize bannerImage) {
            if (bannerImage != null) {
                this.bannerWidth = bannerImage.getWidth();
                this.bannerHeight = bannerImage.getHeight();
            }
            return this;
        }

        /**
         * Joins the values with commas and adds no trailing separator, so (3, 5, 9) becomes
         * "3,5,9". A null or empty argument stores an empty string rather than null.
         */
        public Builder setMediaExplds(int... iArr) {
            String str = "";
            if (iArr != null && iArr.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < iArr.length; i++) {
                    sb.append(iArr[i]);
                    if (i != iArr.length - 1) {
                        sb.append(",");
                    }
                }
                str = sb.toString();
            }
            this.mediaExplds = str;
            return this;
        }

        /**
         * The builder keeps a strong reference until build(), which turns it into a WeakReference
         * on the bean.
         */
        public Builder setActivity(Activity activity) {
            this.initActivity = activity;
            return this;
        }

        public Builder setCuppContentUrl(String str) {
            this.cuppContentUrl = str;
            return this;
        }

        public Builder setImgWidth(int i) {
            this.imgWidth = i;
            return this;
        }

        public Builder setIsAdaptiveBanner(boolean z) {
            this.isAdaptiveBanner = z;
            return this;
        }

        public Builder setIsIconNative(boolean z) {
            this.isIconNative = z;
            return this;
        }

        public Builder setIsPalaceAd(boolean z) {
            this.isPalaceAd = z;
            return this;
        }

        public Builder setIsWebViewBannerSupported(boolean z) {
            this.isWebBannerSupported = z;
            return this;
        }

        public Builder setMediaAspectRatio(int i) {
            this.mediaAspectRatio = i;
            return this;
        }

        public Builder setMopubRender(Object mopubRenderingView) {
            this.mopubRender = mopubRenderingView;
            return this;
        }

        public Builder setNativeAdOptionsAB(NativeAdOptions adOptionsPosition) {
            this.positionAB = adOptionsPosition;
            return this;
        }

        /**
         * Leaving this unset gives adSize 0, which CustomAdManager then uses as its ad count in
         * place of its default of 1.
         */
        public Builder setNativeAdSize(int i) {
            this.adSize = i;
            return this;
        }
    }

    /**
     * The four corner positions carried in positionAB.
     */
    public enum NativeAdOptions {
        ADCHOICES_TOP_LEFT,
        ADCHOICES_TOP_RIGHT,
        ADCHOICES_BOTTOM_RIGHT,
        ADCHOICES_BOTTOM_LEFT
    }

    public final int adSize;
    public final int bannerHeight;
    public final int bannerWidth;
    public final String cuppContentUrl;
    public final WeakReference<Activity> initActivity;
    public final boolean isAdaptiveBanner;
    public final boolean isIconNative;
    public final boolean isPalaceAd;
    public final boolean isWebBannerSupported;
    public final int imgWidth;
    public final String mediaExplds;
    public final int mediaAspectRatio;
    public final Object mopubRender;
    public final NativeAdOptions positionAB;

    /**
     * Package-private, so build() is the way callers create a bean. A WeakReference is created
     * even for a null activity, so initActivity itself is non-null, but get() can return null.
     */
    LoadConfigBean(Builder builder) {
        this.positionAB = builder.positionAB;
        this.cuppContentUrl = builder.cuppContentUrl;
        this.adSize = builder.adSize;
        this.isPalaceAd = builder.isPalaceAd;
        this.bannerWidth = builder.bannerWidth;
        this.bannerHeight = builder.bannerHeight;
        this.isWebBannerSupported = builder.isWebBannerSupported;
        this.isAdaptiveBanner = builder.isAdaptiveBanner;
        this.isIconNative = builder.isIconNative;
        this.initActivity = new WeakReference<>(builder.initActivity);
        this.mopubRender = builder.mopubRender;
        this.mediaAspectRatio = builder.mediaAspectRatio;
        this.imgWidth = builder.imgWidth;
        this.mediaExplds = builder.mediaExplds;
    }

    @Override
    @NonNull
    public String toString() {
        // Prints the WeakReference object for initActivity, not the activity, and prints
        // mopubRender through its own toString.
        return "LoadConfigBean{positionAB=" + this.positionAB + ", cuppContentUrl='" + this.cuppContentUrl + "', adSize=" + this.adSize + ", isPalaceAd=" + this.isPalaceAd + ", bannerWidth=" + this.bannerWidth + ", bannerHeight=" + this.bannerHeight + ", isWebBannerSupported=" + this.isWebBannerSupported + ", isAdaptiveBanner=" + this.isAdaptiveBanner + ", isIconNative=" + this.isIconNative + ", initActivity=" + this.initActivity + ", mopubRender=" + this.mopubRender + ", mediaAspectRatio=" + this.mediaAspectRatio + ", imgWidth=" + this.imgWidth + ", mediaExplds='" + this.mediaExplds + '\'' + '}';
    }
}
