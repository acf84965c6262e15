/*
 * Wraps one internal native manager for a banner position. Size and web-view support collect in a
 * load-config builder that is applied on each load, and the manager's events come back through
 * this object and are passed to the banner callback when one is set. showAd takes the next ready
 * ad and lets it attach its view to the container. destroyAd stops events and releases the shown
 * ad and the manager.
 */
package com.xiaomi.miglobaladsdk.bannerad;

import android.content.Context;
import android.view.ViewGroup;

import com.xiaomi.miglobaladsdk.internal.nativemanager.NativeAdManagerInternal;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.LoadConfigBean;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdManager;

/**
 * Loads the banners of one position in the size asked for and shows one in a container: the
 * network's banner view is put in the container by the ad itself.
 */
public class BannerAdManager implements NativeAdManager.NativeAdManagerListener {
    private final NativeAdManagerInternal manager;
    private final LoadConfigBean.Builder config = new LoadConfigBean.Builder();
    private BannerAdCallback callback;
    private INativeAd shown;

    public BannerAdManager(Context context, String positionId) {
        manager = new NativeAdManagerInternal(context, positionId);
        manager.setAdListener(this);
    }

    public void setBannerSize(BannerAdSize size) {
        config.setBannerAdParameter(size);
    }

    public void setIsWebViewBannerSupported(boolean supported) {
        config.setIsWebViewBannerSupported(supported);
    }

    public void setBannerAdCallback(BannerAdCallback callback) {
        this.callback = callback;
    }

    public void loadAd() {
        // The config is rebuilt on every load, so a size set after a load takes effect on the next
        // one.
        manager.setLoadConfig(config.build());
        manager.requestAd(false);
    }

    public boolean isReady() {
        return manager.isReadyForType(NativeAdManager.READY_TYPE_DEVELOPER);
    }

    /** Shows the next banner in the container; false when none is ready or it cannot show. */
    public boolean showAd(ViewGroup container) {
        INativeAd ad = manager.getAd();
        if (ad == null) {
            return false;
        }
        // Only one banner is registered at a time; the previous one is unregistered before the new
        // one takes the container.
        if (shown != null) {
            shown.unregisterView();
        }
        shown = ad;
        // The show is reported before registration, so it counts even when registration then
        // returns false.
        manager.reportAction("SHOW");
        return ad.registerViewForInteraction(container);
    }

    public void destroyAd() {
        // Cleared first, so the callback gets no further events from here on.
        callback = null;
        if (shown != null) {
            shown.unregisterView();
            shown = null;
        }
        manager.destroy();
    }

    @Override
    public void adLoaded() {
        if (callback != null) {
            // Extra is 1 when the manager reports an ad ready for the check type, else 0.
            callback.adLoaded(0, manager.isReadyForType(NativeAdManager.READY_TYPE_CHECK) ? 1 : 0);
            callback.adLoaded();
        }
    }

    @Override
    public void adFailedToLoad(int errorCode) {
        if (callback != null) callback.adFailedToLoad(errorCode);
    }

    @Override
    public void adClicked(INativeAd ad) {
        if (callback != null) callback.adClicked(ad);
    }

    @Override
    public void adImpression(INativeAd ad) {
        if (callback != null) callback.adImpression(ad);
    }

    @Override
    public void adDisliked(INativeAd ad, int reason) {
        if (callback != null) {
            // A dislike is also passed on as a close of the banner.
            callback.adDisliked(ad, reason);
            callback.adClosed();
        }
    }
}
