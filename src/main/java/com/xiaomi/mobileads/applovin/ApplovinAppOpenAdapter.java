/*
 * Loads and shows an AppLovin MAX app-open ad for the mediation loader through the native-ad
 * adapter contract. loadNativeAd checks the extras and context, applies the consent flag, keeps a
 * weak reference to an optional interstitial callback and starts a load through a new inner ad
 * object. That inner object is also the MAX listener. Load results go to the adapter's notify
 * methods, and display and hide events go to both the weakly held callback and the loader. The ad
 * is shown only through the Activity overload of registerViewForInteraction, and only after MAX
 * reports it ready.
 */
package com.xiaomi.mobileads.applovin;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.xiaomi.miglobaladsdk.interstitialad.InterstitialAdCallback;
import com.xiaomi.miglobaladsdk.nativead.api.BaseNativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdAdapter;

import java.lang.ref.WeakReference;
import java.util.Map;

import com.fenririx.Logger;

import com.fenririx.play.helper.ThreadHelper;
import app.ads.SafeRunnable;

public class ApplovinAppOpenAdapter extends NativeAdAdapter {
    private static final String TAG = "ApplovinInterstitialAdapter";

    /**
     * Weak so the adapter does not keep the caller's callback alive; if a later load passes no
     * callback, the earlier reference is kept.
     */
    private WeakReference<InterstitialAdCallback> mWeakCallback;

    @Override
    public void loadNativeAd(Context context, Map<String, Object> extras) {
        // Invalid extras and a null context both report failure as the string "10009".
        if (!extrasAreValid(extras)) {
            notifyNativeAdFailed(String.valueOf(10009));
            return;
        }

        if (context == null) {
            Logger.warn(TAG, "context is null");
            notifyNativeAdFailed(String.valueOf(10009));
            return;
        }

        // Check isNonPersonalizedAd
        if (extras.containsKey("is_non_personalized_ad")) {
            // The unboxing cast throws if the value is null or not a Boolean; a non-personalized
            // request is passed to AppLovin as no user consent.
            boolean isNonPersonalizedAd = (boolean) extras.get("is_non_personalized_ad");
            Logger.info(TAG, "isNonPersonalizedAd: "  + isNonPersonalizedAd);
            AppLovinPrivacySettings.setHasUserConsent(!isNonPersonalizedAd);
        }

        Object object = extras.get("extra_object");
        if (object instanceof InterstitialAdCallback) {
            mWeakCallback = new WeakReference<>((InterstitialAdCallback) object);
        }

        // Each load creates a new inner ad object that is its own MAX listener, so every load
        // reports through its own object.
        String adId = (String) extras.get("placementid");
        ApplovinAppOpenAd applovinAppOpenAd = new ApplovinAppOpenAd();
        applovinAppOpenAd.loadAd(context, adId);
    }

    @Override
    public String getAdKeyType() {
        return "alo";
    }

    @Override
    public long getDefaultCacheTime() {
        // 1,800,000 ms, that is 30 minutes.
        return 1800000L;
    }

    @Override
    public String getReportPkgName(String placementId) {
        return "alo";
    }

    @Override
    public int getReportRes(String placementId) {
        return 0;
    }

    private class ApplovinAppOpenAd extends BaseNativeAd implements MaxAdListener {
        private MaxAppOpenAd mAppOpenAd;

        public void loadAd(@NonNull Context context, String adId) {
            mAppOpenAd = new MaxAppOpenAd(adId);
            mAppOpenAd.setListener(ApplovinAppOpenAd.this);

            mAppOpenAd.loadAd();

        }

        @Override
        public void onAdLoaded(@NonNull MaxAd ad) {
            // The field is assigned before loadAd is called, so this check normally passes;
            // otherwise the load is reported as a no-fill failure.
            if (mAppOpenAd != null) {
                Logger.info(TAG, "onAdLoaded");

                ApplovinAppOpenAdapter.this.notifyNativeAdLoaded(this);
            } else {
                ApplovinAppOpenAdapter.this.notifyNativeAdFailed("alo onAdLoaded no fill");
            }
        }

        @Override
        public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
            Logger.error(TAG, "load failed adId: " + adUnitId + ", code: " + error.getCode() + ", msg: " + error.getMessage());
            ApplovinAppOpenAdapter.this.notifyNativeAdFailed(String.valueOf(error.getCode()));
        }

        @Override
        public void onAdDisplayed(@NonNull MaxAd ad) {
            Logger.info(TAG, "onAdDisplayed");

            if (mWeakCallback != null) {
                InterstitialAdCallback callback = mWeakCallback.get();
                if (callback != null) {
                    callback.onAdDisplayed();
                }
            }

            // The loader hears of the impression after the caller's own onAdDisplayed.
            notifyNativeAdImpression(this);
        }

        @Override
        public void onAdHidden(@NonNull MaxAd ad) {
            Logger.info(TAG, "onAdHidden");

            if (mWeakCallback != null) {
                InterstitialAdCallback callback = mWeakCallback.get();
                if (callback != null) {
                    callback.onAdDismissed();
                }
            }

            notifyFullScreenAdDismiss(this);
        }

        @Override
        public void onAdClicked(@NonNull MaxAd ad) {
            Logger.info(TAG, "onAdClicked");

            notifyNativeAdClick(this);
        }

        @Override
        public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {
            int code = error.getCode();
            String errMsg = error.getMessage();
            Logger.errorParts(TAG, "display failed adId: ", ad.getAdUnitId(),
                    ", code: ", code + "", ", msg: ", errMsg);
            // Unlike a load failure, a display failure reports both the numeric code and the
            // message, as an impression failure.
            notifyAdImpressionFailed(this, code, errMsg);
        }

        @Override
        public boolean registerViewForInteraction(View view) {
            // The View overload cannot show this full-screen ad; showing goes through the Activity
            // overload below.
            return false;
        }

        @Override
        public void unregisterView() {
            super.unregisterView();
            Logger.info(TAG, "unregister View");

            if (mAppOpenAd != null) {
                // Only the listener is detached, so later MAX events no longer reach this object;
                // the MAX ad itself is not destroyed here.
                mAppOpenAd.setListener(null);
            }
        }

        @Override
        public boolean registerViewForInteraction(final Activity activity) {
            // The local copy lets the posted task show the same instance that passed the readiness
            // check. The activity is checked but not passed to showAd.
            final MaxAppOpenAd appOpenAd = mAppOpenAd;
            if (appOpenAd == null || !appOpenAd.isReady() || activity == null) {
                Logger.error(TAG, "alp show failed!");
                return false;
            }

            // The show is posted through ThreadHelper, so true means only that it was scheduled. The
            // outcome arrives through onAdDisplayed or onAdDisplayFailed.
            ThreadHelper.post(new SafeRunnable(TAG,"registerViewForInteraction()") {
                @Override
                public void execute() {
                    appOpenAd.showAd();
                }
            });

            return true;
        }

        @Override
        public Object getAdObject() {
            return mAppOpenAd;
        }

        @Override
        public String getAdTypeName() {
            return "alo";
        }
    }
}
