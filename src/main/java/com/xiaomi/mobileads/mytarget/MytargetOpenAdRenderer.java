/*
 * Renders myTarget native and native-banner ads in an open-ad layout, with the same flow as
 * MytargetAdRenderer. createAdView stores the binder and context and makes the holder cache;
 * renderAdView reuses or builds a holder and applies modifyOpenAdView. update then fills the views
 * and registers them with the ad. Unlike that renderer, it marks every slot clickable without
 * checks, adds no AdChoices icon or extra media content, and sets no separate click listener.
 */
package com.xiaomi.mobileads.mytarget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.my.target.nativeads.NativeAd;
import com.my.target.nativeads.NativeBannerAd;
import com.my.target.nativeads.factories.NativeViewsFactory;
import com.my.target.nativeads.views.IconAdView;
import com.my.target.nativeads.views.MediaAdView;
import com.xiaomi.miglobaladsdk.internal.config.StyleConfigResponse;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.streamad.AdRenderer;
import com.xiaomi.miglobaladsdk.nativead.streamad.AdRendererHelper;
import com.xiaomi.miglobaladsdk.nativead.streamad.NativeViewBinder;
import com.xiaomi.miglobaladsdk.nativead.streamad.NativeViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import com.fenririx.Logger;

public class MytargetOpenAdRenderer extends AdRenderer {

    private static final String TAG = "MytargetOpenAdRenderer";

    private Context mContext;

    @NonNull
    private NativeViewBinder mNativeViewBinder;

    /**
     * Weak-keyed holder cache, replaced with an empty map on each createAdView.
     */
    @NonNull
    WeakHashMap<View, NativeViewHolder> mViewHolderMap;

    @NonNull
    @Override
    public View createAdView(@NonNull Context context, @Nullable NativeViewBinder nativeViewBinder) {
        Logger.info(TAG, "createAdView");
        // A null binder throws NullPointerException at layoutId below.
        mNativeViewBinder = nativeViewBinder;
        mViewHolderMap = new WeakHashMap<>();
        this.mContext = context;

        return LayoutInflater.from(context).inflate(mNativeViewBinder.layoutId, null, false);
    }

    @Override
    public void renderAdView(@NonNull View nativeView, @NonNull INativeAd nativeAd, Map<String, StyleConfigResponse.Attribute> attributeConfig) {
        Logger.info(TAG, "renderAdView");
        if (mViewHolderMap == null) {
            Logger.warn(TAG, "ViewHolderMap is null");
            return;
        }

        mAttributes = attributeConfig;
        // Reuse the holder if this view was rendered before.
        NativeViewHolder nativeViewHolder = mViewHolderMap.get(nativeView);
        if (nativeViewHolder == null) {
            nativeViewHolder = NativeViewHolder.fromAdViewBinder(nativeView, mNativeViewBinder);
            mViewHolderMap.put(nativeView, nativeViewHolder);
        }

        if(nativeViewHolder == null) {
            Logger.warn(TAG, "NativeViewHolder is null");
            return;
        }

        // The map is only created in createAdView, so reaching this line means mContext has been
        // assigned as well.
        modifyOpenAdView(nativeViewHolder, mContext);
        update(nativeViewHolder, nativeAd);
    }

    @Override
    public boolean supports(@NonNull INativeAd nativeAd) {
        if (nativeAd == null) {
            // A null ad throws rather than returning false.
            throw new NullPointerException("MyTargetOpenAdRenderer supports: nativeAd is null!");
        }

        return nativeAd.getAdObject() instanceof NativeAd || nativeAd.getAdObject() instanceof NativeBannerAd;
    }

    private void update(@NonNull NativeViewHolder nativeViewHolder, @NonNull INativeAd nativeAd) {

        AdRendererHelper.addTextView(nativeViewHolder.titleView, nativeAd.getAdTitle());
        AdRendererHelper.addTextView(nativeViewHolder.summaryView, nativeAd.getAdBody());
        MediaAdView mediaAdView = NativeViewsFactory.getMediaAdView(mContext);
        if (nativeViewHolder.mediaView != null) {
            // The media container is cleared and gets only the fresh MediaAdView.
            nativeViewHolder.mediaView.removeAllViews();
            nativeViewHolder.mediaView.addView(mediaAdView);
        }
        IconAdView iconView = new IconAdView(mContext);
        if (nativeViewHolder.iconView != null) {
            nativeViewHolder.iconView.removeAllViews();
            nativeViewHolder.iconView.addView(iconView);
        }

        AdRendererHelper.addCtaButton(nativeViewHolder.callToActionView, nativeAd.getAdCallToAction());
        List<View> clickableViews = new ArrayList<>();
        // All five views are added without checks, so a holder lacking a title, summary or
        // call-to-action view puts a null entry in the list.
        clickableViews.add(nativeViewHolder.titleView);
        clickableViews.add(nativeViewHolder.summaryView);
        clickableViews.add(mediaAdView);
        clickableViews.add(iconView);
        clickableViews.add(nativeViewHolder.callToActionView);
        Logger.debug(TAG, "makeViewsClickable: " + nativeAd);
        // Registration is the final step.
        nativeAd.registerViewForInteraction(nativeViewHolder.mainView, clickableViews);
    }
}
