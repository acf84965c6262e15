/*
 * Renders myTarget native and native-banner ads into a layout described by a NativeViewBinder.
 * createAdView must run first: it stores the binder and context and creates the holder cache, and
 * renderAdView returns early while that cache is null. renderAdView finds or builds a
 * NativeViewHolder for the inflated view and applies style attributes. update then fills title,
 * body, media and icon, chooses clickable views through the base class's checks, installs the
 * AdChoices icon and registers the views with the ad. supports picks this renderer by the type of
 * the ad's underlying SDK object.
 */
package com.xiaomi.mobileads.mytarget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.my.target.common.models.ImageData;
import com.my.target.nativeads.NativeAd;
import com.my.target.nativeads.NativeBannerAd;
import com.my.target.nativeads.banners.NativeBanner;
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

public class MytargetAdRenderer extends AdRenderer {

    private static final String TAG = "MytargetAdRenderer";

    /**
     * Set by createAdView; used to build the MediaAdView, IconAdView and AdChoices ImageView.
     */
    private Context mContext;

    @NonNull
    private NativeViewBinder mNativeViewBinder;

    @NonNull
    WeakHashMap<View, NativeViewHolder> mViewHolderMap;

    @NonNull
    @Override
    public View createAdView(@NonNull Context context, @Nullable NativeViewBinder nativeViewBinder) {
        Logger.info(TAG, "createAdView");
        // The binder is stored even though it may be null; a null binder throws
        // NullPointerException at layoutId below.
        mNativeViewBinder = nativeViewBinder;
        mViewHolderMap = new WeakHashMap<>();
        this.mContext = context;

        // Inflated with no parent and attachToRoot false, so the caller attaches the returned
        // view.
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
        // Reusing the holder means rendering into the same view again skips the binder lookup.
        NativeViewHolder nativeViewHolder = mViewHolderMap.get(nativeView);
        if (nativeViewHolder == null) {
            nativeViewHolder = NativeViewHolder.fromAdViewBinder(nativeView, mNativeViewBinder);
            mViewHolderMap.put(nativeView, nativeViewHolder);
        }

        // Guards against fromAdViewBinder yielding null.
        if(nativeViewHolder == null) {
            Logger.warn(TAG, "NativeViewHolder is null");
            return;
        }

        modifyViewAttributes(nativeViewHolder);
        update(nativeViewHolder, nativeAd);
    }

    @Override
    public boolean supports(@NonNull INativeAd nativeAd) {
        if (nativeAd == null) {
            // A null ad throws rather than returning false.
            throw new NullPointerException("MyTargetAdRenderer supports: nativeAd is null!");
        }

        // A null or differently typed ad object gives false, since instanceof is false for both.
        return nativeAd.getAdObject() instanceof NativeAd
                || nativeAd.getAdObject() instanceof NativeBannerAd;
    }

    private void modifyAdChoices(@NonNull NativeViewHolder nativeViewHolder, @NonNull INativeAd nativeAd) {
        try {
            NativeBanner nativeBanner;
            // The branch follows isNativeBannerAd, not the object's type, so a mismatch throws
            // ClassCastException, which is caught and logged below.
            if (nativeAd.isNativeBannerAd()) {
                Logger.debug(TAG, "is NativeBanner");
                NativeBannerAd nativeBannerAd = (NativeBannerAd) nativeAd.getAdObject();
                nativeBannerAd.setAdChoicesPlacement(5);
                nativeBanner = nativeBannerAd.getBanner();
            } else {
                Logger.debug(TAG, "is Native");
                NativeAd nativeAdd = (NativeAd) nativeAd.getAdObject();
                nativeAdd.setAdChoicesPlacement(5);
                nativeBanner = nativeAdd.getBanner();
            }

            // Without a banner or an icon the AdChoices container is left as it was.
            if (nativeBanner == null) {
                return;
            }

            ImageData image = nativeBanner.getAdChoicesIcon();
            if (image == null) {
                return;
            }

            ImageView imageView = new ImageView(mContext);
            imageView.setImageBitmap(image.getBitmap());

            if (nativeViewHolder.adChoicesContainerView != null) {
                // The container is cleared first, so repeated renders of the same view hold a
                // single icon.
                nativeViewHolder.adChoicesContainerView.removeAllViews();
                nativeViewHolder.adChoicesContainerView.addView(imageView);
            }
        } catch (Exception e) {
            Logger.logException(TAG, "modify mt AdChoices error", e);
        }
    }

    private void update(@NonNull NativeViewHolder nativeViewHolder, @NonNull INativeAd nativeAd) {

        AdRendererHelper.addTextView(nativeViewHolder.titleView, nativeAd.getAdTitle());
        AdRendererHelper.addTextView(nativeViewHolder.summaryView, nativeAd.getAdBody());
        // A fresh MediaAdView and IconAdView are built on every render and replace the previous
        // children.
        MediaAdView mediaAdView = NativeViewsFactory.getMediaAdView(mContext);
        if (nativeViewHolder.mediaView != null) {
            // The view returned by extraContentViewAdd is fetched before the container is cleared
            // and added back after the new MediaAdView, so it becomes the later child.
            View view = extraContentViewAdd(nativeViewHolder.mediaView);
            nativeViewHolder.mediaView.removeAllViews();
            nativeViewHolder.mediaView.addView(mediaAdView);
            if (view != null) {
                nativeViewHolder.mediaView.addView(view);
            }
        }
        IconAdView iconView = new IconAdView(mContext);
        if (nativeViewHolder.iconView != null) {
            nativeViewHolder.iconView.removeAllViews();
            nativeViewHolder.iconView.addView(iconView);
        }
        AdRendererHelper.addCtaButton(nativeViewHolder.callToActionView, nativeAd.getAdCallToAction());

        // Title, summary, media and icon join the list only when the base-class clickability
        // checks allow; the call-to-action view is always added, even when the holder has none.
        List<View> clickableViews = new ArrayList<>();
        if (isTitleClickable(nativeViewHolder.titleView)) {
            clickableViews.add(nativeViewHolder.titleView);
        }
        if (isSummaryClickable(nativeViewHolder.summaryView)) {
            clickableViews.add(nativeViewHolder.summaryView);
        }
        if (isMediaClickable(mediaAdView)) {
            clickableViews.add(mediaAdView);
        }
        if (isIconClickable(iconView)) {
            clickableViews.add(iconView);
        }
        clickableViews.add(nativeViewHolder.callToActionView);

        // The AdChoices icon is placed before the views are registered with the ad.
        modifyAdChoices(nativeViewHolder, nativeAd);

        Logger.debug(TAG, "makeViewsClickable: " + nativeAd);
        nativeAd.registerViewForInteraction(nativeViewHolder.mainView, clickableViews);

        // The extra click listener is set after registration.
        setAdxClickListener(mContext, nativeAd, nativeViewHolder);
    }
}
