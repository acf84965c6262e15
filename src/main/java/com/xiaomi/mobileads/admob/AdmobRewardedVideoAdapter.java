/*
 * Adapts AdMob rewarded video ads to the SDK's NativeAdAdapter contract. loadNativeAd checks the
 * extras and context, keeps an optional RewardedVideoAdCallback weakly, and records the
 * non-personalized flag. It then posts a task that reads the floor price and has a new
 * AdmobRewardedVideoAd load the unit. On load, that inner object wires paid-event and full-screen
 * callbacks and reports itself through notifyNativeAdLoaded. It is shown later through
 * registerViewForInteraction(Activity), either directly on the main thread or posted to it.
 */
package com.xiaomi.mobileads.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.xiaomi.miglobaladsdk.Const;
import com.xiaomi.miglobaladsdk.nativead.api.BaseNativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdAdapter;
import com.xiaomi.miglobaladsdk.rewardedvideoad.RewardedVideoAdCallback;

import java.lang.ref.WeakReference;
import java.util.Map;

import com.fenririx.Logger;

import com.fenririx.play.helper.ThreadHelper;

public class AdmobRewardedVideoAdapter extends NativeAdAdapter {
    private static final String TAG = "AdmobRewardedVideoAdapter";
    /**
     * Sent as the "rusd" extra; reset to null on each load and set only when the extras carry a
     * String "floorPrice".
     */
    private String mPriceFloor;
    private boolean mIsNonPersonalizedAd;
    /**
     * Held weakly so the adapter does not keep the caller's callback alive; stays null when the
     * extras lack a RewardedVideoAdCallback, and then only the notify* path reports events.
     */
    private WeakReference<RewardedVideoAdCallback> mWeakCallback;
    /**
     * One instance is created per loadNativeAd call; it holds the loaded RewardedAd and the
     * revenue and impression state for that single ad.
     */
    public class AdmobRewardedVideoAd extends BaseNativeAd {
        private Context mContext;
        private RewardedAd mRewardedVideoAd;
        /**
         * Guards notifyAdImpression so the impression is reported once, although both the paid
         * event and the delayed onAdImpression reach it.
         */
        private boolean mIsAdImpress = false;
        /**
         * Revenue in micros from the last paid event; stays -1 until one arrives.
         */
        private long mAdValue = -1L;
        private String mAdCurrencyCode = "USD";

        private void load(String adUnitId) {
            try {
                Bundle extras = new Bundle();

                // Sends "npa"="1" in the AdMobAdapter extras to request a non-personalized ad.
                if (mIsNonPersonalizedAd) {
                    Logger.d(TAG, "Admob set isNonPersonalizedAd");
                    extras.putString("npa", "1");
                }

                if (!TextUtils.isEmpty(mPriceFloor)) {
                    extras.putString("rusd", mPriceFloor);
                    Logger.d(TAG, "rusd: " + mPriceFloor);
                }

                RewardedAd.load(mContext, adUnitId, new AdRequest.Builder().addNetworkExtrasBundle(
                        AdMobAdapter.class, extras).build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError error) {
                        // On a fresh instance mRewardedVideoAd is still null here, so only the
                        // base unregisterView runs before the failure is reported with AdMob's
                        // numeric code.
                        unregisterView();
                        Logger.w(TAG, "onAdFailedToLoad: " + error.getCode());
                        AdmobRewardedVideoAdapter.this.notifyNativeAdFailed(String.valueOf(error.getCode()));
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        Logger.i(TAG , "onAdLoaded");
                        if (rewardedAd == null) {
                            return;
                        }

                        mRewardedVideoAd = rewardedAd;
                        if (mRewardedVideoAd.getResponseInfo() != null) {
                            // Response id is passed on only when AdMob supplies response info.
                            setAdmobRespnseId(mRewardedVideoAd.getResponseInfo().getResponseId());
                        }

                        mRewardedVideoAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(@NonNull AdValue adValue) {
                                // Micros are kept as given, so 0.0025 USD arrives as 2500 with
                                // currency code "USD".
                                mAdValue = adValue.getValueMicros();
                                mAdCurrencyCode = adValue.getCurrencyCode();
                                // A paid event also counts as the impression, so revenue and
                                // impression are reported together even before the delayed
                                // onAdImpression path fires.
                                notifyAdImpression();
                            }
                        });

                        mRewardedVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                Logger.d(TAG, "onClick");
                                notifyNativeAdClick(AdmobRewardedVideoAd.this);
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Logger.i(TAG, "onAdClosed_abr");
                                if (mWeakCallback != null) {
                                    RewardedVideoAdCallback callback = mWeakCallback.get();
                                    if (callback != null) {
                                        // The external callback is told first, then the adapter's
                                        // own listeners through notifyFullScreenAdDismiss.
                                        callback.onAdDismissed();
                                    }
                                }

                                notifyFullScreenAdDismiss(AdmobRewardedVideoAd.this);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                Logger.w(TAG, "onAdFailedToShow_abr: " + adError.getMessage());
                                notifyAdImpressionFailed(AdmobRewardedVideoAd.this, adError.getCode(), adError.getMessage());
                            }

                            @Override
                            public void onAdImpression() {
                                Logger.i(TAG , "onAdImpression");
                                // The impression is reported 1000 ms later; if a paid event has
                                // already reported it, the mIsAdImpress guard drops this one.
                                postNotifyAdImpression();
                            }
                        });
                        AdmobRewardedVideoAdapter.this.notifyNativeAdLoaded(AdmobRewardedVideoAd.this);
                    }
                });
            } catch (Exception e) {
                Logger.e(TAG, "onAdFailedToLoad error: ", e);
                // A synchronous exception during request setup is reported with an empty error
                // code, unlike AdMob failures, which carry a numeric code.
                AdmobRewardedVideoAdapter.this.notifyNativeAdFailed("");
            }
        }

        /**
         * 只上报一次展示
         */
        private void notifyAdImpression() {
            if (!mIsAdImpress) {
                mIsAdImpress = true;
                super.notifyNativeAdImpression(this);
            }
        }

        /**
         * Any exception from scheduling is only printed, so no impression is sent in that case.
         */
        private void postNotifyAdImpression() {
            try {
                ThreadHelper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyAdImpression();
                    }
                }, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns true as soon as show is invoked, because reward events arrive later through the
         * listener; returns false only when show itself throws.
         */
        private boolean showRvAd(@NonNull Activity activity, @NonNull RewardedAd rewardedAd) {
            try {
                Logger.d(TAG, "show rv ad");
                rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        Logger.i(TAG, "onAdRewarded_abr");
                        if (mWeakCallback != null) {
                            RewardedVideoAdCallback callback = mWeakCallback.get();
                            if (callback != null) {
                                // The completed event always comes before the rewarded event, both
                                // for the external callback and for the adapter notifications
                                // below.
                                callback.onAdCompleted();
                                callback.onAdRewarded();
                            }
                        }

                        notifyRewardedAdCompleted(AdmobRewardedVideoAd.this);
                        notifyRewardedAdRewarded(AdmobRewardedVideoAd.this);
                    }
                });
                return true;
            } catch (Exception ex) {
                Logger.e(TAG, "show rv failed", ex);
                return false;
            }
        }

        @Override
        public boolean registerViewForInteraction(View p0) {
            // Rewarded ads need an Activity to show, so View-based registration always reports
            // failure.
            return false;
        }

        @Override
        public void unregisterView() {
            // Detaching both callbacks stops any further click, dismiss, failure, impression and
            // paid events for this ad.
            super.unregisterView();
            if (mRewardedVideoAd != null) {
                Logger.i(TAG, "unregisterView");
                mRewardedVideoAd.setFullScreenContentCallback(null);
                mRewardedVideoAd.setOnPaidEventListener(null);
            }
        }

        private AdmobRewardedVideoAd(Context context) {
            // Uses the application context so the loaded ad does not hold on to an Activity.
            mContext = context.getApplicationContext();
        }

        @Override
        public boolean registerViewForInteraction(final Activity activity) {
            Logger.d(TAG, "registerViewForInteraction(activity)");
            if (activity == null) {
                Logger.w(TAG, "registerViewForInteraction failed, activity is null");
                return false;
            }

            // A local copy, so a posted show uses the ad captured at this moment.
            final RewardedAd rewardedAd = mRewardedVideoAd;
            if (rewardedAd == null) {
                Logger.w(TAG, "registerViewForInteraction failed, ad is null");
                return false;
            }

            if (Looper.getMainLooper() == Looper.myLooper()) { // INFO：UI线程
                return showRvAd(activity, rewardedAd);
            }

            // 非UI线程：post到UI线程展示
            final WeakReference<Activity> reference = new WeakReference<>(activity);
            ThreadHelper.post(() -> {
                Activity act = reference.get();
                if (act != null) {
                    showRvAd(act, rewardedAd);
                }
            });
            return true;
        }

        @Override
        public String getAdCurrencyCode() {
            return mAdCurrencyCode;
        }

        @Override
        public Object getAdObject() {
            return mRewardedVideoAd;
        }

        @Override
        public String getAdTypeName() {
            return "abr";
        }

        @Override
        public double getAdValue() {
            // The long -1 becomes -1.0 before any paid event.
            return mAdValue;
        }
    }

    @Override
    public void loadNativeAd(final Context context, final Map<String, Object> extras) {
        Logger.i(TAG, "loadAdmob");
        if (!this.extrasAreValid(extras)) {
            Logger.i(TAG, "loadAdmob failed: extras are not valid");
            // Code 10009 is used both for invalid extras and for a null context.
            this.notifyNativeAdFailed(String.valueOf(10009));
            return;
        }
        
        if (context == null) {
            Logger.i(TAG, "context is null");
            this.notifyNativeAdFailed(String.valueOf(10009));
            return;
        }
        
        Object callback = extras.get("extra_object");
        if (callback instanceof RewardedVideoAdCallback) {
            mWeakCallback = new WeakReference<>((RewardedVideoAdCallback)callback);
        }
        
        // The placement id is passed unchanged to AdMob as the ad unit id.
        final String adUnitId = (String)extras.get("placementid");
        
        if (extras.containsKey("is_non_personalized_ad")) {
            mIsNonPersonalizedAd = (boolean) extras.get("is_non_personalized_ad");
            Logger.d(TAG , "isNonPersonalizedAd: " + mIsNonPersonalizedAd);
        }

        // Floor-price reading and the load run through ThreadHelper.post, the same helper
        // registerViewForInteraction uses to reach the UI thread.
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                // Reset first so a floor from an earlier call is not reused; a floor value that is
                // not a String is ignored and the request is sent without "rusd".
                mPriceFloor = null;
                if (extras.containsKey("floorPrice")) {
                    Object floorPrice = extras.get("floorPrice");
                    if (floorPrice instanceof String) {
                        mPriceFloor = (String) floorPrice;
                    }
                }

                new AdmobRewardedVideoAd(context).load(adUnitId);
            }
        });
    }

    @Override
    public void removeAdapterListener() {
        Logger.d(TAG, "removeAdapterListener");
        // Clears the adapter listener so later notify* calls reach no listener; the external
        // RewardedVideoAdCallback is not touched.
        setNativeAdAdapterListener(null);
    }

    @Override
    public String getAdKeyType() {
        return "abr";
    }

    @Override
    public long getDefaultCacheTime() {
        return Const.cacheTime.admob;
    }

    @Override
    public String getReportPkgName(String pkgName) {
        return "abr";
    }

    @Override
    public int getReportRes(String pkgName) {
        return 0;
    }
}
