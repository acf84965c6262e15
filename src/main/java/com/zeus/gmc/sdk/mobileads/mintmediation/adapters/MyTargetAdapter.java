/*
 * Connects myTarget interstitial and rewarded ads to the mediation adapter interface, keyed by
 * unit ids that must parse to integer slot ids. Each load destroys any earlier ad for the unit,
 * creates a new one, applies the stored age and gender, links the ad object to the caller's
 * callback, marks the unit not ready and starts loading, from the "pay_load" bid value if that key
 * is present. The adapter itself listens to every ad. SDK events find their callback by ad object,
 * and find the readiness flag through a reverse lookup from ad to unit id. The show methods
 * require both a stored ad and a true flag; onDestroy destroys all ads and empties all six maps.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.my.target.ads.InterstitialAd;
import com.my.target.ads.Reward;
import com.my.target.ads.RewardedAd;
import com.my.target.common.BaseAd;
import com.my.target.common.CustomParams;
import com.my.target.common.MyTargetConfig;
import com.my.target.common.MyTargetManager;
import com.my.target.common.MyTargetPrivacy;
import com.my.target.common.MyTargetVersion;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseAdsAdapter;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.CustomAdInitCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.InterstitialAdCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.RewardedVideoCallback;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MyTargetAdapter extends BaseAdsAdapter implements
        InterstitialAd.InterstitialAdListener,
        RewardedAd.RewardedAdListener{
    private final String TAG = "MyTargetAdapter";

    /**
     * Current interstitial per unit id. It is replaced on each load and searched by identity when
     * events arrive.
     */
    private final Map<String, InterstitialAd> mInterstitialAds;
    /**
     * Readiness per unit id, where a missing entry counts as not ready. It is false at load start,
     * on display and on no-fill, and true only on onLoad.
     */
    private final Map<String, Boolean> mInterstitialReady;
    /**
     * Keyed by ad instance rather than unit id, so each SDK event reaches the callback passed to
     * the load that created that ad.
     */
    private final Map<InterstitialAd, InterstitialAdCallback> mInterstitialAdCallbacks;

    /**
     * Rewarded counterparts of the three interstitial maps, kept by the same rules.
     */
    private final Map<String, RewardedAd> mRewardAds;
    private final Map<String, Boolean> mRewardReady;
    private final Map<RewardedAd, RewardedVideoCallback> mRewardCallbacks;

    // 透传
    private static final String PAY_LOAD = "pay_load";

    public MyTargetAdapter() {
        // ConcurrentHashMap iterators are weakly consistent, so the scans in getUnitIdWithCachedAd
        // and onDestroy do not throw if a map changes during iteration.
        mInterstitialAds = new ConcurrentHashMap<>();
        mInterstitialReady = new ConcurrentHashMap<>();
        mInterstitialAdCallbacks = new ConcurrentHashMap<>();

        mRewardAds = new ConcurrentHashMap<>();
        mRewardReady = new ConcurrentHashMap<>();
        mRewardCallbacks = new ConcurrentHashMap<>();
    }

    /**
     * Scans the interstitial map and then the rewarded map, comparing by reference. It returns
     * null for an ad that has been replaced or cleared, so events from such an ad leave the
     * current unit's flag untouched.
     */
    private String getUnitIdWithCachedAd(BaseAd baseAd) {
        if (baseAd == null) {
            return null;
        }

        if (!mInterstitialAds.isEmpty()) {
            for (Map.Entry<String, InterstitialAd> entry : mInterstitialAds.entrySet()) {
                if (baseAd == entry.getValue()) {
                    return entry.getKey();
                }
            }
        }

        if (!mRewardAds.isEmpty()) {
            for (Map.Entry<String, RewardedAd> entry : mRewardAds.entrySet()) {
                if (baseAd == entry.getValue()) {
                    return entry.getKey();
                }
            }
        }

        return null;
    }

    @Override
    public int getAdNetworkId() {
        return 16;
    }

    @Override
    public String getAdapterVersion() {
        return "5.16.3.1.9.4.0";
    }

    @Override
    public String getMediationVersion() {
        // Reads the SDK version by reflection; any failure falls back to the fixed string below.
        try {
            Field field = MyTargetVersion.class.getDeclaredField("VERSION");
            field.setAccessible(true);
            return (String) field.get(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "5.16.3";
    }

    @Override
    protected void initSDKInternal(Context context, Map<String, Object> contentObject, CustomAdInitCallback callback) throws Exception {
        MyTargetConfig.Builder configBuilder = new MyTargetConfig.Builder();

        List<String> testDeviceList = getTestDeviceList(contentObject);
        // The test device list is optional; null leaves the builder's defaults.
        if (testDeviceList != null) {
            configBuilder.withTestDevices(testDeviceList.toArray(new String[0]));
        }
        MyTargetConfig sdkConfig = configBuilder.build();
        MyTargetManager.setSdkConfig(sdkConfig);
        MyTargetManager.initSdk(context);
        // Success is reported right after initSdk returns, without waiting for any SDK event.
        callback.onAdapterInitSucceed(getAdNetworkId());
    }

    @Override
    public boolean isInterstitialAdAvailable(String unitId) {
        final InterstitialAd interstitialAd = mInterstitialAds.get(unitId);
        if (interstitialAd == null) {
            return false;
        }
        final Boolean interstitialIsReady = mInterstitialReady.get(unitId);
        // Checks for a missing flag before the Boolean is unboxed, which would otherwise throw.
        if (interstitialIsReady == null) {
            return false;
        }
        return interstitialIsReady;
    }

    @Override
    public boolean isRewardedVideoAvailable(String unitId) {
        final RewardedAd rewardedAd = mRewardAds.get(unitId);
        if (rewardedAd == null) {
            return false;
        }
        final Boolean rewardedAdIsReady = mRewardReady.get(unitId);
        if (rewardedAdIsReady == null) {
            return false;
        }
        return rewardedAdIsReady;
    }

    @Override
    public void loadInterstitialAd(Context context, String unitId, Map<String, Object> contentObject, InterstitialAdCallback callback) {
        super.loadInterstitialAd(context, unitId, contentObject, callback);
        final int sloId;
        // Example: "12345" gives slot 12345. "abc" or null fails to parse, and the error is
        // reported before any map is touched.
        try {
            sloId = Integer.parseInt(unitId);
        } catch (Exception e) {
            callback.onInterstitialAdLoadFailed(AdapterErrorBuilder.buildLoadError("Interstitial", mAdapterName, 211, "Can Not Get SoltId"));
            return;
        }

        try {
            InterstitialAd interstitialAd = mInterstitialAds.get(unitId);
            if(null != interstitialAd) {
                // The old ad is destroyed and then overwritten in the map, so its later events
                // find no unit id and cannot change readiness.
                interstitialAd.destroy();
            }
            interstitialAd = new InterstitialAd(sloId, context);
            // Must come before updateAdAvailableState below, which finds the unit id through this
            // map; without it the reset to false would be skipped.
            mInterstitialAds.put(unitId, interstitialAd);

            // Age and gender are applied to this ad's parameters before loading, so setUserAge and
            // setUserGender affect only loads made after them.
            setAdCustomParams(interstitialAd.getCustomParams(), mUserAge, mUserGender);
            // The callback and listener are registered before load starts, so any event from the
            // load can find its callback.
            mInterstitialAdCallbacks.put(interstitialAd, callback);
            interstitialAd.setListener(this);
            updateAdAvailableState(mInterstitialReady, interstitialAd, false);

            // 如果接入了bidding, 就用透传的payload去加载广告
            if (contentObject != null && contentObject.containsKey(PAY_LOAD)) {
                interstitialAd.loadFromBid(String.valueOf(contentObject.get(PAY_LOAD)));
            } else {
                interstitialAd.load();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            callback.onInterstitialAdLoadFailed(AdapterErrorBuilder.buildLoadError("Interstitial", mAdapterName, 251, e.getMessage()));
        }
    }

    @Override
    public void loadRewardedVideo(Context context, String unitId, Map<String, Object> contentObject, RewardedVideoCallback callback) {
        super.loadRewardedVideo(context, unitId, contentObject, callback);
        final int sloId;
        try {
            sloId = Integer.parseInt(unitId);
        } catch (Exception e) {
            callback.onRewardedVideoLoadFailed(AdapterErrorBuilder.buildLoadError("Rewarded Video", mAdapterName, 211, "Can Not Get SoltId"));
            return;
        }

        try {
            // Same sequence as the interstitial load: destroy the old ad, store the new one, then
            // register the callback and listener, reset readiness and load.
            RewardedAd rewardedAd = mRewardAds.get(unitId);
            if(null != rewardedAd) {
                rewardedAd.destroy();
            }
            rewardedAd = new RewardedAd(sloId, context);
            mRewardAds.put(unitId, rewardedAd);

            setAdCustomParams(rewardedAd.getCustomParams(), mUserAge, mUserGender);
            mRewardCallbacks.put(rewardedAd, callback);
            rewardedAd.setListener(this);
            updateAdAvailableState(mRewardReady, rewardedAd, false);

            if (contentObject != null && contentObject.containsKey(PAY_LOAD)) {
                rewardedAd.loadFromBid(String.valueOf(contentObject.get(PAY_LOAD)));
            } else {
                rewardedAd.load();
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onRewardedVideoLoadFailed(AdapterErrorBuilder.buildLoadError("Rewarded Video", mAdapterName, 251, e.getMessage()));
        }
    }

    @Override
    public void onClick(@NonNull InterstitialAd interstitialAd) {
        log("Interstitial onClick ad=" + interstitialAd);
        // Events from ads whose callbacks were cleared by onDestroy are ignored.
        InterstitialAdCallback interstitialAdCallback = mInterstitialAdCallbacks.get(interstitialAd);
        if (interstitialAdCallback == null) {
            return;
        }
        interstitialAdCallback.onInterstitialAdClick();
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // Every ad is destroyed before the maps are cleared. Once the callbacks are gone, later
        // events from these ads are dropped.
        for (RewardedAd rewardedAd : mRewardAds.values()) {
            rewardedAd.destroy();
        }
        for (InterstitialAd interstitialAd : mInterstitialAds.values()) {
            interstitialAd.destroy();
        }
        mRewardCallbacks.clear();
        mRewardAds.clear();
        mRewardReady.clear();

        mInterstitialAds.clear();
        mInterstitialReady.clear();
        mInterstitialAdCallbacks.clear();
    }

    @Override
    public void onDismiss(@NonNull InterstitialAd interstitialAd) {
        log("Interstitial onDismiss ad=" + interstitialAd);
        InterstitialAdCallback interstitialAdCallback = mInterstitialAdCallbacks.get(interstitialAd);
        if (interstitialAdCallback == null) {
            return;
        }
        interstitialAdCallback.onInterstitialAdClosed();
    }

    @Override
    public void onDisplay(@NonNull InterstitialAd interstitialAd) {
        log("Interstitial onDisplay ad=" + interstitialAd);
        // Showing uses up the ad, so the unit reports unavailable until the next onLoad.
        updateAdAvailableState(mInterstitialReady, interstitialAd, false);

        InterstitialAdCallback interstitialAdCallback = mInterstitialAdCallbacks.get(interstitialAd);
        if (interstitialAdCallback == null) {
            return;
        }
        interstitialAdCallback.onInterstitialAdShowSuccess();
    }

    @Override
    public void onLoad(@NonNull InterstitialAd interstitialAd) {
        log("Interstitial onLoad ad=" + interstitialAd);
        // The only place an interstitial unit becomes available.
        updateAdAvailableState(mInterstitialReady, interstitialAd, true);

        InterstitialAdCallback interstitialAdCallback = mInterstitialAdCallbacks.get(interstitialAd);
        if (interstitialAdCallback == null) {
            return;
        }
        interstitialAdCallback.onInterstitialAdLoadSuccess();
    }

    @Override
    public void onNoAd(@NonNull String reason, @NonNull InterstitialAd interstitialAd) {
        log("Interstitial onNoAd ad=" + interstitialAd + " message=" + reason);
        // No-fill clears readiness before the load error is reported with the SDK's reason text.
        updateAdAvailableState(mInterstitialReady, interstitialAd, false);

        InterstitialAdCallback interstitialAdCallback = mInterstitialAdCallbacks.get(interstitialAd);
        if (interstitialAdCallback == null) {
            return;
        }
        interstitialAdCallback.onInterstitialAdLoadFailed(AdapterErrorBuilder.buildLoadError("Interstitial", mAdapterName, 251, reason));
    }

    @Override
    public void onReward(@NonNull Reward reward, @NonNull RewardedAd rewardedAd) {
        log("Rewarded onReward ad=" + rewardedAd + " reward=" + reward);
        RewardedVideoCallback interstitialAdCallback = mRewardCallbacks.get(rewardedAd);
        if (interstitialAdCallback == null) {
            return;
        }
        // The end of the video is reported before the reward, in this order.
        interstitialAdCallback.onRewardedVideoAdEnded();
        interstitialAdCallback.onRewardedVideoAdRewarded();
    }

    /**
     * Only logged; the end of the video is not forwarded.
     */
    @Override
    public void onVideoCompleted(@NonNull InterstitialAd interstitialAd) {
        log("Interstitial onVideoCompleted ad=" + interstitialAd);
    }

    @Override
    public void setAgeRestricted(Context context, boolean isAgeRestricted) {
        super.setAgeRestricted(context, isAgeRestricted);
        // This and the two privacy setters below change SDK-wide state, not per-ad parameters.
        MyTargetPrivacy.setUserAgeRestricted(isAgeRestricted);
    }

    @Override
    public void setGDPRConsent(Context context, boolean hasUserConsent) {
        super.setGDPRConsent(context, hasUserConsent);
        MyTargetPrivacy.setUserConsent(hasUserConsent);
    }

    @Override
    public void setUSPrivacyLimit(Context context, boolean USPrivacyLimit) {
        super.setUSPrivacyLimit(context, USPrivacyLimit);
        MyTargetPrivacy.setCcpaUserConsent(USPrivacyLimit);
    }

    /**
     * -1 means unset; setAdCustomParams skips the age in that case.
     */
    private int mUserAge = -1;
    @Override
    public void setUserAge(Context context, int age) {
        super.setUserAge(context, age);
        mUserAge = age;
    }

    /**
     * null means unset; only "male" or "female" is ever applied.
     */
    private String mUserGender = null;
    @Override
    public void setUserGender(Context context, String gender) {
        super.setUserGender(context, gender);
        mUserGender = gender;
    }

    @Override
    public void showInterstitialAd(Context context, String unitId, InterstitialAdCallback callback) {
        super.showInterstitialAd(context, unitId, callback);
        final InterstitialAd interstitialAd = mInterstitialAds.get(unitId);
        String errorMessage = null;
        // The first failure wins: a missing ad gives "Get Ad failed", and an ad whose flag is not
        // true gives "Not ready".
        if (interstitialAd == null) {
            errorMessage = "Get Ad failed";
        }
        if (errorMessage == null && !isInterstitialAdAvailable(unitId)) {
            errorMessage = "Not ready";
        }
        if (errorMessage != null) {
            callback.onInterstitialAdShowFailed(AdapterErrorBuilder.buildShowError("Interstitial", mAdapterName, 311, errorMessage));
            return;
        }
        try {
            // Only exceptions thrown synchronously by show are caught here; display results arrive
            // through onDisplay.
            interstitialAd.show(context);
        } catch (Throwable e) {
            e.printStackTrace();
            callback.onInterstitialAdShowFailed(AdapterErrorBuilder.buildShowError("Interstitial", mAdapterName, 351, e.getMessage()));
        }
    }

    @Override
    public void showRewardedVideo(Context context, String unitId, RewardedVideoCallback callback) {
        super.showRewardedVideo(context, unitId, callback);
        final RewardedAd rewardedAd = mRewardAds.get(unitId);
        String errorMessage = null;
        // Both a missing ad and a not-ready ad are reported with the same "No Ad Ready" show error
        // below.
        if (rewardedAd == null) {
            errorMessage = "Get Ad failed";
        }
        if (errorMessage == null && !isRewardedVideoAvailable(unitId)) {
            errorMessage = "Not ready";
        }
        if(errorMessage != null) {
            callback.onRewardedVideoAdShowFailed(AdapterErrorBuilder.buildShowError("Rewarded Video", mAdapterName, 341, "No Ad Ready"));
            return;
        }

        try {
            rewardedAd.show(context);
        } catch (Throwable e) {
            e.printStackTrace();
            callback.onRewardedVideoAdShowFailed(AdapterErrorBuilder.buildShowError("Rewarded Video", mAdapterName, 351, e.getMessage()));
        }
    }

    @Override
    public void onClick(@NonNull RewardedAd rewardedAd) {
        log("Rewarded onClick ad=" + rewardedAd);

        RewardedVideoCallback rewardedVideoCallback = mRewardCallbacks.get(rewardedAd);
        if (rewardedVideoCallback == null) {
            return;
        }
        rewardedVideoCallback.onRewardedVideoAdClicked();
    }

    @Override
    public void onDismiss(@NonNull RewardedAd rewardedAd) {
        log("Rewarded onDismiss ad=" + rewardedAd);

        RewardedVideoCallback rewardedVideoCallback = mRewardCallbacks.get(rewardedAd);
        if (rewardedVideoCallback == null) {
            return;
        }
        rewardedVideoCallback.onRewardedVideoAdClosed();
    }

    @Override
    public void onDisplay(@NonNull RewardedAd rewardedAd) {
        log("Rewarded onDisplay ad=" + rewardedAd);
        // Readiness drops before show success and start are reported, in that order.
        updateAdAvailableState(mRewardReady, rewardedAd, false);
        RewardedVideoCallback rewardedVideoCallback = mRewardCallbacks.get(rewardedAd);
        if (rewardedVideoCallback == null) {
            return;
        }
        rewardedVideoCallback.onRewardedVideoAdShowSuccess();
        rewardedVideoCallback.onRewardedVideoAdStarted();
    }

    @Override
    public void onLoad(@NonNull RewardedAd rewardedAd) {
        log("Rewarded onLoad ad=" + rewardedAd);
        updateAdAvailableState(mRewardReady, rewardedAd, true);

        RewardedVideoCallback rewardedVideoCallback = mRewardCallbacks.get(rewardedAd);
        if (rewardedVideoCallback == null) {
            return;
        }
        rewardedVideoCallback.onRewardedVideoLoadSuccess();
    }

    @Override
    public void onNoAd(@NonNull String reason, @NonNull RewardedAd rewardedAd) {
        log("Rewarded onNoAd ad=" + rewardedAd + " message=" + reason);
        updateAdAvailableState(mRewardReady, rewardedAd, false);

        RewardedVideoCallback rewardedVideoCallback = mRewardCallbacks.get(rewardedAd);
        if (rewardedVideoCallback == null) {
            return;
        }
        rewardedVideoCallback.onRewardedVideoLoadFailed(AdapterErrorBuilder.buildLoadError("Rewarded Video", mAdapterName, 251, reason));
    }

    /**
     * Does nothing for a null ad or for an ad not found in either ad map. The map passed in
     * chooses which flag set is written, while the unit id lookup searches both ad maps.
     */
    private void updateAdAvailableState(Map<String, Boolean> adAvailableMap, BaseAd baseAd, boolean available) {
        if (baseAd == null) {
            return;
        }
        String unitId = getUnitIdWithCachedAd(baseAd);
        if (unitId == null) {
            return;
        }
        adAvailableMap.put(unitId, available);
    }

    /**
     * Example: age 25 and "female" give setAge(25) and setGender(2). With age -1, null or any
     * other gender text such as "Male", that field is left unset, since the comparison is
     * case-sensitive.
     */
    static void setAdCustomParams(CustomParams customParams, int age, String gender) {
        if (customParams == null) {
            return;
        }

        if (age != -1) {
            customParams.setAge(age);
        }

        if (gender != null) {
            if ("male".equals(gender)) {
                customParams.setGender(1);
            } else if ("female".equals(gender)) {
                customParams.setGender(2);
            }
        }
    }
}
