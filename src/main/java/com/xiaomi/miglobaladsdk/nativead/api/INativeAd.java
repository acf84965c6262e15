/*
 * Common contract that every loaded ad meets, whatever its network. AdRenderer.renderAdView reads
 * the title, body, call-to-action, icon and cover URLs, and then registers the layout through the
 * two-argument registerViewForInteraction. ICustomAd answers null for the object and type name and
 * false for the one-view registration, so adapters that extend it override only what their network
 * supports. Events come back through the nested single-method listener interfaces, each set by its
 * own setter.
 */
package com.xiaomi.miglobaladsdk.nativead.api;

import android.content.Context;
import android.view.View;

import com.xiaomi.miglobaladsdk.advalue.AdImpressValue;
import com.xiaomi.miglobaladsdk.nativead.streamad.AdRenderer;

import java.util.List;
import java.util.Map;

/** One loaded ad of any network: its content, its view and the listeners of its events. */
public interface INativeAd {
    String getAdTitle();
    String getAdBody();
    String getAdIconUrl();
    String getAdCoverImageUrl();
    String getAdCallToAction();
    double getAdStarRating();
    String getAdPackageName();
    String getAdSocialContext();
    String getCategoryName();
    String getAdEx();
    String getAdTypeName();
    /**
     * The network's own ad object; ICustomAd returns null unless an adapter overrides it.
     */
    Object getAdObject();
    long getAdId();
    int getAdWeight();
    int getAdPriorityIndex();
    Map<String, Integer> getDspWeight();
    String getDspPlacementID();
    String getMiPlacementID();
    String getAdmobRespnseId();
    void setAdmobRespnseId(String id);
    float getAudioDuration();
    boolean isNativeAd();
    boolean isOpenAd();
    boolean isBannerAd();
    boolean isNativeBannerAd();
    boolean isInterstitialAd();
    boolean isInterstitialAdFullScreen();
    boolean isDownLoadApp();
    boolean isTestAd();
    boolean hasExpired();
    double decryptMo();
    long getGetAdLatency();
    void setGetAdTime(long time);
    void setShowTime(long time);
    long getViewLatency();
    void setViewWhen(String viewWhen);
    View createAdView(Context context);
    View getAdView();
    AdRenderer getAdRenderer();
    /**
     * The overloads widen from the whole view, to explicit click targets, to extra trigger views.
     * The _withExtraReportParams variants take the same shapes plus a string map of report
     * parameters.
     */
    boolean registerViewForInteraction(View view);
    boolean registerViewForInteraction(View view, List<View> clickViews);
    boolean registerViewForInteraction(View view, List<View> clickViews, View... triggerViews);
    boolean registerViewForInteraction_withExtraReportParams(View view, Map<String, String> params);
    boolean registerViewForInteraction_withExtraReportParams(View view, List<View> clickViews, Map<String, String> params);
    boolean registerViewForInteraction_withExtraReportParams(View view, List<View> clickViews, Map<String, String> params, View... triggerViews);
    void unregisterView();
    /**
     * AdRenderer wires the layout's dislike view to the one-argument form. The two-argument form
     * carries a reason code, as IOnAdDislikedListener and InterstitialAdCallback.adDisliked also
     * do.
     */
    void dislikeAndReport(Context context);
    void dislikeAndReport(Context context, int reason);
    void setAdImpressValue(AdImpressValue value, int adSize);
    AdImpressValue getAdImpressValue();
    void setAudioResume();
    void setAudioPause();
    void setAdOnClickListener(IAdOnClickListener listener);
    void setImpressionListener(ImpressionListener listener);
    void setOnAdDislikedListener(IOnAdDislikedListener listener);
    void setOnAdDismissedListener(IOnAdDismissedListener listener);
    void setOnAdRewardedListener(IOnAdRewardedListener listener);
    void setOnAdCompletedListener(IOnAdCompletedListener listener);
    void setAdCloseListener(IOnAdCloseListener listener);
    void setBannerClosedListener(IOnBannerClosedListener listener);
    void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks);

    interface IAdOnClickListener { void onAdClick(INativeAd ad); }
    interface ImpressionListener { void onLoggingImpression(INativeAd ad); }
    interface IOnAdDislikedListener { void onAdDisliked(INativeAd ad, int reason); }
    interface IOnAdDismissedListener { void onAdDismissed(INativeAd ad); }
    interface IOnAdRewardedListener { void onAdRewarded(INativeAd ad); }
    interface IOnAdCompletedListener { void onAdCompleted(INativeAd ad); }
    interface IOnQuarterListener { void onQuartered(String quarter); }
    interface IOnAdCloseListener { void onAdClose(Context context, int type); }
    interface IOnBannerClosedListener { void onBannerClosed(); }

    /**
     * Playback events of a video ad, set through setVideoLifecycleCallbacks; onVideoMute takes a
     * mute flag.
     */
    interface VideoLifecycleCallbacks {
        void onVideoStart();
        void onVideoPause();
        void onVideoPlay();
        void onVideoMute(boolean mute);
        void onVideoEnd();
    }
}
