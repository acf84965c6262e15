package com.xiaomi.miglobaladsdk.nativead.streamad;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.miglobaladsdk.internal.config.StyleConfigResponse;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Renders a native ad into the layout of its position's style. This base renders any ad from its
 * texts and image URLs; network renderers extend it for ads that bring their own views.
 * Attribute keys of the style: "title", "summary", "icon", "media", "cta".
 */
public class AdRenderer {
    protected Map<String, StyleConfigResponse.Attribute> mAttributes;
    private NativeViewBinder binder;

    public View createAdView(Context context, NativeViewBinder nativeViewBinder) {
        binder = nativeViewBinder;
        return LayoutInflater.from(context).inflate(nativeViewBinder.layoutId, null, false);
    }

    public void renderAdView(View nativeView, INativeAd nativeAd, Map<String, StyleConfigResponse.Attribute> attributeConfig) {
        mAttributes = attributeConfig;
        bind(nativeView, nativeAd, nativeAd.getAdTitle(), nativeAd.getAdBody(), nativeAd.getAdCallToAction(),
                nativeAd.getAdIconUrl(), nativeAd.getAdCoverImageUrl());
    }

    /** Fills the layout with these contents and registers its clickable parts with the ad. */
    protected void bind(View nativeView, INativeAd nativeAd, String title, String body, String cta, String iconUrl, String mediaUrl) {
        NativeViewHolder holder = NativeViewHolder.fromAdViewBinder(nativeView, binder);
        modifyViewAttributes(holder);
        AdRendererHelper.addTextView(holder.titleView, title);
        AdRendererHelper.addTextView(holder.summaryView, body);
        AdRendererHelper.addCtaButton(holder.callToActionView, cta);
        Context context = nativeView.getContext();
        ImageView icon = image(context, holder.iconView, iconUrl);
        View extra = TextUtils.isEmpty(mediaUrl) ? null : extraContentViewAdd(holder.mediaView);
        ImageView media = image(context, holder.mediaView, mediaUrl);
        if (extra != null) {
            holder.mediaView.addView(extra);
        }
        List<View> clickableViews = new ArrayList<>();
        if (isTitleClickable(holder.titleView)) {
            clickableViews.add(holder.titleView);
        }
        if (isSummaryClickable(holder.summaryView)) {
            clickableViews.add(holder.summaryView);
        }
        if (isMediaClickable(media)) {
            clickableViews.add(media);
        }
        if (isIconClickable(icon)) {
            clickableViews.add(icon);
        }
        if (holder.callToActionView != null) {
            clickableViews.add(holder.callToActionView);
        }
        registerViews(nativeAd, holder.mainView, clickableViews);
        setAdxClickListener(context, nativeAd, holder);
    }

    /** Registers the layout and its clickable parts with the ad. */
    protected void registerViews(INativeAd nativeAd, View mainView, List<View> clickableViews) {
        nativeAd.registerViewForInteraction(mainView, clickableViews);
    }

    /** Renders any ad: the SDK's own renderer is the fallback after the network ones. */
    public boolean supports(INativeAd nativeAd) {
        return nativeAd != null;
    }

    private ImageView image(Context context, ViewGroup container, String url) {
        if (container == null || TextUtils.isEmpty(url)) {
            return null;
        }
        ImageView view = new ImageView(context);
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AdRendererHelper.loadImageView(view, url);
        return view;
    }

    private StyleConfigResponse.Attribute attribute(String key) {
        return mAttributes != null ? mAttributes.get(key) : null;
    }

    /** Text size (sp) and colour of title, summary and CTA from the style. */
    protected void modifyViewAttributes(NativeViewHolder holder) {
        style(holder.titleView, attribute("title"));
        style(holder.summaryView, attribute("summary"));
        style(holder.callToActionView, attribute("cta"));
    }

    private void style(TextView view, StyleConfigResponse.Attribute a) {
        if (view == null || a == null) {
            return;
        }
        if (a.size > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, a.size);
        }
        try {
            if (!TextUtils.isEmpty(a.color)) {
                view.setTextColor(Color.parseColor(a.color));
            }
        } catch (IllegalArgumentException ignored) {
        }
    }

    /** An open (splash) ad has no close control of its own: the host screen skips it. */
    protected void modifyOpenAdView(NativeViewHolder holder, Context context) {
        if (holder.dislikeView != null) {
            holder.dislikeView.setVisibility(View.GONE);
        }
    }

    /** Takes the extra content out of the media container so it survives the media refill. */
    protected View extraContentViewAdd(ViewGroup mediaView) {
        View extra = mediaView != null ? mediaView.findViewById(binder.extraContainerId) : null;
        if (extra != null && extra.getParent() instanceof ViewGroup) {
            ((ViewGroup) extra.getParent()).removeView(extra);
        }
        return extra;
    }

    private boolean clickable(View view, String key) {
        StyleConfigResponse.Attribute a = attribute(key);
        return view != null && a != null && a.interaction;
    }

    protected boolean isTitleClickable(View view) {
        return clickable(view, "title");
    }

    protected boolean isSummaryClickable(View view) {
        return clickable(view, "summary");
    }

    protected boolean isMediaClickable(View view) {
        return clickable(view, "media");
    }

    protected boolean isIconClickable(View view) {
        return clickable(view, "icon");
    }

    /** The "x" of the ad: a tap dislikes it, which closes it. */
    protected void setAdxClickListener(final Context context, final INativeAd nativeAd, NativeViewHolder holder) {
        if (holder.dislikeView != null) {
            holder.dislikeView.setOnClickListener(v -> nativeAd.dislikeAndReport(context));
        }
    }
}
