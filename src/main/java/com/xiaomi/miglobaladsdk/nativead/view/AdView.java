/*
 * Shows native ads inside a FrameLayout and passes each ad's dislike callback on to a single
 * IOnAdEventListener. Ads come in through setNative or addAds. Both store the ads in the ads list
 * and attach a dislike listener to each one. destroy later walks the same list, clears every
 * listener on each ad, unregisters its view, and then drops the list. refreshAdView asks the
 * NativeAdManagerInternal for a newly bound view, so setNativeMangerInternal must be called before
 * it.
 */
package com.xiaomi.miglobaladsdk.nativead.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.miglobaladsdk.internal.nativemanager.NativeAdManagerInternal;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.miui.CollectionUtils;
import com.fenririx.Logger;

/**
 * Secondary encapsulation View content as ad content
 * this类包含展示的广告内容. destroy时清除所有广告的监听并 releaseAd
 */

public class AdView extends FrameLayout {
    private NativeAdManagerInternal nativeManager ;
    private IOnAdEventListener eventListener;
    private IOnAdRefreshListener refreshListener;
    /**
     * Every ad given to setNative or addAds is kept here so that destroy can release each one;
     * destroy sets the list to null.
     */
    private List ads = new ArrayList();

    public AdView(@NonNull Context context) {
        super(context);
    }

    public AdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only the event listener is cleared here; the refresh listener stays set.
     */
    public void destroy() {
        Logger.log( "AdView", "destroy");
        if (eventListener != null) {
            eventListener = null;
        }
        if (!CollectionUtils.isEmpty(ads)) {
            Iterator iterator = ads.iterator();

            while(iterator.hasNext()) {
                INativeAd inad = (INativeAd)iterator.next();
                releaseAd(inad);
            }
        }
        ads = null;
    }

    public void onOptimalAdComing() {
        if (refreshListener != null) {
            refreshListener.OnOptimalAdComing();
        }
    }

    /**
     * The manager's view is swapped in only when it is non-null and this view already has a child;
     * an empty AdView gets nothing added.
     */
    public void refreshAdView() {
        View view = nativeManager.bindAdToView(this);
        if (view != null) {
            if (this.getChildCount() > 0) {
                removeAllViews();
                addView(view);
            }
        }
    }

    public void setNative(INativeAd ad) {
        if (ad != null) {
            ads.add(ad);
            setNativeAdListener(ad);
        }
    }

    /**
     * Bulk form of setNative for this package: a list that CollectionUtils reports as empty is
     * ignored, and each ad gets the same dislike forwarding.
     */
    void addAds(List list) {
        if (!CollectionUtils.isEmpty(list)) {
            ads.addAll(list);
            Iterator iterator = list.iterator();

            while(iterator.hasNext()) {
                INativeAd ad = (INativeAd)iterator.next();
                setNativeAdListener(ad);
            }
        }
    }

    /**
     * Nulls seven listeners on the ad, then calls unregisterView.
     */
    private void releaseAd(INativeAd inad) {
        inad.setAdOnClickListener(null);
        inad.setBannerClosedListener(null);
        inad.setImpressionListener(null);
        inad.setOnAdDislikedListener(null);
        inad.setOnAdCompletedListener(null);
        inad.setOnAdRewardedListener(null);
        inad.setOnAdDismissedListener(null);
        inad.unregisterView();
    }

    /**
     * The listener is read when the dislike fires, not captured here, so a listener set or cleared
     * later still takes effect.
     */
    private void setNativeAdListener(INativeAd ad) {
        ad.setOnAdDislikedListener(new INativeAd.IOnAdDislikedListener() {
            @Override
            public void onAdDisliked(INativeAd ad, int reason) {
                if (AdView.this.eventListener != null) {
                    AdView.this.eventListener.onAdDisliked(reason);
                }
            }
        });
    }

    public void setOnAdEventListener(IOnAdEventListener listener) {
        this.eventListener = listener;
    }

    public void setOnAdRefreshListener(IOnAdRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setNativeMangerInternal(NativeAdManagerInternal nmi) {
        this.nativeManager = nmi;
    }

    public interface IOnAdRefreshListener {
        void OnOptimalAdComing();
    }

    public interface IOnAdEventListener {
        void onAdDisliked(int reason);
    }
}
