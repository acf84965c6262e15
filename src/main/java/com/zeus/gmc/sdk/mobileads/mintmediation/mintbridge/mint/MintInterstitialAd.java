/*
 * Adapts the static InterstitialAd API, keyed by scene name, to the per-object AbstractAd
 * interface. No load is started here. The object registers itself as a listener and reports
 * onAdLoad once, either at once if the scene is already ready or on the first change to available.
 * show posts InterstitialAd.showAd to the main thread, and the other callbacks are forwarded to
 * the AbstractAdListener until destroy unregisters the object and drops the listener.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.mintbridge.mint;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zeus.gmc.sdk.mobileads.mintmediation.interstitial.InterstitialAd;
import com.zeus.gmc.sdk.mobileads.mintmediation.interstitial.InterstitialAdListener;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.error.Error;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.model.Scene;

public class MintInterstitialAd implements AbstractAd, InterstitialAdListener {

    /**
     * Keeps onAdLoad to at most one call per object, whether it comes from the constructor or from
     * the availability callback; it is set only when a listener was there to receive the call.
     */
    private boolean mLoadCallback;
    private final Handler MAIN_THREAD_HANDLER = new Handler(Looper.getMainLooper());
    private final String mAdId;
    private final String mSceneName;
    private AbstractAdListener mListener;

    public MintInterstitialAd(String adId, String sceneName, AbstractAdListener listener) {
        mLoadCallback = false;
        mAdId = adId;
        // An empty scene name becomes null, so every isReady and showAd call receives the same
        // value when no scene is given.
        if(TextUtils.isEmpty(sceneName)) {
            mSceneName = null;
        } else {
            mSceneName = sceneName;
        }
        mListener = listener;
        // An ad that is already ready is reported before registration, and mLoadCallback then
        // suppresses the duplicate that a later availability change would send.
        if(InterstitialAd.isReady(mSceneName) && mListener != null) {
            mListener.onAdLoad(this);
            mLoadCallback = true;
        }

        InterstitialAd.addAdListener(this);
    }

    @Override
    public void destroy() {
        InterstitialAd.removeAdListener(this);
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
        return 2;
    }

    @Override
    public boolean isAdReady() {
        return InterstitialAd.isReady(mSceneName);
    }

    @Override
    public String show() {
        // Readiness is checked synchronously so the caller gets an immediate error string; the
        // show runs later on the main thread, and its outcome arrives through
        // onInterstitialAdShowed or onInterstitialAdShowFailed.
        if (InterstitialAd.isReady(mSceneName)) {
            MAIN_THREAD_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    InterstitialAd.showAd(mSceneName);
                }
            });
        } else {
            return "Interstitial ad not ready";
        }
        return null;
    }

    @Override
    public String hide() {
        return "Hide interstitial not support";
    }

    @Override
    public void onInterstitialAdAvailabilityChanged(boolean isAdAvailable) {
        // Only the first change to available is reported; later changes, including a change back
        // to unavailable, produce no callback.
        if(isAdAvailable && !mLoadCallback) {
            if (mListener != null) {
                mLoadCallback = true;
                mListener.onAdLoad(this);
            }
        }
    }

    @Override
    public void onInterstitialAdShowed(Scene scene) {
        if(mListener != null) {
            mListener.onAdShowSuccess(this);
        }
    }

    @Override
    public void onInterstitialAdShowFailed(Scene scene, Error error) {
        if(mListener != null) {
            // The numeric error code is passed on as a string.
            mListener.onAdShowFailed(this, error.getErrorMessage(), String.valueOf(error.getErrorCode()));
        }
    }

    @Override
    public void onInterstitialAdClicked(Scene scene) {
        if(mListener != null) {
            mListener.onAdClick(this);
        }
    }

    @Override
    public void onInterstitialAdClosed(Scene scene) {
        if(mListener != null) {
            mListener.onAdClose(this);
        }
    }
}
