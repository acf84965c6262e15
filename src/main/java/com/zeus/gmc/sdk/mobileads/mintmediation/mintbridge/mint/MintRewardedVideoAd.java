/*
 * Adapts the static RewardedVideoAd API, keyed by scene name, to the per-object AbstractAd
 * interface, in the same way the interstitial wrapper does. The object never starts a load. It
 * registers itself as a listener and reports onAdLoad once, either at construction if the scene is
 * ready or on the first change to available. show posts RewardedVideoAd.showAd to the main thread,
 * and rewards, clicks, closes and show results are forwarded to the AbstractAdListener until
 * destroy unregisters the object and clears the listener.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.mintbridge.mint;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zeus.gmc.sdk.mobileads.mintmediation.utils.error.Error;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.model.Scene;
import com.zeus.gmc.sdk.mobileads.mintmediation.video.RewardedVideoAd;
import com.zeus.gmc.sdk.mobileads.mintmediation.video.RewardedVideoListener;

public class MintRewardedVideoAd implements AbstractAd, RewardedVideoListener {

    /**
     * Ensures at most one onAdLoad per object; it is set only when a listener received the call,
     * so an object built with a null listener stays unflagged.
     */
    private boolean mLoadCallback;
    private final Handler MAIN_THREAD_HANDLER = new Handler(Looper.getMainLooper());
    private final String mAdId;
    private final String mSceneName;
    private AbstractAdListener mListener;

    public MintRewardedVideoAd(String adId, String sceneName, AbstractAdListener listener) {
        mLoadCallback = false;
        mAdId = adId;
        // An empty scene name is turned into null so every readiness and show call receives one
        // consistent value.
        if (TextUtils.isEmpty(sceneName)) {
            mSceneName = null;
        } else {
            mSceneName = sceneName;
        }

        mListener = listener;
        // This check runs before the listener is registered, so a ready ad is reported
        // synchronously, inside the constructor, before the caller holds the reference.
        if(RewardedVideoAd.isReady(mSceneName)) {
            if(mListener != null) {
                mListener.onAdLoad(this);
                mLoadCallback = true;
            }
        }

        RewardedVideoAd.addAdListener(this);
    }

    @Override
    public void destroy() {
        RewardedVideoAd.removeAdListener(this);
        mListener = null;
    }

    @Override
    public String getAdId() {
        return mAdId;
    }

    @Override
    public String getAdPlacementId() {
        return null;
    }

    @Override
    public String getAdSceneName() {
        return mSceneName;
    }

    @Override
    public int getAdType() {
        return 3;
    }

    @Override
    public boolean isAdReady() {
        return RewardedVideoAd.isReady(mSceneName);
    }

    @Override
    public String show() {
        // Readiness is checked on the caller's thread to return an error string at once; the
        // outcome of the actual show arrives later through onRewardedVideoAdShowed or
        // onRewardedVideoAdShowFailed.
        if (RewardedVideoAd.isReady(mSceneName)) {
            MAIN_THREAD_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    RewardedVideoAd.showAd(mSceneName);
                }
            });
        } else {
            return "RewardedVideo ad not ready";
        }
        return null;
    }

    @Override
    public String hide() {
        return "Hide RewardedVideo ad not support";
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean isAdAvailable) {
        // Availability changes after the first true are ignored, including a change back to
        // unavailable after a show.
        if(isAdAvailable && !mLoadCallback) {
            if (mListener != null) {
                mLoadCallback = true;
                mListener.onAdLoad(this);
            }
        }
    }

    @Override
    public void onRewardedVideoAdShowed(Scene scene) {
        if(mListener != null) {
            mListener.onAdShowSuccess(this);
        }
    }

    @Override
    public void onRewardedVideoAdShowFailed(Scene scene, Error error) {
        if(mListener != null) {
            mListener.onAdShowFailed(this, error.getErrorMessage(), String.valueOf(error.getErrorCode()));
        }
    }

    /**
     * Playback start and end are not forwarded; the listener learns of a completed view only
     * through onAdReward and onAdClose.
     */
    @Override
    public void onRewardedVideoAdStarted(Scene scene) {

    }

    @Override
    public void onRewardedVideoAdEnded(Scene scene) {

    }

    @Override
    public void onRewardedVideoAdClicked(Scene scene) {
        if(mListener != null) {
            mListener.onAdClick(this);
        }
    }

    @Override
    public void onRewardedVideoAdRewarded(Scene scene) {
        if(mListener != null) {
            mListener.onAdReward(this);
        }
    }

    @Override
    public void onRewardedVideoAdClosed(Scene scene) {
        if(mListener != null) {
            mListener.onAdClose(this);
        }
    }
}
