/*
 * Acts as the public face of one interstitial placement. It owns an internal native-ad manager for
 * the position id, registers itself as that manager's listener, and forwards load, readiness, show
 * and teardown calls to it. Ad events arrive through the NativeAdManagerListener methods here and
 * are relayed to the InterstitialAdCallback, which should be set before loading so that the result
 * is not missed. The usual order is setInterstitialAdCallback, then loadAd or preload, then
 * isReady and showAd, and finally destroyAd when the ad is no longer used.
 */
package com.xiaomi.miglobaladsdk.interstitialad;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.miglobaladsdk.advalue.OnAdPaidEventListener;
import com.xiaomi.miglobaladsdk.internal.loader.RendererConfig;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.LoadConfigBean;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdManager;
import com.xiaomi.miglobaladsdk.nativead.streamad.AdRenderer;

import java.util.Set;

import app.ads.AdCommons;

public class InterstitialAdManager implements NativeAdManager.NativeAdManagerListener {

    private final String TAG = "InterstitialAdManager";
    private InterstitialAdManagerInternal mInterstitialAdManagerInternal;
    private InterstitialAdCallback mInterstitialAdCallback;
    private String mPositionId;

    public InterstitialAdManager(Context context, String positionId) {
        this(context, positionId, null);
    }

    /**
     * Renderers are created by class name from RendererConfig through reflection, and any name
     * that yields no AdRenderer instance is skipped. loadWhen becomes the internal source tag, and
     * a null value is passed on as is.
     */
    public InterstitialAdManager(Context context, String positionId, String loadWhen) {
        mPositionId = positionId;
        mInterstitialAdManagerInternal = new InterstitialAdManagerInternal(context, mPositionId);
        mInterstitialAdManagerInternal.setAdListener(this);
        Set<String> sets = RendererConfig.getRendererNames();
        for (String name : sets) {
            AdRenderer render = (AdRenderer) AdCommons.newInstanceOf(name, AdRenderer.class);
            if (render != null) {
                mInterstitialAdManagerInternal.registerRenderer(render);
            }
        }
        setLoadWhen(loadWhen);
    }

    public boolean isAdPositionOpen() {
        if (mInterstitialAdManagerInternal != null) {
            return mInterstitialAdManagerInternal.isOpen();
        }
        return false;
    }

    /**
     * Loads an interstitial native ad. The result will be provided through the
     * {@link InterstitialAdCallback}, which should be set before calling this method.
     */
    public void loadAd() {
        if (mInterstitialAdManagerInternal == null) return;
        // An explicit load uses load type "-1", while loadAdWithPreloadWhen passes the caller's
        // action in its place. Both request with preload set to false.
        mInterstitialAdManagerInternal.setLoadType(String.valueOf(-1));
        mInterstitialAdManagerInternal.requestAd(false);
    }

    public void loadAdWithPreloadWhen(String action) {
        if (mInterstitialAdManagerInternal == null) return;
        mInterstitialAdManagerInternal.setLoadType(action);
        mInterstitialAdManagerInternal.requestAd(false);
    }

    public boolean isReady() {
        // Ready means the internal manager has at least one ad available, checked with a count of
        // 1.
        return isReady(1);
    }

    private boolean isReady(int count) {
        if (mInterstitialAdManagerInternal != null) {
            return mInterstitialAdManagerInternal.checkRangeReady(count);
        }
        return false;
    }

    public boolean isReady(String when) {
        if (mInterstitialAdManagerInternal != null) {
            // Records the preload trigger before checking, and the internal preload-when value
            // stays set after this call returns.
            mInterstitialAdManagerInternal.setPreloadWhen(when);
        }
        return isReady();
    }

    public void setOnAdPaidEventListener(OnAdPaidEventListener paidEventListener) {
        if (paidEventListener != null && mInterstitialAdManagerInternal != null) {
            mInterstitialAdManagerInternal.setPaidEventListener(paidEventListener);
        }
    }

    public void setLoadWhen(String when) {
        if (mInterstitialAdManagerInternal != null) {
            mInterstitialAdManagerInternal.setSourceTag(when);
        }
    }

    public void setLoadConfig(Activity ptr) {
        if (mInterstitialAdManagerInternal != null) {
            mInterstitialAdManagerInternal.setLoadConfig(new LoadConfigBean.Builder().setActivity(ptr).build());
        }
    }

    public void setLoadConfig(LoadConfigBean cfg) {
        if (mInterstitialAdManagerInternal != null) {
            mInterstitialAdManagerInternal.setLoadConfig(cfg);
        }
    }

    /**
     * Must be called when the ad is no longer used.
     */
    public void destroyAd() {
        // The callback is cleared even when there is no internal manager, so the caller receives
        // no events after this call. The paid listener is detached before the internal destroy
        // runs.
        setInterstitialAdCallback(null);
        if (mInterstitialAdManagerInternal == null) return;
        mInterstitialAdManagerInternal.setPaidEventListener((OnAdPaidEventListener) null);
        mInterstitialAdManagerInternal.destroy();
    }

    public boolean showAd(Activity activity) {
        if (mInterstitialAdManagerInternal == null) return false;
        // SHOW is reported before the attempt, so it is recorded even when showInActivity returns
        // false because no ad was ready.
        mInterstitialAdManagerInternal.reportAction("SHOW");
        return mInterstitialAdManagerInternal.showInActivity(activity);
    }

    public void setInterstitialAdCallback(InterstitialAdCallback cb) {
        // Kept here for the listener methods below and also handed to the internal manager.
        mInterstitialAdCallback = cb;
        if (mInterstitialAdManagerInternal != null) {
            mInterstitialAdManagerInternal.setInterstitialAdCallback(cb);
        }
    }

    @Override
    public void adClicked(INativeAd ad) {
        if (mInterstitialAdCallback != null) {
            // Callbacks implementing InterstitialAdCallbackExtra receive the clicked ad, while
            // plain callbacks get the no-argument onAdClicked.
            if (mInterstitialAdCallback instanceof InterstitialAdCallbackExtra) {
                ((InterstitialAdCallbackExtra) mInterstitialAdCallback).onAdClicked(ad);
            } else {
                mInterstitialAdCallback.onAdClicked();
            }
        }
    }

    @Override
    public void adDisliked(INativeAd nativeAd, int i) {
        if (mInterstitialAdCallback != null) {
            mInterstitialAdCallback.adDisliked(nativeAd, i);
        }
    }

    @Override
    public void adFailedToLoad(int code) {
        if (mInterstitialAdCallback != null) {
            mInterstitialAdCallback.onAdLoadedFailed(code);
        }
    }

    @Override
    public void adImpression(INativeAd ad) {
        if (mInterstitialAdCallback != null) {
            // Impressions are relayed only to InterstitialAdCallbackExtra callbacks; a plain
            // InterstitialAdCallback gets no call from this method.
            if (mInterstitialAdCallback instanceof InterstitialAdCallbackExtra) {
                ((InterstitialAdCallbackExtra) mInterstitialAdCallback).onAdDisplayed(ad);
            }
        }
    }

    @Override
    public void adLoaded() {
        if (mInterstitialAdCallback != null) {
            mInterstitialAdCallback.onAdLoaded();
        }
    }

    void recycleAd() {
        // Package-private, so code in this package, such as the holder's removeObserver, can
        // release the shown ad without destroying the manager.
        mInterstitialAdManagerInternal.recycle();
    }

    public String getAdType() {
        // Returns null while no callback is set, for instance after destroyAd, and otherwise
        // returns the internal getReadyDspName result.
        if (mInterstitialAdCallback == null)
            return null;
        return mInterstitialAdManagerInternal.getReadyDspName();
    }

    /**
     * Requests an ad in preload mode.
     */
    public void preload() {
        if (mInterstitialAdManagerInternal == null) return;
        // Requests with preload set to true and leaves the last load type unchanged.
        mInterstitialAdManagerInternal.requestAd(true);
    }

    public void loadAdWithUserAction(String action) {
        if (mInterstitialAdManagerInternal != null) {
            // The user action is stored before loadAd issues its request, which still uses load
            // type "-1".
            mInterstitialAdManagerInternal.setUserAction(action);
        }
        loadAd();
    }
}
