/*
 * Loads and shows an AppLovin MAX interstitial for the mediation loader, using the same native-ad
 * adapter contract as the app-open adapter. loadNativeAd checks the extras and context, applies
 * the consent flag, keeps a weak reference to an optional interstitial callback and starts a load
 * through a new inner ad object. That object listens to MAX. Load results go to the loader, and
 * display and hide events go first to the weakly held callback and then to the loader. The ad is
 * shown only through the Activity overload of registerViewForInteraction, and only after MAX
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
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.xiaomi.miglobaladsdk.interstitialad.InterstitialAdCallback;
import com.xiaomi.miglobaladsdk.nativead.api.BaseNativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdAdapter;

import java.lang.ref.WeakReference;
import java.util.Map;

import com.fenririx.Logger;

import com.fenririx.play.helper.ThreadHelper;
import app.ads.SafeRunnable;

public class ApplovinInterstitialAdapter extends NativeAdAdapter {
    private static final String TAG = "ApplovinInterstitialAdapter";

    /**
     * Weak so this adapter does not keep the caller's callback alive; a later load without a
     * callback leaves the earlier reference in place.
     */
    private WeakReference<InterstitialAdCallback> mWeakCallback;

    @Override
    public void loadNativeAd(Context context, Map<String, Object> extras) {
        // Invalid extras and a null context both fail with the string "10009".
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
            // request maps to no user consent in AppLovin.
            boolean isNonPersonalizedAd = (boolean) extras.get("is_non_personalized_ad");
            Logger.info(TAG, "isNonPersonalizedAd: "  + isNonPersonalizedAd);
            AppLovinPrivacySettings.setHasUserConsent(!isNonPersonalizedAd);
        }

        Object object = extras.get("extra_object");
        if (object instanceof InterstitialAdCallback) {
            mWeakCallback = new WeakReference<>((InterstitialAdCallback) object);
        }

        String adId = (String) extras.get("placementid");
        // Each load gets a new inner ad object that is its own MAX listener, so every load reports
        // through its own object.
        ApplovinMaxInterstitialAd applovinMaxInterstitialAd = new ApplovinMaxInterstitialAd();
        applovinMaxInterstitialAd.loadAd(adId);
    }

    @Override
    public String getAdKeyType() {
        return "ali";
    }

    @Override
    public long getDefaultCacheTime() {
        // 1,800,000 ms is 30 minutes.
        return 1800000L;
    }

    @Override
    public String getReportPkgName(String placementId) {
        return "ali";
    }

    @Override
    public int getReportRes(String placementId) {
        return 0;
    }

    /**
     * This object is both the ad handed to the loader and the listener for its own MAX
     * interstitial.
     */
    private class ApplovinMaxInterstitialAd extends BaseNativeAd implements MaxAdListener {
        private MaxInterstitialAd mInterstitialAd;

        public void loadAd(String adId) {
            mInterstitialAd = new MaxInterstitialAd(adId);
            mInterstitialAd.setListener(ApplovinMaxInterstitialAd.this);

            mInterstitialAd.loadAd();
        }

        @Override
        public void onAdLoaded(@NonNull MaxAd ad) {
            // The field is assigned before loadAd is called, so this normally passes; otherwise a
            // no-fill failure is reported.
            if (mInterstitialAd != null) {
                Logger.info(TAG, "onAdLoaded");

                ApplovinInterstitialAdapter.this.notifyNativeAdLoaded(this);
            } else {
                ApplovinInterstitialAdapter.this.notifyNativeAdFailed("ali onAdLoaded no fill");
            }
        }

        @Override
        public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
            Logger.errorParts(TAG, "load failed adId: ", adUnitId,
                    ", code: ", (error.getCode() + ""), ", msg: ", error.getMessage());
            ApplovinInterstitialAdapter.this.notifyNativeAdFailed(String.valueOf(error.getCode()));
        }

        @Override
        public void onAdDisplayed(@NonNull MaxAd ad) {
            Logger.info(TAG, "onImpression");

            if (mWeakCallback != null) {
                InterstitialAdCallback callback = mWeakCallback.get();
                if (callback != null) {
                    callback.onAdDisplayed();
                }
            }

            // The loader is told of the impression after the caller's own onAdDisplayed.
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

            // Dismissal reaches the caller's callback first, then the loader.
            notifyFullScreenAdDismiss(this);
        }

        @Override
        public void onAdClicked(@NonNull MaxAd ad) {
            Logger.info(TAG, "onAdClicked");

            notifyNativeAdClick(this);
        }

        @Override
        public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {
            int errCode = error.getCode();
            String errMsg = error.getMessage();
            Logger.logParts(TAG, "display failed adId: ", ad.getAdUnitId(),
                    ", code: ", errCode + "", ", msg: ", errMsg);
            // A display failure is reported as an impression failure that carries both the code
            // and the message.
            notifyAdImpressionFailed(this, errCode, errMsg);
        }

        @Override
        public boolean registerViewForInteraction(View view) {
            // Interstitials are shown from an Activity; this View overload only returns false.
            return false;
        }

        @Override
        public void unregisterView() {
            super.unregisterView();
            Logger.info(TAG, "unregister View");

            if (mInterstitialAd != null) {
                // Stops forwarding MAX events to this object; the interstitial itself is not
                // destroyed.
                mInterstitialAd.setListener(null);
            }
        }

        @Override
        public boolean registerViewForInteraction(final Activity activity) {
            // The activity checked here is the one later handed to showAd.
            if (mInterstitialAd == null || !mInterstitialAd.isReady() || activity == null) {
                Logger.error(TAG, "ali show failed!");
                return false;
            }

            // The show is posted through ThreadHelper, so true means only that it was scheduled. The
            // field is read again when the task runs, and results arrive through onAdDisplayed or
            // onAdDisplayFailed.
            ThreadHelper.post(new SafeRunnable(TAG,"registerViewForInteraction()") {
                @Override
                public void execute() {
                    mInterstitialAd.showAd(activity);
                }
            });

            return true;
        }

        @Override
        public Object getAdObject() {
            // Returns the MAX interstitial, or null before loadAd has run.
            return mInterstitialAd;
        }

        @Override
        public String getAdTypeName() {
            return "ali";
        }
    }
}
