/*
 * Connects the mediation layer's interstitial and rewarded requests to the Google Mobile Ads SDK.
 * Each load runs on the UI thread, is checked first, and builds a request carrying the base
 * class's consent flags. A successful load stores the ad per ad unit id in a per-kind map and
 * marks the id in a ready map that both kinds share. A show clears that ready flag, attaches a
 * full-screen callback and shows the ad. That callback turns SDK events into mediation callbacks,
 * reports show success with revenue from the paid event, and drops the stored ad on dismissal, so
 * every unit must be loaded again before its next show.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseAdsAdapter;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.CustomAdInitCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.InterstitialAdCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.RewardedVideoCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdOptions;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.HandlerUtil;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Each ad unit id holds at most one stored ad per kind, because a later successful load for the
 * same id replaces the earlier one with put.
 */
public class AdMobAdapter extends BaseAdsAdapter {
    public static final String TAG = "AdMobAdapter";
    /**
     * Holds either a RewardedAd or a RewardedInterstitialAd, so the value type is Object and
     * readers pick the branch with instanceof. Entries are removed on load failure, on dismissal
     * and in onDestroy.
     */
    private final ConcurrentMap<String, Object>
            mRewardedAds = new ConcurrentHashMap<>();

    /**
     * Loaded interstitials by ad unit id. An entry is removed on load failure, on dismissal and in
     * clearAdCache. A failed show leaves the entry in place, but by then its ready flag has
     * already been cleared.
     */
    private final ConcurrentMap<String, InterstitialAd>
            mInterstitialAds = new ConcurrentHashMap<>();

    /**
     * Ad unit ids that currently have a loaded ad ready to show.
     */
    private final ConcurrentHashMap<String, Boolean> mAdUnitReadyStatus =
            new ConcurrentHashMap<>();

    /**
     * Builds the request used by every load here. A consent or privacy extras bundle is attached
     * only when at least one of the two flags is known. With both flags null, no bundle is added.
     */
    static AdRequest createAdRequest(Boolean usPrivacyLimit, Boolean userConsent, NativeAdOptions nativeAdOptions, List<String> contentUrls) {
        AdRequest.Builder builder = new AdRequest.Builder();

        if (userConsent != null || usPrivacyLimit != null) {
            Bundle extras = new Bundle();

            // Only an explicit false consent adds npa=1. True or null consent adds nothing. For
            // example, userConsent=false with usPrivacyLimit=null gives a bundle that holds only
            // npa=1.
            if (userConsent != null && !userConsent) {
                extras.putString("npa", "1");
            }
            // A known privacy flag is always written, true as rdp=1 and false as rdp=0, so false
            // is sent explicitly rather than omitted.
            if (usPrivacyLimit != null) {
                extras.putInt("rdp", usPrivacyLimit.booleanValue() ? 1 : 0);
            }
            builder.addNetworkExtrasBundle(com.google.ads.mediation.admob.AdMobAdapter.class, extras);
        }

        // Neighboring URLs from nativeAdOptions take priority. contentUrls is used only when it is
        // non-empty, so an empty list sets nothing. Every load here passes null options, so only
        // the default list can apply.
        if (nativeAdOptions != null && nativeAdOptions.getNeighboringContentUrls() != null) {
            builder.setNeighboringContentUrls(nativeAdOptions.getNeighboringContentUrls());
        } else if (contentUrls != null && !contentUrls.isEmpty()) {
            builder.setNeighboringContentUrls(contentUrls);
        }

        // A content URL comes only from nativeAdOptions, so none is set when the options are null.
        if (nativeAdOptions != null && nativeAdOptions.getContentUrl() != null) {
            builder.setContentUrl(nativeAdOptions.getContentUrl());
        }

        return builder.build();
    }

    /**
     * Forwards the full-screen events of one interstitial show to the mediation callback, skipping
     * every forward when callback is null.
     */
    private FullScreenContentCallback createInterstitialListener(final String adUnitId, final InterstitialAdCallback callback) {
        return new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                log("Interstitial onAdClicked");
                super.onAdClicked();
                if (callback != null) {
                    callback.onInterstitialAdClick();
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                log("Interstitial onAdDismissedFullScreenContent");
                super.onAdDismissedFullScreenContent();
                // Dropping the ad on dismissal means showInterstitialAd finds no ad for this unit
                // until a new load succeeds.
                mInterstitialAds.remove(adUnitId);
                if (callback != null) {
                    callback.onInterstitialAdClosed();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                log("Interstitial onAdFailedToShowFullScreenContent error=" + adError);
                super.onAdFailedToShowFullScreenContent(adError);
                if (callback != null) {
                    // SDK show errors are folded through showError2Mint, and the raw code and
                    // message are kept in the error text.
                    callback.onInterstitialAdShowFailed(
                            AdapterErrorBuilder.buildShowError("Interstitial", mAdapterName,
                                    showError2Mint(adError.getCode()), "code=" + adError.getCode() + ",message=" + adError.getMessage()));
                }
            }

            @Override
            public void onAdImpression() {
                log("Interstitial onAdImpression");
                // Single-element array so the anonymous listener can write the price. Show success
                // is reported from the paid event once the value is known.
                final double[] price = {0};
                InterstitialAd interstitialAd = mInterstitialAds.get(adUnitId);
                if (interstitialAd != null) {
                    interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(@NonNull AdValue adValue) {
                            log("Interstitial onPaidEvent value=" + adValue);
                            // The price is written inside the listener after onAdImpression has
                            // returned. The value passes through getShowRevenue, so 2500 micros
                            // are reported as 2.5.
                            price[0] = getShowRevenue(adValue.getValueMicros());
                            if (callback != null) {
                                callback.onInterstitialAdShowSuccess(price[0]);
                            }
                        }
                    });
                }
                super.onAdImpression();
                // With no stored ad, no paid listener was attached. Success is reported here at
                // once with price still 0, so the show is not left unreported.
                if (interstitialAd == null && callback != null) {
                    callback.onInterstitialAdShowSuccess(price[0]);
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                log("Interstitial onAdShowedFullScreenContent");
                super.onAdShowedFullScreenContent();
            }
        };
    }

    /**
     * Does the same forwarding as the interstitial listener, for both rewarded kinds. isRis only
     * picks the log label; the stored ad's real type is found again with instanceof.
     */
    private FullScreenContentCallback createRvCallback(final String adUnitId, final boolean isRis, final RewardedVideoCallback callback) {
        return new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                log(getRewardedAdName(isRis) + " onAdClicked");
                super.onAdClicked();
                if (callback != null) {
                    callback.onRewardedVideoAdClicked();
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                log(getRewardedAdName(isRis) + " onAdDismissedFullScreenContent");
                super.onAdDismissedFullScreenContent();
                mRewardedAds.remove(adUnitId);
                if (callback != null) {
                    // On dismissal, ended is sent before closed. Neither is sent for a failed
                    // show.
                    callback.onRewardedVideoAdEnded();
                    callback.onRewardedVideoAdClosed();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                log(getRewardedAdName(isRis) + " onAdFailedToShowFullScreenContent error=" + adError);
                super.onAdFailedToShowFullScreenContent(adError);
                if (callback != null) {
                    callback.onRewardedVideoAdShowFailed(
                            AdapterErrorBuilder.buildShowError("Rewarded Video", mAdapterName,
                                    showError2Mint(adError.getCode()), "code=" + adError.getCode() + ",message=" + adError.getMessage()));
                }
            }

            @Override
            public void onAdImpression() {
                log(getRewardedAdName(isRis) + " onAdImpression");
                final double[] price = {0};
                // The stored object decides which paid listener is attached. Both listeners send
                // show success with the revenue and then started, in that order.
                Object ad = mRewardedAds.get(adUnitId);
                if (ad instanceof RewardedAd) {
                    RewardedAd rewardedAd = (RewardedAd) ad;
                    rewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(@NonNull AdValue adValue) {
                            log("RewardedVideo onPaidEvent value=" + adValue);
                            price[0] = getShowRevenue(adValue.getValueMicros());
                            if (callback != null) {
                                callback.onRewardedVideoAdShowSuccess(price[0]);
                                callback.onRewardedVideoAdStarted();
                            }
                        }
                    });
                } else if (ad instanceof RewardedInterstitialAd) {
                    RewardedInterstitialAd rewardedInterstitialAd = (RewardedInterstitialAd) ad;
                    rewardedInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(@NonNull AdValue adValue) {
                            log("RewardedInterstitial onPaidEvent value=" + adValue);
                            price[0] = getShowRevenue(adValue.getValueMicros());
                            if (callback != null) {
                                callback.onRewardedVideoAdShowSuccess(price[0]);
                                callback.onRewardedVideoAdStarted();
                            }
                        }
                    });
                }
                super.onAdImpression();
                // Reached only when no ad of either type is stored under the id. Success and
                // started are sent at once with price 0.
                if (!(ad instanceof RewardedAd) && !(ad instanceof RewardedInterstitialAd) && callback != null) {
                    callback.onRewardedVideoAdShowSuccess(price[0]);
                    callback.onRewardedVideoAdStarted();
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                log(getRewardedAdName(isRis) + " onAdShowedFullScreenContent");
                super.onAdShowedFullScreenContent();
            }

        };
    }

    /**
     * Divides the value by 1000 using BigDecimal to 8 decimal places, rounding half-up, starting
     * from the double's text form. For example, 2500.0 gives 2.5 and 1.0 gives 0.001. A NaN or
     * infinite input makes the BigDecimal constructor throw; the error is logged and 0 is
     * returned.
     */
    static double getShowRevenue(double micros) {
        double price = 0;
        try {
            price = new BigDecimal(String.valueOf(micros))
                    .divide(new BigDecimal("1000"),
                            8, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {
            MLog.e("AdMobAdapter", "Instance getRevenue Error", e);
        }
        return price;
    }

    static void setAgeRestricted(boolean isAgeRestricted) {
        // Copies the current global configuration and changes only the child-directed tag, so test
        // device ids set during init survive.
        MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder()
                .setTagForChildDirectedTreatment(isAgeRestricted ? RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE : RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE)
                .build());
    }

    /**
     * Clears only interstitial entries and their ready flags; rewarded entries are dropped in
     * onDestroy. Removing through the iterator of a ConcurrentHashMap view removes from the map
     * itself and does not throw when the map changes concurrently.
     */
    @Override
    public void clearAdCache() {
        super.clearAdCache();
        try {
            Iterator<Map.Entry<String, InterstitialAd>> interstitialIterator = mInterstitialAds.entrySet().iterator();
            while (interstitialIterator.hasNext()) {
                Map.Entry<String, InterstitialAd> entry = interstitialIterator.next();
                String key = entry.getKey();
                mAdUnitReadyStatus.remove(key);
                interstitialIterator.remove();
                InterstitialAd value = entry.getValue();
            }
        } catch (Exception e) {
            MLog.e(TAG, "clearAdCache had Exception", e);
        }
    }

    @Override
    public int getAdNetworkId() {
        // Fixed network id, which initSDKInternal also hands to onAdapterInitSucceed.
        return 2;
    }

    @Override
    public String getMediationVersion() {
        String version = null;
        try {
            // Any Throwable from the version lookup is printed and turned into an empty string
            // below, so callers never receive null.
            version = MobileAds.getVersion().toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (version == null) version = "";
        return version;
    }

    @Override
    public String getAdapterVersion() {
        return "21.4.0.1.9.4.0";
    }

    @Override
    protected void initSDKInternal(Context context, Map<String, Object> serverExtras, final CustomAdInitCallback callback) throws Exception {
        // Test device ids are set before MobileAds.initialize, so they are already in the
        // configuration when the first requests are made.
        if (isTestMode(serverExtras)) {
            List<String> testDeviceIds = getTestDeviceList(serverExtras);

            RequestConfiguration requestConfiguration = MobileAds.getRequestConfiguration().toBuilder()
                    .setTestDeviceIds(testDeviceIds)
                    .build();
            MobileAds.setRequestConfiguration(requestConfiguration);
        }
        // The application context is passed so the SDK is not tied to the caller's Activity.
        // Whenever completion is delivered, success is reported, without checking the per-adapter
        // statuses in InitializationStatus.
        MobileAds.initialize(context.getApplicationContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                log("onInitializationComplete status=" + initializationStatus);
                callback.onAdapterInitSucceed(getAdNetworkId());
            }
        });
    }

    @Override
    public boolean isInterstitialAdAvailable(@NonNull String adUnitId) {
        // TextUtils.isEmpty covers both null and "", and either one reports not available.
        if (TextUtils.isEmpty(adUnitId)) {
            return false;
        }
        // Reads the ready map that both ad kinds write, so an id with a loaded rewarded ad also
        // answers true here.
        return mAdUnitReadyStatus.containsKey(adUnitId);
    }

    @Override
    public boolean isRewardedVideoAvailable(@NonNull String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            return false;
        }
        // Uses the same shared ready map as isInterstitialAdAvailable, so an id ready for either
        // kind answers true.
        return mAdUnitReadyStatus.containsKey(adUnitId);
    }

    @Override
    public void loadInterstitialAd(final Context context, final String adUnitId, Map<String, Object> serverExtras, final InterstitialAdCallback callback) {
        super.loadInterstitialAd(context, adUnitId, serverExtras, callback);
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A non-empty text from check ends the load before the SDK is contacted. The
                    // text becomes the failure detail.
                    final String checkError = check(context, adUnitId);
                    if (!TextUtils.isEmpty(checkError)) {
                        if (callback != null) {
                            callback.onInterstitialAdLoadFailed(
                                    AdapterErrorBuilder.buildLoadCheckError("Interstitial", mAdapterName, checkError));
                        }
                        return;
                    }

                    // Consent flags are read from base-class state at the moment of loading. No
                    // native options are passed, so only the default content URLs can apply.
                    InterstitialAd.load(context, adUnitId, createAdRequest(mUSPrivacyLimit, mUserConsent, null, getDefaultContentUrls()), new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            log("Interstitial onAdFailedToLoad error=" + loadAdError);
                            super.onAdFailedToLoad(loadAdError);
                            // A failed load also drops any interstitial previously stored for this
                            // id.
                            mInterstitialAds.remove(adUnitId);

                            if (callback != null) {
                                callback.onInterstitialAdLoadFailed(
                                        AdapterErrorBuilder.buildLoadError("Interstitial", mAdapterName,
                                                loadError2Mint(loadAdError.getCode()),
                                                "code=" + loadAdError.getCode() + ",message=" + loadAdError.getMessage()));
                            }
                        }

                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            log("Interstitial onAdLoaded ad=" + interstitialAd);
                            super.onAdLoaded(interstitialAd);
                            // The ad is stored and flagged ready before
                            // onInterstitialAdLoadSuccess, so a show started from inside that
                            // callback finds it.
                            mInterstitialAds.put(adUnitId, interstitialAd);
                            mAdUnitReadyStatus.put(adUnitId, Boolean.TRUE);

                            if (callback != null) {
                                callback.onInterstitialAdLoadSuccess();
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any exception during the check or the load call is reported as a load
                    // failure with code 245 and the exception's message.
                    MLog.e(TAG, "Load Interstitial Error", e);
                    if (callback != null) {
                        callback.onInterstitialAdLoadFailed(
                                AdapterErrorBuilder.buildLoadError("Interstitial", mAdapterName,
                                        245, e.getMessage()));
                    }
                }
            }
        });
    }

    @Override
    public void loadRewardedVideo(final Context context, final String adUnitId, final Map<String, Object> serverExtras, final RewardedVideoCallback callback) {
        super.loadRewardedVideo(context, adUnitId, serverExtras, callback);
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String checkError = check(context, adUnitId);
                    if (!TextUtils.isEmpty(checkError)) {
                        if (callback != null) {
                            callback.onRewardedVideoLoadFailed(
                                    AdapterErrorBuilder.buildLoadCheckError("Rewarded Video", mAdapterName, checkError));
                        }
                        return;
                    }
                    // The SDK class used to load is chosen per request from serverExtras. Both
                    // paths go through CommonRvCallback, which stores the result in mRewardedAds.
                    if (isRewardedInterstitial(serverExtras)) {
                        RewardedInterstitialAd.load(context, adUnitId, createAdRequest(mUSPrivacyLimit, mUserConsent, null, getDefaultContentUrls()),
                                new CommonRvCallback(adUnitId, callback).createRvIsLoadCallback());
                    } else {
                        RewardedAd.load(context, adUnitId, createAdRequest(mUSPrivacyLimit, mUserConsent, null, getDefaultContentUrls()),
                                new CommonRvCallback(adUnitId, callback).createRvLoadCallback());
                    }

                } catch (Exception e) {
                    MLog.e(TAG, "Load RewardedVideo Error", e);
                    if (callback != null) {
                        callback.onRewardedVideoLoadFailed(
                                AdapterErrorBuilder.buildLoadError("Rewarded Video", mAdapterName,
                                    245, e.getMessage()));
                    }
                }
            }
        });
    }

    /**
     * Drops every stored rewarded ad and its ready flag. Interstitials are cleared by clearAdCache
     * instead.
     */
    @Override
    public void onDestroy(Activity activity) {
        try {
            Iterator<Map.Entry<String, Object>> rewardedIterator = mRewardedAds.entrySet().iterator();
            while (rewardedIterator.hasNext()) {
                Map.Entry<String, Object> entry = rewardedIterator.next();
                String key = entry.getKey();
                mAdUnitReadyStatus.remove(key);
                rewardedIterator.remove();
            }
        } catch (Exception e) {
            MLog.e(TAG, "onDestroy had Exception", e);
        }
    }

    @Override
    public void setUserAge(Context context, int age) {
        super.setUserAge(context, age);
        // Ages under 13 count as age-restricted: age 12 tags requests as child-directed, while age
        // 13 does not.
        setAgeRestricted(context, age < 13);
    }

    @Override
    public void showInterstitialAd(final Context context, final String adUnitId, final InterstitialAdCallback callback) {
        super.showInterstitialAd(context, adUnitId, callback);
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failed check is reported as a show failure with code 311, carrying the
                    // check text.
                    final String checkError = check(context, adUnitId);
                    if (!TextUtils.isEmpty(checkError)) {
                        if (callback != null) {
                            callback.onInterstitialAdShowFailed(
                                    AdapterErrorBuilder.buildShowError("Interstitial", mAdapterName,
                                            311, checkError));
                        }
                        return;
                    }

                    if (!isInterstitialAdAvailable(adUnitId)) {
                        if (callback != null) {
                            callback.onInterstitialAdShowFailed(
                                    AdapterErrorBuilder.buildShowError("Interstitial", mAdapterName,
                                            341, "No Ad Ready"));
                        }
                        return;
                    }
                    // The ready flag is cleared before the show is attempted. Any later failure in
                    // this method therefore still leaves the unit unavailable until a new load
                    // succeeds.
                    mAdUnitReadyStatus.remove(adUnitId);

                    InterstitialAd ad = mInterstitialAds.get(adUnitId);
                    if (ad != null) {
                        // The listener is attached before show, so the dismissal, failure and
                        // impression events of this show reach callback.
                        ad.setFullScreenContentCallback(createInterstitialListener(adUnitId, callback));
                        Activity activity = requireActivity(context);
                        // A null activity ends the show with code 351. The ad stays stored, but
                        // its ready flag is already gone.
                        if (activity == null) {
                            if (callback != null) {
                                callback.onInterstitialAdShowFailed(
                                        AdapterErrorBuilder.buildShowError("Interstitial", mAdapterName,
                                                351, "Show Unknown Internal Error"));
                            }
                        } else {
                            ad.show(activity);
                        }
                    } else {
                        if (callback != null) {
                            callback.onInterstitialAdShowFailed(
                                    AdapterErrorBuilder.buildShowError("Interstitial", mAdapterName,
                                            341, "No Ad Ready"));
                        }
                    }
                } catch (Exception e) {
                    MLog.e(TAG, "Show Interstitial Error", e);
                    if (callback != null) {
                        callback.onInterstitialAdShowFailed(
                                AdapterErrorBuilder.buildShowError("Interstitial", mAdapterName,
                                        245, e.getMessage()));
                    }
                }
            }
        });
    }

    @Override
    public void showRewardedVideo(final Context context, final String adUnitId, final RewardedVideoCallback callback) {
        // Unlike showInterstitialAd, this does not call the base show method first.
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String checkError = check(context, adUnitId);
                    if (!TextUtils.isEmpty(checkError)) {
                        if (callback != null) {
                            callback.onRewardedVideoAdShowFailed(
                                    AdapterErrorBuilder.buildShowError("Rewarded Video", mAdapterName,
                                            311, checkError));
                        }
                        return;
                    }

                    // Availability here is judged by the stored ad object, not by the ready flag.
                    // An ad still stored after a failed show can therefore be shown again.
                    Object ad = mRewardedAds.get(adUnitId);
                    if (ad instanceof RewardedAd) {
                        // The ready flag is cleared before the show, as for interstitials.
                        mAdUnitReadyStatus.remove(adUnitId);
                        RewardedAd rvAd = (RewardedAd) ad;
                        rvAd.setFullScreenContentCallback(createRvCallback(adUnitId, false, callback));
                        // The reward arrives through this listener, separately from the
                        // full-screen callback events.
                        rvAd.show(requireActivity(context), new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                if (callback != null) {
                                    callback.onRewardedVideoAdRewarded();
                                }
                            }
                        });
                    } else if (ad instanceof RewardedInterstitialAd) {
                        mAdUnitReadyStatus.remove(adUnitId);
                        RewardedInterstitialAd risAd = (RewardedInterstitialAd) ad;
                        risAd.setFullScreenContentCallback(createRvCallback(adUnitId, true, callback));
                        Activity activity = requireActivity(context);
                        // A null activity ends the rewarded-interstitial show with code 351, and
                        // the ad stays stored.
                        if (activity == null) {
                            if (callback != null) {
                                callback.onRewardedVideoAdShowFailed(
                                        AdapterErrorBuilder.buildShowError("Rewarded Video", mAdapterName,
                                                351, "Show Unknown Internal Error"));
                            }
                        } else {
                            risAd.show(activity, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                    if (callback != null) {
                                        callback.onRewardedVideoAdRewarded();
                                    }
                                }
                            });
                        }
                    } else {
                        if (callback != null) {
                            callback.onRewardedVideoAdShowFailed(
                                    AdapterErrorBuilder.buildShowError("Rewarded Video", mAdapterName,
                                            341, "No Ad Ready"));
                        }
                    }
                } catch (Exception e) {
                    MLog.e(TAG, "Show RewardedVideo Error", e);
                    if (callback != null) {
                        callback.onRewardedVideoAdShowFailed(
                                AdapterErrorBuilder.buildShowError("Rewarded Video", mAdapterName,
                                    245, e.getMessage()));
                    }
                }
            }
        });
    }

    @Override
    public void setAgeRestricted(@NonNull Context context, boolean isAgeRestricted) {
        super.setAgeRestricted(context, isAgeRestricted);
        setAgeRestricted(isAgeRestricted);
    }

    private String getRewardedAdName(boolean isRis) {
        return isRis ? "RewardedInterstitial" : "RewardedVideo";
    }

    /**
     * Folds SDK load error codes into mediation codes. Codes 1, 8, 10 and 11 give 211; code 2
     * gives 221; codes 3 and 9 give 261; any other code, such as 0, gives 251.
     */
    static int loadError2Mint(int admobError) {
        switch (admobError) {
            case 1:
            case 8:
            case 10:
            case 11:
                return 211;
            case 2:
                return 221;
            case 3:
            case 9:
                return 261;
            default:
                return 251;
        }
    }

    /**
     * Only code 2 maps to 341, the same code the show paths use for "No Ad Ready"; every other
     * code gives 351.
     */
    static int showError2Mint(int admobError) {
        switch (admobError) {
            case 2:
                return 341;
            default:
                return 351;
        }
    }

    /**
     * Binds one load request's ad unit id and callback, so that both rewarded load-callback types
     * share a single success path and a single failure path.
     */
    private class CommonRvCallback {
        private final String adUnitId;
        private final RewardedVideoCallback callback;

        /**
         * Used when serverExtras selects rewarded interstitial. Both of its outcomes delegate to
         * the shared handlers below.
         */
        private RewardedInterstitialAdLoadCallback createRvIsLoadCallback() {
            return new RewardedInterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    log("RewardedInterstitial onAdFailedToLoad error=" + loadAdError);
                    handleAdLoadFailed(loadAdError);
                }

                @Override
                public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedAd) {
                    log("RewardedInterstitial onAdLoaded rewardedAd=" + rewardedAd);
                    handleAdLoad(rewardedAd);
                }
            };
        }

        /**
         * Used for plain rewarded ads, with the same delegation as the rewarded-interstitial
         * callback.
         */
        private RewardedAdLoadCallback createRvLoadCallback() {
            return new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    log("RewardedVideo onAdFailedToLoad error=" + loadAdError);
                    handleAdLoadFailed(loadAdError);
                }

                @Override
                public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                    log("RewardedVideo onAdLoaded rewardedAd=" + rewardedAd);
                    handleAdLoad(rewardedAd);
                }
            };
        }

        /**
         * Stores the ad whatever its type, then marks the id ready, then notifies. Because of this
         * order, a show called from onRewardedVideoLoadSuccess finds the ad. A later load for the
         * same id replaces the stored ad.
         */
        public void handleAdLoad(@NonNull Object ad) {
            mRewardedAds.put(adUnitId, ad);
            mAdUnitReadyStatus.put(adUnitId, Boolean.TRUE);

            if (callback != null) {
                callback.onRewardedVideoLoadSuccess();
            }
        }

        /**
         * A failed load removes any rewarded ad stored for the id. The SDK code is folded with
         * loadError2Mint, so code 3, for example, is reported as 261.
         */
        public void handleAdLoadFailed(@NonNull LoadAdError loadAdError) {
            mRewardedAds.remove(adUnitId);
            if (callback != null) {
                callback.onRewardedVideoLoadFailed(
                        AdapterErrorBuilder.buildLoadError("Rewarded Video", mAdapterName,
                                loadError2Mint(loadAdError.getCode()),
                                "code=" + loadAdError.getCode() + ",message=" + loadAdError.getMessage()));
            }
        }

        /**
         * In this code, instances are created only inside loadRewardedVideo, one per load request.
         */
        private CommonRvCallback(String adUnitId, RewardedVideoCallback callback) {
            this.adUnitId = adUnitId;
            this.callback = callback;
        }
    }
}
