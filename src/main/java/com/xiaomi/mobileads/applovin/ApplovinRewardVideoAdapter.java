/*
 * Wraps AppLovin MAX rewarded ads in the mediation SDK's NativeAdAdapter contract. loadNativeAd
 * checks the extras, applies the consent flag, keeps an optional RewardedVideoAdCallback as a weak
 * reference, and starts an ApplovinMaxRewardedAd. That object gets the MAX rewarded ad for the
 * unit, registers itself as its listener and loads it. Each MAX event goes both to the caller's
 * callback, if it is still reachable, and to the outer adapter's notify methods. The ad is shown
 * through registerViewForInteraction(Activity), which posts showAd through ThreadHelper only when
 * the ad is ready.
 */
package com.xiaomi.mobileads.applovin;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.xiaomi.miglobaladsdk.nativead.api.BaseNativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdAdapter;
import com.xiaomi.miglobaladsdk.rewardedvideoad.RewardedVideoAdCallback;

import java.lang.ref.WeakReference;
import java.util.Map;

import com.fenririx.Logger;

import com.fenririx.play.helper.ThreadHelper;
import app.ads.SafeRunnable;

public class ApplovinRewardVideoAdapter extends NativeAdAdapter {
    private static final String TAG = "ApplovinRewardVideoAdapter";
    /**
     * Shared by every ad this adapter creates, so a later load that brings a new callback
     * redirects the events of ads already loaded.
     */
    private WeakReference<RewardedVideoAdCallback> mWeakCallback;

    @Override
    public String getAdKeyType() {
        return "alr";
    }

    @Override
    public String getReportPkgName(String name) {
        return "alr";
    }

    @Override
    public int getReportRes(String name) {
        return 0;
    }

    @Override
    public long getDefaultCacheTime() {
        // 1800000 ms is 30 minutes of default cache time.
        return 1800000L;
    }

    @Override
    public void loadNativeAd(Context context, Map<String, Object> adExtras) {
        // Invalid extras and a null context both fail with code 10009 before any state changes.
        if (!extrasAreValid(adExtras)) {
            this.notifyNativeAdFailed(String.valueOf(10009));
        } else if (context == null) {
            Logger.warn(TAG, "context is null");
            this.notifyNativeAdFailed(String.valueOf(10009));
        } else {
            // The value must be a Boolean. It sets the SDK-wide AppLovin consent flag, inverted,
            // so true gives setHasUserConsent(false).
            if (adExtras.containsKey("is_non_personalized_ad")) {
                boolean isNonPersonalizedAd = (Boolean)adExtras.get("is_non_personalized_ad");
                Logger.debug(TAG, "" + "isNonPersonalizedAd: " + isNonPersonalizedAd);
                AppLovinPrivacySettings.setHasUserConsent(!isNonPersonalizedAd);
            }

            Object callbackObj = adExtras.get("extra_object");
            // If the extra is missing or of another type, mWeakCallback keeps whatever callback an
            // earlier load stored.
            if (callbackObj instanceof RewardedVideoAdCallback) {
                mWeakCallback = new WeakReference<>((RewardedVideoAdCallback)callbackObj);
            }

            String placementId = (String) adExtras.get("placementid");

            ApplovinMaxRewardedAd applovinMaxRewardedAd = new ApplovinMaxRewardedAd();
            applovinMaxRewardedAd.loadAd(context, placementId);
        }
    }

    private class ApplovinMaxRewardedAd extends BaseNativeAd implements MaxRewardedAdListener {

        public void loadAd(@NonNull Context context, String adId) {
            // The ad comes from the SDK's getInstance factory for this ad unit id. setListener is
            // called before loadAd so that no callback is missed.
            mRewardedAd = MaxRewardedAd.getInstance(adId);
            mRewardedAd.setListener(this);
            mRewardedAd.loadAd();
        }

        /**
         * Null until loadAd runs, and afterwards also serves as the show handle and the return
         * value of getAdObject.
         */
        private MaxRewardedAd mRewardedAd;

        @Override
        public void onAdLoaded(@NonNull MaxAd ad) {
            // This failure is reported with a text message instead of a numeric MAX code.
            if (mRewardedAd != null) {
                Logger.debug(TAG, "onAdLoaded");
                ApplovinRewardVideoAdapter.this.notifyNativeAdLoaded(ApplovinMaxRewardedAd.this);
            }else {
                ApplovinRewardVideoAdapter.this.notifyNativeAdFailed("alr onAdLoaded no fill");
            }
        }

        @Override
        public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
            int errorCode = error.getCode();
            String errMsg = error.getMessage();
            Logger.error(TAG, "load failed adId: ", adUnitId, ", code: ", "" + errorCode, ", msg: ", errMsg);
            ApplovinRewardVideoAdapter.this.notifyNativeAdFailed(String.valueOf(error.getCode()));
        }

        @Override
        public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {
            int errorCode = error.getCode();
            String errMsg = error.getMessage();
            Logger.logErrors(TAG, "display failed adId: ", ad.getAdUnitId(), ", code: ", "" + errorCode, ", msg: ", errMsg);
            // A display failure is reported as an impression failure, not a load failure, with
            // both the code and the message passed on.
            notifyAdImpressionFailed(ApplovinMaxRewardedAd.this, errorCode, errMsg);
        }

        @Override
        public void onAdDisplayed(@NonNull MaxAd ad) {
            Logger.debug(TAG, "onImpression");
            // The weak reference may already be cleared. In that case the callback is skipped, but
            // the adapter notification below still fires.
            if (mWeakCallback != null) {
                RewardedVideoAdCallback callback = mWeakCallback.get();
                if (callback != null) {
                    callback.onAdStarted();
                }
            }
            notifyNativeAdImpression(ApplovinMaxRewardedAd.this);
        }

        @Override
        public void onAdHidden(@NonNull MaxAd ad) {
            Logger.debug(TAG, "onAdHidden");
            if (mWeakCallback != null) {
                RewardedVideoAdCallback callback = mWeakCallback.get();
                if (callback != null) {
                    callback.onAdDismissed();
                }
            }
            // Dismissal is reported to the caller's callback before the adapter's full-screen
            // notification.
            notifyFullScreenAdDismiss(ApplovinMaxRewardedAd.this);
        }

        @Override
        public void onAdClicked(@NonNull MaxAd ad) {
            Logger.warn(TAG, "onClick");
            notifyNativeAdClick(ApplovinMaxRewardedAd.this);
        }

        @Override
        public void onUserRewarded(@NonNull MaxAd ad, @NonNull MaxReward reward) {
            Logger.debug(TAG, "onUserRewarded");
            if (mWeakCallback != null) {
                RewardedVideoAdCallback callback = mWeakCallback.get();
                if (callback != null) {
                    // Completed is always reported before rewarded, both to the callback and to
                    // the adapter notifications below.
                    callback.onAdCompleted();
                    callback.onAdRewarded();
                }
            }
            notifyRewardedAdCompleted(ApplovinMaxRewardedAd.this);
            notifyRewardedAdRewarded(ApplovinMaxRewardedAd.this);
        }

        @Override
        public boolean registerViewForInteraction(View view) {
            // Rewarded ads are shown through the Activity overload, so a plain view always returns
            // false.
            return false;
        }

        @Override
        public boolean registerViewForInteraction(final Activity activity) {
            // The ad must exist and be ready, and an activity must be given. Otherwise it logs and
            // returns false without showing anything.
            if (mRewardedAd != null && mRewardedAd.isReady() && activity != null) {
                // Copied into a final local so the posted runnable shows this ad even if the field
                // changes later.
                final MaxRewardedAd rewardedAd = mRewardedAd;
                // showAd runs later on the posted runnable, so true means a show was scheduled. A
                // failed display arrives later through onAdDisplayFailed.
                ThreadHelper.post(new SafeRunnable(TAG, "registerViewForInteraction()") {

                    @Override
                    public void execute() {
                        rewardedAd.showAd();
                    }
                });

                return true;
            } else {
                Logger.logError(TAG, "alr show failed!");
                return false;
            }
        }

        @Override
        public void unregisterView() {
            super.unregisterView();
            Logger.debug(TAG, "unregister View");
            if (mRewardedAd != null) {
                // Only the listener is detached, so later MAX events stop reaching this wrapper.
                // The rewarded ad itself is not destroyed.
                mRewardedAd.setListener(null);
            }
        }

        @Override
        public Object getAdObject() {
            // Returns null if loadAd has not run.
            return mRewardedAd;
        }

        @Override
        public String getAdTypeName() {
            return "alr";
        }
    }

}
