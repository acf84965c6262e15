/*
 * Wraps AppLovin MAX native ads in the mediation SDK's NativeAdAdapter contract. loadNativeAd
 * checks the extras and context, applies the consent flag if one is supplied, then creates a new
 * ApplovinNativeAd for each request. That object builds its own MaxNativeAdLoader and starts an
 * asynchronous load. The loader's listener reports load, failure and click events back through the
 * outer adapter's notify methods. The loaded MaxAd and its loader are handed out together by
 * getAdObject, and unregisterView destroys both.
 */
package com.xiaomi.mobileads.applovin;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.xiaomi.miglobaladsdk.nativead.api.BaseNativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdAdapter;

import java.util.Map;

import com.fenririx.Logger;

public class ApplovinNativeAdapter extends NativeAdAdapter {
    private static final String TAG = "ApplovinInterstitialAdapter";

    public ApplovinNativeAdapter() {
    }

    @Override
    public String getAdKeyType() {
        return "al";
    }

    @Override
    public String getReportPkgName(String name) {
        return "al";
    }

    @Override
    public int getReportRes(String name) {
        return 0;
    }

    @Override
    public long getDefaultCacheTime() {
        // 1800000 ms is 30 minutes, the default time a loaded ad stays cached.
        return 1800000L;
    }

    @Override
    public void loadNativeAd(Context context, Map<String, Object> adExtras) {
        // Invalid extras and a null context both report the same failure code 10009, and no load
        // is started.
        if (!extrasAreValid(adExtras)) {
            this.notifyNativeAdFailed(String.valueOf(10009));
        } else if (context == null) {
            Logger.warn(TAG, "context is null");
            this.notifyNativeAdFailed(String.valueOf(10009));
        } else {
            // Consent is changed only when the key is present, and the value must be a Boolean. It
            // sets the SDK-wide AppLovin flag, so it also applies to later requests from any
            // adapter: for example, true (non-personalized) becomes setHasUserConsent(false).
            if (adExtras.containsKey("is_non_personalized_ad")) {
                boolean isNonPersonalizedAd = (Boolean)adExtras.get("is_non_personalized_ad");
                Logger.debug(TAG, "" + "isNonPersonalizedAd: " + isNonPersonalizedAd);
                AppLovinPrivacySettings.setHasUserConsent(!isNonPersonalizedAd);
            }

            // The placement id is passed to MAX as the ad unit id.
            String placementId = (String) adExtras.get("placementid");
            // Each request gets its own wrapper and loader, and this method returns before the
            // load finishes.
            ApplovinNativeAd applovinNativeAd = new ApplovinNativeAd();
            applovinNativeAd.loadAd(context, placementId);
        }
    }

    private class ApplovinNativeAd extends BaseNativeAd {

        /**
         * Set in loadAd and used again by unregisterView to destroy the ad and then the loader.
         */
        private MaxNativeAdLoader mNativeAdLoader;
        /**
         * Null until the first successful load, and replaced on each later load.
         */
        private MaxAd mNativeAd;

        public void loadAd(@NonNull Context context, String adId) {

            mNativeAdLoader = new MaxNativeAdLoader(adId);
            mNativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
                @Override
                public void onNativeAdLoaded(@Nullable MaxNativeAdView maxNativeAdView, @NonNull MaxAd ad) {
                    // Release the previously loaded ad before keeping the new one
                    if (mNativeAd != null) {
                        mNativeAdLoader.destroy(mNativeAd);
                    }
                    mNativeAd = ad;
                    Logger.debug(TAG, "onNativeAdLoaded");
                    // The wrapper is passed to the outer adapter, not the raw MaxAd, and callers
                    // reach the MaxAd through getAdObject.
                    ApplovinNativeAdapter.this.notifyNativeAdLoaded(ApplovinNativeAd.this);
                }

                @Override
                public void onNativeAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
                    int errorCode = error.getCode();
                    String errMsg = error.getMessage();
                    Logger.error(TAG, "load failed adId: ", adUnitId, ", code: ", "" + errorCode, ", msg: ", errMsg);
                    // The MAX error code, converted to a string, takes the place of the adapter's
                    // own 10009 code.
                    ApplovinNativeAdapter.this.notifyNativeAdFailed(String.valueOf(error.getCode()));
                }

                @Override
                public void onNativeAdClicked(@NonNull MaxAd ad) {
                    Logger.debug(TAG, "onNativeAdClicked");
                    notifyNativeAdClick(ApplovinNativeAd.this);
                }

                @Override
                public void onNativeAdExpired(@NonNull MaxAd ad) {
                    // Expiry is only logged, so the ad stays cached until getDefaultCacheTime runs
                    // out.
                    Logger.debug(TAG, "onNativeAdExpired");
                }
            });

            // Called after setNativeAdListener so that no load callback can arrive before a
            // listener is set.
            mNativeAdLoader.loadAd();

        }

        @Override
        public boolean isNativeAd() {
            return true;
        }

        @Override
        public boolean registerViewForInteraction(View view) {
            // No view is bound here, so it always returns false.
            return false;
        }

        @Override
        public void unregisterView() {
            super.unregisterView();
            Logger.debug(TAG, "unregister View");
            // The ad is destroyed before the loader that owns it.
            if (mNativeAd != null) {
                mNativeAdLoader.destroy(mNativeAd);
            }
            mNativeAdLoader.destroy();
        }

        @Override
        public Pair<MaxAd, MaxNativeAdLoader> getAdObject() {
            // The MaxAd is null if the load has not yet succeeded.
            return new Pair<>(mNativeAd, mNativeAdLoader);
        }

        @Override
        public String getAdTypeName() {
            return "al";
        }
    }
}
