/*
 * Public entry point for native ads at one ad position. Each call is forwarded to a
 * NativeAdManagerInternal built in the constructor, and most methods first check that the delegate
 * is not null. Loading goes through requestAd, which tells the delegate whether the call is a
 * preload and which view scene it is for. The getAd and getAdList methods run the delegate lookup
 * through ThreadHelper.runAndGet and return its result. The ad count remembered from setLoadConfig
 * is kept here and passed to the list lookups, and destroyAd detaches both listeners before the
 * delegate is destroyed.
 */
package com.xiaomi.miglobaladsdk.nativead.api;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.miglobaladsdk.AdLoadParams;
import com.xiaomi.miglobaladsdk.advalue.OnAdPaidEventListener;
import com.xiaomi.miglobaladsdk.internal.config.AdConfigManager;
import com.xiaomi.miglobaladsdk.internal.nativemanager.NativeAdManagerInternal;
import com.xiaomi.miglobaladsdk.internal.loader.RendererConfig;
import com.xiaomi.miglobaladsdk.nativead.streamad.AdRenderer;
import com.xiaomi.miglobaladsdk.nativead.view.AdView;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import app.ads.AdCommons;
import com.fenririx.play.helper.ThreadHelper;

public class NativeAdManager {
    /**
     * Readiness check types passed to the delegate; only READY_TYPE_DEVELOPER is used in this
     * class, and both isReady overloads use it.
     */
    public static final int READY_TYPE_DEVELOPER = 1;
    public static final int READY_TYPE_INVOKE_SHOW = 2;
    public static final int READY_TYPE_CHECK = 3;

    private NativeAdManagerInternal delegate = null;

    /**
     * Number of ads that getAdList asks for. It stays 1 until setLoadConfig gets a non-null bean,
     * and then takes that bean's adSize as is.
     */
    private int loadAdSize = 1;

    public NativeAdManager(Context context, String adPositionId) {
        this(context, adPositionId, false, null);
    }

    public NativeAdManager(Context context, String adPositionId, boolean withDefaultRenderers) {
        this(context, adPositionId, withDefaultRenderers, null);
    }

    public NativeAdManager(Context context, String adPositionId, String loadScene) {
        this(context, adPositionId, false, loadScene);
    }

    public NativeAdManager(Context context, String adPositionId, boolean withDefaultRenderers,
                           String loadScene) {
        // An Activity is swapped for its application context, so the delegate is never handed the
        // Activity itself.
        if (context instanceof Activity) {
            context = context.getApplicationContext();
        }
        delegate = new NativeAdManagerInternal(context, adPositionId);
        // Each renderer class named by RendererConfig is created by name. A null result from
        // AdCommons.newInstanceOf is skipped, and the loop carries on with the next name.
        if (withDefaultRenderers) {
            Set<String> rendererNames = RendererConfig.getRendererNames();
            for (String rendererName : rendererNames) {
                AdRenderer renderer = (AdRenderer) AdCommons.newInstanceOf(rendererName, AdRenderer.class);
                if (renderer != null) {
                    delegate.registerRenderer(renderer);
                }
            }
        }
        // A null loadScene, as passed by the two shorter constructors, is still forwarded as the
        // source tag.
        setLoadWhen(loadScene);
    }

    @Deprecated
    public void setLoadParams(AdLoadParams adLoadParam) {
    }

    public void setDisableAdType(List<String> disableAdType) {
        if (delegate != null) {
            delegate.addExtraAds(disableAdType);
        }
    }

    public void setLoadConfig(LoadConfigBean loadConfigBean) {
        // A null bean leaves loadAdSize unchanged but is still passed on to the delegate.
        if (loadConfigBean != null) {
            loadAdSize = loadConfigBean.adSize;
        }
        if (delegate != null) {
            delegate.setLoadConfig(loadConfigBean);
        }
    }

    public void loadAdWithUserAction(String source) {
        if (delegate != null) {
            // The source is handed over before the load, so the request below runs with it set;
            // after that this is an ordinary loadAd with no view scene.
            delegate.setUserAction(source);
        }
        loadAd(null);
    }

    public void loadAd() {
        loadAd(null);
    }

    public void loadAd(String viewScene) {
        requestAd(false, viewScene);
    }

    public void preloadAd() {
        preloadAd(null);
    }

    public void preloadAd(String viewScene) {
        requestAd(true, viewScene);
    }

    /**
     * Shared by loadAd and preloadAd, which differ only in this flag; without a delegate the call
     * does nothing.
     */
    private void requestAd(boolean isPreload, String viewScene) {
        if (delegate != null) {
            delegate.doRequestAd(isPreload, viewScene);
        }
    }

    public void setLoadWhen(String loadWhen) {
        if (delegate != null) {
            delegate.setSourceTag(loadWhen);
        }
    }

    public void destroyAd() {
        // The ad listener and the paid listener are detached before the delegate is destroyed. In
        // this class the paid listener is set to null only here, because setOnAdPaidEventListener
        // ignores null.
        setNativeAdManagerListener(null);
        if (delegate != null) {
            delegate.setPaidEventListener((OnAdPaidEventListener) null);
            delegate.destroy();
        }
    }

    public boolean isReady(String scene) {
        if (delegate != null) {
            // The scene is stored on the delegate before the check; the no-argument isReady below
            // does not touch it.
            delegate.setReadyScene(scene);
        }
        return checkReady(READY_TYPE_DEVELOPER);
    }

    private boolean checkReady(int type) {
        // Without a delegate, every readiness, open and carousel query in this class answers
        // false.
        return delegate != null ? delegate.isReadyForType(type) : false;
    }

    public boolean isReady() {
        return checkReady(READY_TYPE_DEVELOPER);
    }

    public boolean isAdPositionOpen() {
        return delegate != null ? delegate.isOpen() : false;
    }

    public boolean getIsCarousel() {
        return delegate != null ? delegate.isStreamMode() : false;
    }

    /**
     * The lookup runs through ThreadHelper.execute. With no delegate it yields null.
     */
    public INativeAd getAd(final String viewScene) {
        return ThreadHelper.runAndGet(new Callable<INativeAd>() {

            @Override
            public INativeAd call() {
                return delegate != null ? delegate.getAdWithViewScene(viewScene) : null;
            }
        });
    }

    public List<INativeAd> getAdList(final String viewScene) {
        return ThreadHelper.runAndGet(new Callable<List<INativeAd>>() {
            @Override
            public List<INativeAd> call() throws Exception {
                // Asks for loadAdSize ads for the given scene. With the default size of 1, the
                // list lookup asks for a single ad.
                return delegate != null ? delegate.getAdWithScene(loadAdSize, viewScene) : null;
            }
        });
    }

    public INativeAd getAd() {
        return ThreadHelper.runAndGet(new Callable<INativeAd>() {

            @Override
            public INativeAd call() {
                return delegate != null ? delegate.getAd() : null;
            }
        });
    }

    public List<INativeAd> getAdList() {
        return ThreadHelper.runAndGet(new Callable<List<INativeAd>>() {
            @Override
            public List<INativeAd> call() throws Exception {
                return delegate != null ? delegate.getAdList(loadAdSize) : null;
            }
        });
    }

    public void setNativeAdManagerListener(NativeAdManagerListener listener) {
        if (delegate != null) {
            delegate.setAdListener(listener);
        }
    }

    public AdView getAdView() {
        return delegate != null ? delegate.getAdView() : null;
    }

    public String getExtraInfo(String key) {
        // The value comes from the AdConfigManager singleton, not from this position's delegate,
        // so every manager returns the same value for a key.
        return AdConfigManager.getInstance().getConfigValue(key);
    }

    public void registerAdRenderer(AdRenderer adRenderer) {
        delegate.registerRenderer(adRenderer);
    }

    public void setOnAdPaidEventListener(OnAdPaidEventListener paidEventListener) {
        // A null listener is dropped here; in this class only destroyAd detaches the current one.
        if (paidEventListener != null) {
            if (delegate != null) {
                delegate.setPaidEventListener(paidEventListener);
            }
        }
    }

    public interface NativeAdManagerListener {
        void adFailedToLoad(int errorCode);

        void adLoaded();

        void adClicked(INativeAd ad);

        void adImpression(INativeAd ad);

        void adDisliked(INativeAd ad, int reasonType);
    }

    /**
     * Adds an adLoaded overload that carries a count, alongside the plain one it inherits.
     */
    public interface NativeAdListManagerListener extends NativeAdManagerListener {
        void adLoaded(int loadAdNum);
    }
}
