/*
 * Wraps one NativeAdManagerInternal per placement and forwards loading, readiness checks, ad
 * retrieval and listener wiring to it, returning null or false, or doing nothing, when that
 * manager is absent. Each constructor creates the internal manager first and then passes loadWhen
 * to setLoadWhen, because the source tag is set on that manager. The number of ads asked for by
 * both getAdList variants is loadAdSize, which setLoadConfig takes from the LoadConfigBean.
 * Listener callbacks are bridged through an anonymous NativeAdManagerListener that casts each
 * INativeAd to ICustomAd.
 */
package com.xiaomi.miglobaladsdk.nativead.api;

import android.content.Context;

import com.xiaomi.miglobaladsdk.AdLoadParams;
import com.xiaomi.miglobaladsdk.advalue.OnAdPaidEventListener;
import com.xiaomi.miglobaladsdk.internal.config.AdConfigManager;
import com.xiaomi.miglobaladsdk.internal.loader.RendererConfig;
import com.xiaomi.miglobaladsdk.internal.nativemanager.NativeAdManagerInternal;
import com.xiaomi.miglobaladsdk.nativead.streamad.AdRenderer;
import com.xiaomi.miglobaladsdk.nativead.view.AdView;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import app.ads.AdCommons;
import com.fenririx.play.helper.ThreadHelper;

public class CustomAdManager {
    /**
     * Assigned only in the constructors. Each method below checks it for null before use.
     */
    private NativeAdManagerInternal nativeAdManager = null;

    /**
     * Ad count passed to getAdList. It starts at 1, and any non-null LoadConfigBean replaces it. A
     * bean built without setNativeAdSize carries 0, and that 0 overwrites this default.
     */
    private int loadAdSize = 1;

    // 广告准备类型：开发者准备
    public static final int READY_TYPE_DEVELOPER = 1;
    // 广告准备类型：实际调起方法
    public static final int READY_TYPE_INVOKE_SHOW = 2;
    // 广告准备类型：检查展示
    public static final int READY_TYPE_CHECK = 3;

    public CustomAdManager(final Context context, String placementId) {
        this(context, placementId, null);
    }

    public CustomAdManager(final Context context, String placementId, String loadWhen) {
        nativeAdManager = new NativeAdManagerInternal(context, placementId);
        setLoadWhen(loadWhen);
    }

    /**
     * When registerRenderers is true, every name from RendererConfig is instantiated through
     * AdCommons.newInstanceOf. Names that yield null are skipped without error, and renderers are
     * registered before the source tag is set.
     */
    public CustomAdManager(final Context context, String placementId, boolean registerRenderers, String loadWhen) {
        nativeAdManager = new NativeAdManagerInternal(context, placementId);
        if (registerRenderers) {
            Set<String> registeredRenderers = RendererConfig.getRendererNames();
            for (String rendererName : registeredRenderers) {
                AdRenderer adRenderer = (AdRenderer) AdCommons.newInstanceOf(rendererName, AdRenderer.class);
                if (adRenderer != null) {
                    nativeAdManager.registerRenderer(adRenderer);
                }
            }
        }
        setLoadWhen(loadWhen);
    }

    public void destroyAd() {
        if (nativeAdManager != null) {
            // destroy广告时，paidListener也重置一下
            nativeAdManager.setPaidEventListener(null);
            nativeAdManager.destroy();
        }
    }

    /**
     * The cast throws ClassCastException if the internal manager returns an ad that is not an
     * ICustomAd.
     */
    public ICustomAd getAd() {
        if (nativeAdManager == null) {
            return null;
        }
        return (ICustomAd) nativeAdManager.getAd();
    }

    public ICustomAd getAd(String viewScene) {
        if (nativeAdManager == null) {
            return null;
        }
        return (ICustomAd) nativeAdManager.getAdWithViewScene(viewScene);
    }

    public List<INativeAd> getAdList() {
        // Runs through ThreadHelper.runAndGet and returns whatever it yields. The list is null when
        // there is no manager.
        return (List<INativeAd>) ThreadHelper.runAndGet(new Callable<List<INativeAd>>() {
            public List<INativeAd> call() throws Exception {
                if (nativeAdManager != null) {
                    return nativeAdManager.getAdList(loadAdSize);
                }
                return null;
            }
        });
    }

    /**
     * Same thread hop as getAdList(), but it asks the manager for loadAdSize ads that match the
     * given scene.
     */
    public List<INativeAd> getAdList(final String scene) {
        return (List<INativeAd>) ThreadHelper.runAndGet(new Callable<List<INativeAd>>() {
            public List<INativeAd> call() throws Exception {
                if (nativeAdManager != null) {
                    return nativeAdManager.getAdWithScene(loadAdSize, scene);
                }
                return null;
            }
        });
    }

    public AdView getAdView() {
        if (nativeAdManager == null) {
            return null;
        }
        return nativeAdManager.getAdView();
    }

    /**
     * Reads the AdConfigManager singleton directly, so the result does not depend on this
     * instance's manager.
     */
    public String getExtraInfo(String str) {
        return AdConfigManager.getInstance().getExtraInfo(str);
    }

    public boolean getIsCarousel() {
        if (nativeAdManager != null) {
            return nativeAdManager.isStreamMode();
        }
        return false;
    }

    public boolean isAdPositionOpen() {
        if (nativeAdManager != null) {
            return nativeAdManager.isOpen();
        }
        return false;
    }

    /**
     * Checks readiness with READY_TYPE_DEVELOPER.
     */
    public boolean isReady() {
        return isReadyForType(READY_TYPE_DEVELOPER);
    }

    /**
     * 检测当前广告是否准备好可展示。
     *
     * @param adPosition 广告位
     * @return 广告是否可展示
     */
    public boolean isReady(String adPosition) {
        // The scene is handed to the manager before the readiness check runs, so the check happens
        // after the scene is set.
        if (nativeAdManager != null) {
            nativeAdManager.setReadyScene(adPosition);
        }
        return isReady();
    }

    public  void loadAd() {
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
     * The user action is stored on the manager before the request starts. The load then runs with
     * a null view scene.
     */
    public void loadAdWithUserAction(String userAction) {
        if (nativeAdManager != null) {
            nativeAdManager.setUserAction(userAction);
        }
        loadAd();
    }

    private boolean isReadyForType(int readyType) {
        if (nativeAdManager != null) {
            return nativeAdManager.isReadyForType(readyType);
        }
        return false;
    }

    /**
     * Shared path for loadAd and preloadAd, which differ only in the isPreload flag passed here.
     */
    private void requestAd(boolean isPreload, String viewScene) {
        if (nativeAdManager != null) {
            nativeAdManager.doRequestAd(isPreload, viewScene);
        }
    }

    public void setDisableAdType(List<String> disableAdTypes) {
        if (nativeAdManager != null) {
            nativeAdManager.addExtraAds(disableAdTypes);
        }
    }

    /**
     * A null bean leaves loadAdSize unchanged but is still forwarded to the manager.
     */
    public void setLoadConfig(LoadConfigBean loadConfigBean) {
        if (loadConfigBean != null) {
            this.loadAdSize = loadConfigBean.adSize;
        }
        if (nativeAdManager != null) {
            nativeAdManager.setLoadConfig(loadConfigBean);
        }
    }

    @Deprecated
    public void setLoadParams(AdLoadParams loadParams) {
        // 此函数不做任何处理
    }

    public void setLoadWhen(String loadWhen) {
        if (this.nativeAdManager != null) {
            nativeAdManager.setSourceTag(loadWhen);
        }
    }

    /**
     * Passing null installs a bridge whose callbacks all ignore events. This replaces any listener
     * set earlier. Every forwarded ad is cast to ICustomAd.
     */
    public void setNativeAdManagerListener(final CustomAdManagerListener adListener) {
        if (nativeAdManager != null) {
            nativeAdManager.setAdListener(new NativeAdManager.NativeAdManagerListener() {
                @Override
                public void adClicked(INativeAd iNativeAd) {
                    if (adListener != null) {
                        adListener.adClicked((ICustomAd)iNativeAd);
                    }
                }

                @Override
                public void adDisliked(INativeAd iNativeAd, int code) {
                    if (adListener != null) {
                        adListener.adDisliked((ICustomAd)iNativeAd, code);
                    }
                }

                @Override
                public void adFailedToLoad(int errorCode) {
                    if (adListener != null) {
                        adListener.adFailedToLoad(errorCode);
                    }
                }

                @Override
                public void adImpression(INativeAd iNativeAd) {
                    if (adListener != null) {
                        adListener.adImpression((ICustomAd)iNativeAd);
                    }
                }

                @Override
                public void adLoaded() {
                    if (adListener != null) {
                        adListener.adLoaded();
                    }
                }
            });
        }
    }

    /**
     * A null listener is ignored here, so it cannot clear an existing one. destroyAd is the only
     * path in this class that resets it to null.
     */
    public void setOnAdPaidEventListener(OnAdPaidEventListener onAdPaidEventListener) {
        if (onAdPaidEventListener != null && nativeAdManager != null) {
            nativeAdManager.setPaidEventListener(onAdPaidEventListener);
        }
    }

    /**
     * Mirrors NativeAdManagerListener but hands callers ICustomAd instances instead of INativeAd.
     */
    public interface CustomAdManagerListener {
        void adClicked(ICustomAd iCustomAd);
        void adDisliked(ICustomAd iCustomAd, int code);
        void adFailedToLoad(int errorCode);
        void adImpression(ICustomAd iCustomAd);
        void adLoaded();
    }

}
