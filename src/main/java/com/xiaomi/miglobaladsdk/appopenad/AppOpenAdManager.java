/*
 * Public entry point for app-open ads that wraps one AppOpenAdManagerInternal. It forwards load,
 * readiness, show and cleanup calls to it and, as its NativeAdManagerListener, receives its load,
 * click and impression events. The constructor sets itself as the internal listener and registers
 * each renderer it can instantiate from RendererConfig. Events reach the app only through the
 * AppOpenAdCallback set by setAppOpenAdCallback; with no callback they are dropped. The usual
 * order is setAppOpenAdCallback, loadAd, then isReady and showAd, with destroyAd at the end
 * clearing the callback and paid listener before destroying the internal manager.
 */
package com.xiaomi.miglobaladsdk.appopenad;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.miglobaladsdk.Const;
import com.xiaomi.miglobaladsdk.advalue.OnAdPaidEventListener;
import com.xiaomi.miglobaladsdk.internal.nativemanager.InteractiveNativeAd;
import com.xiaomi.miglobaladsdk.internal.loader.RendererConfig;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.LoadConfigBean;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdManager;
import com.xiaomi.miglobaladsdk.nativead.streamad.AdRenderer;

import java.util.Set;
import java.util.concurrent.Callable;

import app.ads.AdCommons;
import com.fenririx.play.helper.ThreadHelper;

/**
 * A manager for peoples who use AppOpen advertisements.
 */
public class AppOpenAdManager implements NativeAdManager.NativeAdManagerListener {

    private AppOpenAdManagerInternal mAppOpenAdManagerInternal;

    /**
     * Kept here as well as in the internal manager because the listener methods below and
     * getAdType check it.
     */
    private AppOpenAdCallback mAppOpenAdCallback;

    /**
     * create AppOpenAdManager
     *
     * @param context   context
     * @param positionId positionId
     */
    public AppOpenAdManager(final Context context, String positionId) {
        this(context, positionId, null);
    }

    /**
     * loadWhen becomes the internal manager's source tag; the two-argument constructor passes null
     * through unchanged.
     */
    public AppOpenAdManager(Context context, String positionId, String loadWhen) {
        this.mAppOpenAdManagerInternal = new AppOpenAdManagerInternal(context, positionId);
        this.mAppOpenAdManagerInternal.setAdListener(this);
        setLoadWhen(loadWhen);
        // Each name is instantiated as an AdRenderer; a null result is skipped rather than
        // registered.
        for (String name : (Set<String>) RendererConfig.getRendererNames()) {
            AdRenderer render = (AdRenderer) AdCommons.newInstanceOf(name, AdRenderer.class);
            if (render != null) {
                mAppOpenAdManagerInternal.registerRenderer(render);
            }
        }
    }

    public boolean isReady() {
        // Passes 1 to isReadyForType, while showAd passes 2, so the two calls reach the internal
        // manager with different values.
        return isReady(1);
    }

    /**
     * already ready , same with isReady but record a scene
     *
     * @param where scene describe
     * @return already loaded return true
     */
    public boolean isReady(String where) {
        if (this.mAppOpenAdManagerInternal != null) {
            // The scene is recorded before the check, so it is set even when the result is false.
            this.mAppOpenAdManagerInternal.setReadyScene(where);
        }
        return isReady();
    }

    private boolean isReady(int via) {
        if (this.mAppOpenAdManagerInternal != null) {
            return this.mAppOpenAdManagerInternal.isReadyForType(via);
        }
        return false;
    }

    public boolean showAd(Activity activity) {
        if (this.mAppOpenAdManagerInternal != null) {
            // The SHOW action is reported before the readiness check, so an attempt is recorded
            // even when no ad is ready and false is returned.
            this.mAppOpenAdManagerInternal.reportAction("SHOW");
        }
        if (isReady(2)) {
            return this.mAppOpenAdManagerInternal.showAd(activity);
        }
        return false;
    }

    /**
     * load adv tobe ready
     */
    public void loadAd() {
        if (this.mAppOpenAdManagerInternal != null) {
            this.mAppOpenAdManagerInternal.loadAd();
        }
    }

    public void setOnAdPaidEventListener(OnAdPaidEventListener listener) {
        if (listener != null && this.mAppOpenAdManagerInternal != null) {
            this.mAppOpenAdManagerInternal.setPaidEventListener(listener);
        }
    }

    public void loadAdWithUserAction(String userAction) {
        if (this.mAppOpenAdManagerInternal != null) {
            // The user action is stored before loadAd, so it is already set when the request is
            // queued.
            this.mAppOpenAdManagerInternal.setUserAction(userAction);
        }
        loadAd();
    }

    /**
     * Set AppOpen advertisement callback for developers is interested in its yield.
     */
    public void setAppOpenAdCallback(AppOpenAdCallback callback) {
        this.mAppOpenAdCallback = callback;
        if (this.mAppOpenAdManagerInternal != null) {
            // The same callback goes to the internal manager twice: as its ad callback and through
            // setCallback, which the native full-screen path uses for dismiss, skip, complete and
            // show-error events.
            this.mAppOpenAdManagerInternal.setAdCallback(callback);
            this.mAppOpenAdManagerInternal.setCallback(callback);
        }
    }

    /**
     * @param bean LoadConfig
     */
    public void setLoadConfig(LoadConfigBean bean) {
        if (this.mAppOpenAdManagerInternal != null) {
            this.mAppOpenAdManagerInternal.setLoadConfig(bean);
        }
    }

    /**
     * set loadWhen
     *
     * @param loadWhen loadWhen
     */
    public void setLoadWhen(String loadWhen) {
        if (this.mAppOpenAdManagerInternal != null) {
            this.mAppOpenAdManagerInternal.setSourceTag(loadWhen);
        }
    }

    /**
     * @return The adType tag of the ready ad
     */
    public String getAdType() {
        // Returns null while no callback is set, even if an ad is ready.
        if (this.mAppOpenAdCallback != null && this.mAppOpenAdManagerInternal != null) {
            return this.mAppOpenAdManagerInternal.getReadyDspName();
        }
        return null;
    }

    public boolean isAdPositionOpen() {
        return this.mAppOpenAdManagerInternal != null && this.mAppOpenAdManagerInternal.isOpen();
    }

    public INativeAd getAd() {
        return ThreadHelper.runAndGet(new Callable<INativeAd>() {
            @Override
            public INativeAd call() {
                INativeAd ad = null;
                // The Callable's result is what ThreadHelper.submit returns. It is null when there
                // is no internal manager.
                if (mAppOpenAdManagerInternal != null) {
                    ad = mAppOpenAdManagerInternal.getAd();
                }
                return ad;
            }
        });
    }

    public INativeAd getAd(final String viewScene) {

        return ThreadHelper.runAndGet(new Callable<INativeAd>() {
            @Override
            public INativeAd call() {
                INativeAd ad = null;
                if (mAppOpenAdManagerInternal != null) {
                    // Same as getAd, but the view scene is passed to the internal manager along
                    // with the lookup.
                    ad = mAppOpenAdManagerInternal.getAdWithViewScene(viewScene);
                }
                return ad;
            }
        });
    }

    public void recycleAd() {
        if (mAppOpenAdManagerInternal != null) {
            mAppOpenAdManagerInternal.recycle();
        }
    }

    public void destroyAd() {
        // The callback is cleared first, so no events reach the app while the internal manager
        // tears down.
        setAppOpenAdCallback(null);
        if (mAppOpenAdManagerInternal != null) {
            mAppOpenAdManagerInternal.setPaidEventListener(null);
            mAppOpenAdManagerInternal.destroy();
        }
    }

    @Override
    public void adImpression(INativeAd ad) {
        if (mAppOpenAdCallback != null) {
            // A null ad or a null type name skips both type checks and still reports
            // onAdDisplayed.
            String adTypeName = ad == null ? null : ad.getAdTypeName();
            if (adTypeName != null) {
                if (Const.isInterstitialAdType(adTypeName)) {
                    // Interstitial impressions return here without calling onAdDisplayed.
                    return;
                }
                if (Const.isRewardedVideoAdType(adTypeName) && ad instanceof InteractiveNativeAd) {
                    final InteractiveNativeAd interactiveAd = ((InteractiveNativeAd) ad);
                    // Rewarded videos get a one-shot dismissal listener. It forwards onAdDismissed
                    // if a callback is still set, then clears itself so a second dismissal is not
                    // forwarded.
                    interactiveAd.setOnAdDismissedListener(ad1 -> {
                        if (mAppOpenAdCallback != null) {
                            mAppOpenAdCallback.onAdDismissed();
                        }
                        interactiveAd.setOnAdDismissedListener(null);
                    });
                }
            }
            mAppOpenAdCallback.onAdDisplayed();
        }
    }

    @Override
    public void adDisliked(INativeAd ad, int action) {

    }

    @Override
    public void adClicked(INativeAd ad) {
        if (mAppOpenAdCallback != null) {
            mAppOpenAdCallback.onAdClicked();
        }
    }

    @Override
    public void adLoaded() {
        if (mAppOpenAdCallback != null) {
            mAppOpenAdCallback.onAdLoaded();
        }
    }

    @Override
    public void adFailedToLoad(int errorCode) {
        if (mAppOpenAdCallback != null) {
            mAppOpenAdCallback.onAdLoadedFailed(errorCode);
        }
    }
}
