/*
 * Decorates a network's BaseNativeAd, and its content getters pass straight through. The
 * constructor sets listeners on the network ad. Impressions and clicks are reported, handed to the
 * loader and then to this wrapper's listeners, and a close becomes a reported dislike. A dismiss
 * is only forwarded, and every event carries the wrapper as the ad. Views come from the renderer
 * and the position's remote style, or from the network ad when there is no renderer. Registration
 * tries the network first and falls back to local click and attach tracking.
 */
package com.xiaomi.miglobaladsdk.internal.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.xiaomi.miglobaladsdk.Const;
import com.xiaomi.miglobaladsdk.internal.config.StyleConfigResponse;
import com.xiaomi.miglobaladsdk.internal.nativemanager.InteractiveNativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.BaseNativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.streamad.AdRenderer;
import com.xiaomi.miglobaladsdk.nativead.streamad.NativeViewBinder;
import com.xiaomi.miglobaladsdk.report.AdReportHelper;
import com.xiaomi.miglobaladsdk.report.ReportEvent;

import java.util.List;
import java.util.Map;

/**
 * A network's ad as the managers hand it out: content and show calls go to the network's ad, its
 * events go to the loader (pools, counts) and to the listeners set here, and each is reported.
 * When the network does not track a registered view itself, this wrapper does: the impression
 * when the view is attached, a click on the clickable views.
 */
public class NativeAdWrapper extends BaseNativeAd implements InteractiveNativeAd {
    /**
     * Report parameters from the loader, read through the BaseNativeAd key constants for position,
     * placement and cache time; may be null.
     */
    private final Map reportParams;
    private final BaseNativeAd ad;
    /**
     * Renderer used to build styled views; when null, the network builds its own view.
     */
    private final AdRenderer renderer;
    private IOnAdDislikedListener dislikedListener;
    private View adView;
    private String dcId;
    private String configBucketId;
    private byte[] extraData;

    public NativeAdWrapper(Map reportParams, BaseNativeAd ad, final ImpressionListener loaderImpression,
                           final IAdOnClickListener loaderClick, final IOnAdDislikedListener loaderDislike, AdRenderer renderer) {
        this.reportParams = reportParams;
        this.ad = ad;
        this.renderer = renderer;
        final NativeAdWrapper self = this;
        // The wrapper, not the network ad, is passed on, so the loader and app listeners see the
        // object they were handed.
        ad.setImpressionListener(a -> {
            report("VIEW");
            loaderImpression.onLoggingImpression(self);
            notifyNativeAdImpression(self);
        });
        ad.setAdOnClickListener(a -> {
            report("CLICK");
            loaderClick.onAdClick(self);
            notifyNativeAdClick(self);
        });
        // A close from the network is treated as a dislike, with the network's type as the reason.
        ad.setAdCloseListener((context, type) -> dislike(type));
        ad.setOnAdDismissedListener(a -> notifyFullScreenAdDismiss(self));
        // The ad expires after the cache time its loader gives (at least 30 minutes).
        Object cacheTime = reportParams != null ? reportParams.get(KEY_CACHE_TIME) : null;
        // Only a Long value is used; a missing or differently typed value falls back to the SDK
        // minimum cache time.
        setCacheTime(cacheTime instanceof Long ? (Long) cacheTime : Const.cacheTime.min_cache_time);
    }

    private void report(String event) {
        Map p = reportParams;
        // Every report carries the position and placement from the parameters, the network's type
        // name, and the dc and bucket ids last set here.
        AdReportHelper.report(new ReportEvent.Builder().setEventType(event)
                .setPositionId(p != null ? (String) p.get(KEY_POSITIONID) : null)
                .setPlacementId(p != null ? (String) p.get(KEY_PLACEMENT_ID) : null)
                .setAdTypeName(getAdTypeName()).setDcId(dcId).setExtra("configBucketId", configBucketId).build());
    }

    private void dislike(int reason) {
        report("DISLIKE");
        if (dislikedListener != null) {
            dislikedListener.onAdDisliked(this, reason);
        }
    }

    public void setDcId(String dcId) {
        this.dcId = dcId;
    }

    public void setConfigBucketId(String configBucketId) {
        this.configBucketId = configBucketId;
    }

    public void setExtraData(byte[] extraData) {
        this.extraData = extraData;
    }

    @Override
    public void setOnAdDislikedListener(IOnAdDislikedListener listener) {
        dislikedListener = listener;
    }

    @Override
    public void dislikeAndReport(Context context) {
        dislikeAndReport(context, 0);
    }

    @Override
    public void dislikeAndReport(Context context, int reason) {
        // The network ad is told first, then the dislike is reported and sent to this wrapper's
        // listener.
        ad.dislikeAndReport(context, reason);
        dislike(reason);
    }

    @Override
    public String getAdTitle() { return ad.getAdTitle(); }
    @Override
    public String getAdBody() { return ad.getAdBody(); }
    @Override
    public String getAdIconUrl() { return ad.getAdIconUrl(); }
    @Override
    public String getAdCoverImageUrl() { return ad.getAdCoverImageUrl(); }
    @Override
    public String getAdCallToAction() { return ad.getAdCallToAction(); }
    @Override
    public String getAdPackageName() { return ad.getAdPackageName(); }
    @Override
    public String getAdTypeName() { return ad.getAdTypeName(); }
    @Override
    public Object getAdObject() { return ad.getAdObject(); }
    @Override
    public boolean isNativeAd() { return ad.isNativeAd(); }
    @Override
    public boolean isTestAd() { return ad.isTestAd(); }
    @Override
    public boolean isNativeBannerAd() { return ad.isNativeBannerAd(); }
    @Override
    public int isLocalAd() { return ad.isLocalAd(); }
    @Override
    public double getAdValue() { return ad.getAdValue(); }
    @Override
    public String getAdCurrencyCode() { return ad.getAdCurrencyCode(); }
    @Override
    public AdRenderer getAdRenderer() { return renderer; }
    @Override
    public View getAdView() { return adView; }

    /** The renderer fills its position's style layout; without one the network's own view is used. */
    @Override
    public View createAdView(Context context) {
        if (renderer == null) {
            adView = ad.createAdView(context);
            return adView;
        }
        // The binder and attributes are looked up by position id and by whether the network marks
        // this ad as a native banner.
        String positionId = reportParams != null ? (String) reportParams.get(KEY_POSITIONID) : null;
        NativeViewBinder binder = StyleConfigResponse.getInstance().getBinder(positionId, isNativeBannerAd());
        // With no usable layout the method returns null and leaves the last built view unchanged.
        if (binder == null || binder.layoutId <= 0) {
            return null;
        }
        View view = renderer.createAdView(context, binder);
        // The wrapper itself is rendered, so the view reads its content through these getters.
        renderer.renderAdView(view, this, StyleConfigResponse.getInstance().getAttributes(positionId, isNativeBannerAd()));
        adView = view;
        return view;
    }

    @Override
    public boolean registerViewForInteraction(View view) {
        return ad.registerViewForInteraction(view);
    }

    @Override
    public boolean registerViewForInteraction(Activity activity) {
        return ad.registerViewForInteraction(activity);
    }

    @Override
    public boolean registerViewForInteraction(View view, List<View> clickViews) {
        // A true answer means the network tracks the view itself, so nothing is added here.
        if (ad.registerViewForInteraction(view, clickViews)) {
            return true;
        }
        for (View v : clickViews) {
            // Each click view reports through the network ad's click notification, replacing any
            // click listener those views had.
            v.setOnClickListener(x -> ad.notifyNativeAdClick(ad));
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The listener removes itself on first attach, so re-attaching the view does not
                // count another impression.
                v.removeOnAttachStateChangeListener(this);
                // The show time is stamped on the wrapper before the impression is notified.
                setShowTime(System.currentTimeMillis());
                ad.notifyNativeAdImpression(ad);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return true;
    }

    @Override
    public void unregisterView() {
        // Clears the base class's registration, then the network ad's.
        super.unregisterView();
        ad.unregisterView();
    }
}
