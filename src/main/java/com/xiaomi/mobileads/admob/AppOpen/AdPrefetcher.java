/*
 * Loads and shows one AdMob app-open ad and relays its events to a single AppOpenAdListener.
 * fetchAd builds a request with optional "npa" and "rusd" extras and stores the loaded ad in
 * mAppOpenAd. While an ad is held, fetchAd reports onAdLoaded at once without loading again.
 * showAppOpenAd attaches a full-screen callback and shows the ad; a dismissal or a failure to show
 * clears mAppOpenAd, so the next fetch loads a fresh ad. The listener should be set before
 * fetchAd, because the revenue listener is attached only if one is present when the load
 * completes.
 */
package com.xiaomi.mobileads.admob.AppOpen;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;

import com.fenririx.Logger;

public class AdPrefetcher {
    private static final String TAG = "AdPrefetcher";
    private Context mContext;
    /**
     * May be null at any time; every use checks it before calling.
     */
    private AppOpenAdListener mAppOpenAdListener;
    /**
     * Non-null means an ad is loaded and has not yet been dismissed or failed to show.
     */
    private AppOpenAd mAppOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback mLoadCallback;

    public AdPrefetcher(Context context) {
        mContext = context;
    }

    /**
     * 拉取广告
     * @param adId 广告ID
     * @param isNonPersonalizedAd 是否请求非个性化广告
     */
    public void fetchAd(String adId, boolean isNonPersonalizedAd) {
        fetchAd(adId, isNonPersonalizedAd, null);
    }

    /**
     * 拉取广告, 支持设置底价
     * @param adId 广告ID
     * @param isNonPersonalizedAd 是否请求非个性化广告
     * @param priceFloor 底价
     */
    public void fetchAd(String adId, boolean isNonPersonalizedAd, String priceFloor) {
        if (mContext == null) {
            // A null context is reported through onAdShowError with "ContextIsNull", not through
            // onAdFailedToLoad.
            if (mAppOpenAdListener != null) mAppOpenAdListener.onAdShowError("ContextIsNull");
            return;
        }

        if (mAppOpenAd != null) {
            // A held ad is reported as loaded without a new request.
            if (mAppOpenAdListener != null) mAppOpenAdListener.onAdLoaded();
            return;
        }

        mLoadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mAppOpenAd = null;
                Logger.w(TAG, "onAppOpenAdFailedToLoad: " + loadAdError.getMessage());
                if (mAppOpenAdListener != null) {
                    mAppOpenAdListener.onAdFailedToLoad(loadAdError.getCode());
                }
            }

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                mAppOpenAd = ad;
                // 设置收益回调.
                if (mAppOpenAdListener != null && mAppOpenAd != null) {
                    // If no listener is set when the load completes, the ad is still kept but no
                    // paid-event listener is attached, so its revenue is never relayed.
                    Logger.d(TAG, "onAppOpenAdLoaded");
                    mAppOpenAdListener.onAdLoaded();
                    mAppOpenAd.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(@NonNull AdValue adValue) {
                            // Value in micros, so 0.01 in the ad's currency arrives as 10000.
                            long valueMicros = adValue.getValueMicros();
                            String adCurrencyCode = adValue.getCurrencyCode();

                            if (mAppOpenAdListener != null) {
                                mAppOpenAdListener.onAdPaidEvent(valueMicros, adCurrencyCode);
                            }
                        }
                    });
                }
            }
        };

        Bundle extras = new Bundle();
        if (isNonPersonalizedAd) {
            Logger.d(TAG, "Admob set isNonPersonalizedAd");
            extras.putString("npa", "1");
        }

        // Null or empty floors are skipped, and the request then carries no "rusd" extra.
        if (!TextUtils.isEmpty(priceFloor)) {
            extras.putString("rusd", priceFloor);
            Logger.d(TAG, "rusd: " + priceFloor);
        }

        AdRequest request =
            new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

        Logger.d(TAG, "AppOpenAd.load: " + adId);

        // The result arrives later through mLoadCallback; two fetches made before either completes
        // both load, and whichever finishes last sets mAppOpenAd.
        AppOpenAd.load(mContext, adId, request, mLoadCallback);
    }

    /**
     * 设置广告监听器
     * @param listener 监听器
     */
    public void setAppOpenAdListener(AppOpenAdListener listener) {
        mAppOpenAdListener = listener;
    }

    public void removeListener() {
        // Detaches only the ad's callbacks; the held ad and mAppOpenAdListener stay, so a later
        // show still works.
        if (mAppOpenAd != null) {
            mAppOpenAd.setOnPaidEventListener(null);
            mAppOpenAd.setFullScreenContentCallback(null);
        }
    }

    /**
     * 在指定Activity上展示开屏广告
     * @param activity 要展示广告的Activity
     */
    public void showAppOpenAd(Activity activity) {
        // A missing ad and a null activity both produce the same "AppOpenAdIsNull" error.
        if (mAppOpenAd != null && activity != null) {
            try{
                FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        Logger.d(TAG, "onAdClicked");
                        if (mAppOpenAdListener != null) mAppOpenAdListener.onAdClicked();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        if (mAppOpenAdListener != null) {
                            mAppOpenAdListener.onAdClosed();
                        }

                        if (mAppOpenAd != null) {
                            // Stops further events after dismissal and clears the held ad
                            // reference.
                            mAppOpenAd.setFullScreenContentCallback(null);
                            mAppOpenAd = null;
                        }

                        Logger.d(TAG, "onAdDismissedFullScreenContent");
                    }

                    @Override
                    public void onAdImpression() {
                        Logger.d(TAG, "onAdImpression");
                        if (mAppOpenAdListener != null) mAppOpenAdListener.onAdImpression();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        Logger.w(TAG, "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                        if (mAppOpenAd != null) {
                            mAppOpenAd.setFullScreenContentCallback(null);
                            // Clearing the ad after a failure to show means the next fetchAd
                            // requests a fresh one instead of reporting this ad again.
                            mAppOpenAd = null;
                        }
                        if (mAppOpenAdListener != null) {
                            mAppOpenAdListener.onAdShowError(adError.getMessage());
                        }
                    }
                };

                // The callback is set before show so that no early event from the show is missed.
                mAppOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                mAppOpenAd.show(activity);
            } catch (Exception e) {
                Logger.e(TAG, "onCreate exception", e);
                // Any exception thrown while setting up or showing is reported as
                // "AddViewException", and the ad stays held.
                if (mAppOpenAdListener != null) {
                    mAppOpenAdListener.onAdShowError("AddViewException");
                }
            }
        } else {
            if (mAppOpenAdListener != null) mAppOpenAdListener.onAdShowError("AppOpenAdIsNull");
        }
    }
}
