/*
 * Loads and shows myTarget rewarded video ads through the mediation adapter contract. loadNativeAd
 * checks the extras and the context, then reads an optional callback, a consent flag and a bid
 * payload. It then builds an inner MyTargetRewardedVideo and starts its load. The inner class is
 * the SDK listener: it forwards load, display, click, reward and dismiss events to the adapter's
 * notify methods and, where it has one, to the weakly held RewardedVideoAdCallback. The callback
 * and payload are adapter fields read by the inner instance, so they are set before loadAd runs.
 * The ad is shown through registerViewForInteraction, which only proceeds once onLoad has marked
 * it loaded.
 */
package com.xiaomi.mobileads.mytarget;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.my.target.ads.Reward;
import com.my.target.ads.RewardedAd;
import com.my.target.common.MyTargetPrivacy;
import com.xiaomi.miglobaladsdk.nativead.api.BaseNativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdAdapter;
import com.xiaomi.miglobaladsdk.rewardedvideoad.RewardedVideoAdCallback;

import java.lang.ref.WeakReference;
import java.util.Map;

import com.fenririx.Logger;
import com.fenririx.play.helper.ThreadHelper;

public class MyTargetRewardedVideoAdapter extends NativeAdAdapter {
    private static final String TAG = "MyTargetRewardedVideoAdapter";
    /**
     * Held weakly so the adapter does not keep the caller's callback alive; every use checks both
     * the reference and its referent for null.
     */
    private WeakReference<RewardedVideoAdCallback> mWeakCallback;
    /**
     * Bid payload read by the inner loadAd; it is only overwritten when the extras carry a String
     * under payLoad, and a non-empty value switches the request to loadFromBid.
     */
    private String mPayLoad;

    @Override
    public void loadNativeAd(Context context, Map<String, Object> serverExtras) {
        Logger.info(TAG, "MyTarget RewardedVideo");

        //1.extras有效性校验
        if (!extrasAreValid(serverExtras)) {
            // An invalid extras map fails the load with the same string code used for a null
            // context and for any exception below, so the code alone does not tell these cases
            // apart.
            Logger.info(TAG, "load MyTarget RewardedVideo failed: extras are not valid");
            notifyNativeAdFailed(String.valueOf(10009));
            return;
        }

        //2.判断context是否有效
        if (context == null) {
            Logger.info(TAG, "context is null");
            notifyNativeAdFailed(String.valueOf(10009));
            return;
        }

        //3.开始请求广告
        try {
            // The callback arrives as an untyped extra; anything that is not a
            // RewardedVideoAdCallback is ignored and leaves the field as it was.
            final Object callbackExtra = serverExtras.get("extra_object");
            if (callbackExtra instanceof RewardedVideoAdCallback) {
                mWeakCallback = new WeakReference<>((RewardedVideoAdCallback) callbackExtra);
            }

            // A non-String placementid throws ClassCastException here, and a non-boolean or null
            // consent value throws when cast or unboxed; the catch below reports both as a load
            // failure.
            String placementId = (String) serverExtras.get("placementid");
            if (serverExtras.containsKey("is_non_personalized_ad")) {
                boolean isNonPersonalizedAd = (boolean) serverExtras.get("is_non_personalized_ad");
                Logger.debug(TAG, "isNonPersonalizedAd: " + isNonPersonalizedAd);
                // Consent is the inverse of the flag: is_non_personalized_ad true gives
                // setUserConsent(false).
                MyTargetPrivacy.setUserConsent(!isNonPersonalizedAd);
            }

            if (serverExtras.containsKey("payLoad")) {
                Object payLoad = serverExtras.get("payLoad");
                if (payLoad instanceof String) {
                    mPayLoad = (String) payLoad;
                }
            }

            // Parsing comes after consent and payload are applied, so those effects remain even
            // when the id is bad; "12345" gives slot 12345, while null or "abc" throws and is
            // reported as a failure.
            int placementIdInt = Integer.parseInt(placementId);
            MyTargetRewardedVideo myTargetRewardedVideo = new MyTargetRewardedVideo(context, placementIdInt);
            myTargetRewardedVideo.loadAd();
        } catch (Exception e) {
            Logger.error(TAG, "had exception", e);
            notifyNativeAdFailed(String.valueOf(10009));
        }
    }

    /**
     * Non-static so it can read mWeakCallback and mPayLoad and report through the enclosing
     * adapter's notify methods.
     */
    public class MyTargetRewardedVideo extends BaseNativeAd implements RewardedAd.RewardedAdListener {
        private Context mContext;
        private RewardedAd mRewardedVideoAd;
        /**
         * True only between onLoad and the next loadAd, show or unregisterView; it gates
         * registerViewForInteraction.
         */
        private boolean isAdLoaded = false;

        private MyTargetRewardedVideo(Context context, int slotId) {
            // The application context is used so the SDK ad does not hold on to the caller's
            // context.
            this.mContext = context.getApplicationContext();
            this.mRewardedVideoAd = new RewardedAd(slotId, mContext);
            // The listener is attached before any load, so the load result reaches this object.
            this.mRewardedVideoAd.setListener(this);
        }

        private void loadAd() {
            // Cleared first so a reload cannot be shown until its own onLoad arrives.
            isAdLoaded = false;
            if (mRewardedVideoAd != null) {
                //不为空使用bid价格请求
                if (!TextUtils.isEmpty(mPayLoad)){
                    Logger.debug(TAG, "loaded" + " -> request mtr bid");
                    mRewardedVideoAd.loadFromBid(mPayLoad);
                } else {
                    mRewardedVideoAd.load();
                }
                Logger.info(TAG, "load ad");
            }
        }

        @Override
        public String getAdTypeName() {
            return "mtr";
        }

        @Override
        public void onLoad(@NonNull RewardedAd rewardedAd) {
            Logger.info(TAG, "onLoad");
            isAdLoaded = true;
            // The flag is set before notifying, so a listener that shows the ad right away passes
            // the isAdLoaded check.
            MyTargetRewardedVideoAdapter.this.notifyNativeAdLoaded(this);
        }

        @Override
        public void onNoAd(@NonNull String s, @NonNull RewardedAd rewardedAd) {
            Logger.info(TAG, "onNoAd, errorCode = " + s);
            // The SDK ad is released before the SDK's error string is passed on as the failure
            // code.
            unregisterView();
            MyTargetRewardedVideoAdapter.this.notifyNativeAdFailed(s);
        }

        @Override
        public void onClick(@NonNull RewardedAd rewardedAd) {
            Logger.info(TAG, "onClick");
            // Clicks go only to the adapter listener; the RewardedVideoAdCallback has no click
            // event here.
            notifyNativeAdClick(MyTargetRewardedVideo.this);
        }

        @Override
        public void onDisplay(@NonNull RewardedAd rewardedAd) {
            Logger.info(TAG, "onDisplay");
            if (mWeakCallback != null) {
                final RewardedVideoAdCallback callback = mWeakCallback.get();
                if (callback != null) {
                    callback.onAdStarted();
                }
            }
            // The callback hears onAdStarted before the adapter reports the impression.
            notifyNativeAdImpression(this);
        }

        @Override
        public void onDismiss(@NonNull RewardedAd rewardedAd) {
            Logger.info(TAG, "onDismiss");
            if (mWeakCallback != null) {
                final RewardedVideoAdCallback callback = mWeakCallback.get();
                if (callback != null) {
                    callback.onAdDismissed();
                }
            }
            notifyFullScreenAdDismiss(MyTargetRewardedVideo.this);
        }

        @Override
        public void onReward(@NonNull Reward reward, @NonNull RewardedAd rewardedAd) {
            Logger.info(TAG, "onReward");
            if (mWeakCallback != null) {
                final RewardedVideoAdCallback callback = mWeakCallback.get();
                if (callback != null) {
                    // The reward contents are not used; the callback gets completed then rewarded,
                    // and the adapter notifications follow in the same order.
                    callback.onAdCompleted();
                    callback.onAdRewarded();
                }
            }
            notifyRewardedAdCompleted(MyTargetRewardedVideo.this);
            notifyRewardedAdRewarded(MyTargetRewardedVideo.this);
        }

        @Override
        public boolean registerViewForInteraction(View view) {
            Logger.debug(TAG, "registerViewForInteraction(view)");
            // Refuses both before onLoad and after a show, since showRv clears the flag.
            if (!isAdLoaded) {
                Logger.warn(TAG, "registerViewForInteraction failed, ad is not loaded");
                return false;
            }

            final RewardedAd rewardedAd = mRewardedVideoAd;
            if (rewardedAd == null) {
                Logger.warn(TAG, "registerViewForInteraction failed, ad is null");
                return false;
            }

            // On the main thread the ad is shown at once; otherwise the show is posted and true is
            // returned before it has run, so true means only that the show was started or
            // scheduled.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                return showRv(rewardedAd);
            } else {
                ThreadHelper.post(() -> showRv(rewardedAd));
                return true;
            }
        }

        private boolean showRv(@NonNull RewardedAd rewardedAd) {
            try {
                Logger.debug(TAG, "show is rv");
                // Cleared before show so a second call cannot show the same ad; exceptions from
                // show are logged and swallowed, and the result is true either way.
                isAdLoaded = false;
                rewardedAd.show();
            } catch (Exception e) {
                Logger.warn(TAG, "show is rv failed: " + e.getMessage());
            }
            return true;
        }

        @Override
        public void unregisterView() {
            super.unregisterView();
            isAdLoaded = false;
            if (mRewardedVideoAd != null) {
                Logger.info(TAG, "unregisterView");
                // Detaching the listener before destroy stops further SDK events from reaching
                // this instance.
                mRewardedVideoAd.setListener(null);
                mRewardedVideoAd.destroy();
            }
        }

        @Override
        public Object getAdObject() {
            // Returns the SDK RewardedAd itself.
            return mRewardedVideoAd;
        }

    }

    @Override
    public long getDefaultCacheTime() {
        return 1800000L;
    }

    @Override
    public void removeAdapterListener() {
        Logger.debug(TAG, "removeAdapterListener");
        // Clears the listener that the adapter's notify calls report to.
        setNativeAdAdapterListener(null);
    }

    @Override
    public int getReportRes(String adId) {
        return 0;
    }

    @Override
    public String getReportPkgName(String adId) {
        // Same key as the inner ad's getAdTypeName and getAdKeyType.
        return "mtr";
    }

    @Override
    public String getAdKeyType() {
        return "mtr";
    }

}
