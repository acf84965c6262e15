/*
 * Abstract base for ad objects: adapter subclasses fill in the creative's text, image URLs, flags
 * and placement IDs through setters, and callers read them through the interface getters.
 * Listeners sit in fields, and most notify methods forward one event directly to its listener when
 * one is set; the full-screen dismissal is instead posted through ThreadHelper. A weak link to a
 * NativeAdManagerInternal lets unregisterView remove the ad from that manager. Creation, fetch and
 * show timestamps feed the expiry check and the latency getters, while interaction, rendering and
 * pricing methods return fixed defaults here.
 */
package com.xiaomi.miglobaladsdk.nativead.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.miglobaladsdk.advalue.AdImpressValue;
import com.xiaomi.miglobaladsdk.internal.nativemanager.NativeAdManagerInternal;
import com.xiaomi.miglobaladsdk.nativead.streamad.AdRenderer;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import com.fenririx.Logger;

import com.fenririx.play.helper.ThreadHelper;

public abstract class BaseNativeAd extends ICustomAd{

    /**
     * Used as the log tag by the response-ID getter and by the view and renderer getters below.
     */
    public static final String RENDERER = "MyRenderer";

    /**
     * String keys published for use as map keys elsewhere; no code in this class reads any of
     * them.
     */
    public static final String KEY_EXTRA_OBJECT = "extra_object";
    public static final String KEY_LAUNCHER_ACTIVITY = "launcher_activity";
    public static final String KEY_IS_ASYNC = "isAsync";
    public static final String KEY_LOAD_SIZE = "load_size";
    public static final String KEY_APP_ID = "appid";
    public static final String KEY_REPORT_PKGNAME = "report_pkg_name";
    public static final String KEY_PLACEMENT_ID = "placementid";
    public static final String KEY_LID = "lid";
    public static final String KEY_DCID = "dcid";
    public static final String KEY_IS_AUDIO = "is_audio";
    public static final String KEY_AUDIO_TYPE = "audio_type";


    public static final String KEY_LOAD_CONFIG_ADAPTER = "load_config_adapter";
    public static final String KEY_CACHE_TIME = "cache_time";
    public static final String KEY_WEBVIEW_SUPPORTED = "support_webview";
    public static final String KEY_NATIVE_MEDIA_ASPECT_RATIO = "native_media_aspect_ratio";
    public static final String KEY_MOPUB_NATIVE_RENDER = "mopub_native_render";
    public static final String KEY_CONTAINER_WIDTH = "container_width";
    public static final String KEY_CONTAINER_HEIGHT = "container_height";
    public static final String KEY_IS_NON_PERSONALIZED_AD = "is_non_personalized_ad";
    public static final String KEY_POSITIONID = "positionid";
    public static final String KEY_EXCEPT_PACKAGES = "except_packages";
    public static final String KEY_SUB_POSITION_ID = "sub_position_id";
    public static final String KEY_IS_INSTREAM = "is_instream";
    public static final String KEY_IS_ICON_NATIVE = "is_icon_native";
    public static final String KEY_IS_OPEN_AD = "isOpenAd";
    public static final String KEY_EXTRA_GAID = "extra_gaid";
    public static final String KEY_IS_INTERSTITIAL_AD = "isInterstitialAd";
    public static final String KEY_IS_BANNER = "is_banner";
    public static final String KEY_IS_ADAPTIVE_BANNER = "is_adaptivebanner";
    public static final String KEY_IS_NATIVE_BANNER = "is_native_banner";
    public static final String KEY_BANNER_AD_SIZES = "banner_ad_sizes";

    public static final String KEY_RCV_REPORT_RES = "rcv_report_res";


    public static final String KEY_LOAD_LIST = "ad_load_list";

    public static final String KEY_VIEW_WHEN = "viewWhen";
    public static final String KEY_PRELOAD_WHEN = "preLoadWhen";
    public static final String KEY_LOAD_WHEN = "loadWhen";
    public static final String KEY_USER_ACTION = "userAction";
    public static final String KEY_PAY_LOAD = "payLoad";
    public static final String KEY_FLOOR_PRICE = "floorPrice";
    public static final String KEY_IMG_WIDTH = "imgWidthFromMedia";
    public static final String KEY_CONFIG_BUCKETID = "configBucketId";

    public static final String KEY_MEDIA_EXPLDS = "mediaExplds";

    public static final String KEY_CHECK_VIEW = "cm_check_view";

    public static final String KEY_AD_CONTAINER_VIEW = "ad_container_view";
    public static final String KEY_AD_LOADING_VIEW = "ad_loading_view";
    public static final String KEY_AD_TYPE_NAME = "ad_type_name";

    /**
     * Negative default returned by getAdValue when a subclass supplies no price.
     */
    public static final double ADMOB_PRICE_NO_PAID = -1.0d;


    private long adId;
    private String title;
    private String adBody;
    private String coverImageUrl;
    private String iconUrl;
    private String callToAction;
    private String landingPageUrl;
    private String categoryName;
    private double starRating;
    private String adEx;
    private boolean isDownloadApp = false;
    private boolean isTestAd = false;
    private String packageName;
    private String dspPlacementId;
    private String miPlacementId;
    private boolean isBannerAd = false;
    private List extPics;
    private String socialContext;
    private boolean isNativeBannerAd;
    private boolean isOpenAd = false;
    private boolean isInterstitialAd = false;
    private boolean isInterstitialAdFullScreen = false;
    /**
     * Protected so subclasses can read or fill it directly; getExtraReportParams returns this same
     * map, not a copy.
     */
    protected Map<String, String> mExtraReportParams;
    /**
     * Zero means no fetch time was recorded, and getGetAdLatency then reports 0 instead of the
     * whole epoch time.
     */
    private long getAdTime;
    /**
     * Zero counts as unset, so getViewLatency returns 0 until setShowTime is called with a real
     * timestamp.
     */
    private long showTime; //广告曝光时间
    /**
     * Stored as a raw Map and handed back as Map<String, Integer> by getDspWeight; the setter
     * keeps the caller's map reference.
     */
    private Map dspWeight;

    private int priorityIndex;
    private String admobResponseId;

    /**
     * Each listener stays null until its setter is called; every notify method that uses one
     * checks for null first, so events raised before registration are dropped.
     */
    private VideoLifecycleCallbacks videoCallbacks;
    private IAdOnClickListener clickListener;
    private ImpressionListener impressionListener;
    private IOnAdDismissedListener dismissedListener;
    private IOnAdRewardedListener rewardedListener;
    private IOnAdCompletedListener completedListener;
    private IOnQuarterListener quarterListener;
    private IOnAdCloseListener closeListener;


    /**
     * Weak, so holding an ad does not keep its manager alive; stays null until setAdManager
     * receives a non-null manager.
     */
    private WeakReference adManagerRef;

    /**
     * Captured when the object is constructed; hasExpired measures age from here, and no setter
     * moves it.
     */
    private long createTime = System.currentTimeMillis();  //广告创建时间
    /**
     * With the default 0, hasExpired returns true as soon as it is called, since any non-negative
     * age is >= 0; setCacheTime must be called for the ad to count as fresh.
     */
    private long cacheTime = 0;  //广告缓存时长
    private int adWeight;

    @Override
    public boolean isNativeAd() {
        return false;
    }

    @Override
    public boolean isOpenAd() {
        return isOpenAd;
    }

    @Override
    public long getAdId() {
        return adId;
    }

    public void setAdId(@Nullable long id) {
        this.adId = id;
    }

    @Override
    public int getAdWeight(){
        return adWeight;
    }

    public void setAdWeight(int adWeight){
        this.adWeight= adWeight;
    }

    @Override
    public void setAdCloseListener(IOnAdCloseListener onAdCloseListener) {
        this.closeListener = onAdCloseListener;
    }

    @Override
    public String getAdTitle() {
        return this.title;
    }

    @Override
    public void setViewWhen(String s) {

    }

    @Override
    public String getAdBody() {
        return this.adBody;
    }

    @Override
    public float getAudioDuration() {
        return 0;
    }

    @Override
    public String getAdIconUrl() {
        return this.iconUrl;
    }

    @Override
    public String getAdCoverImageUrl() {
        return this.coverImageUrl;
    }

    @Override
    public String getAdCallToAction() {
        return this.callToAction;
    }

    @Override
    public double getAdStarRating() {
        return this.starRating;
    }

    @Override
    public String getAdPackageName() {
        return this.packageName;
    }

    @Override
    public String getAdSocialContext() {
        return this.socialContext;
    }

    @Override
    public boolean isInterstitialAd() {
        return this.isInterstitialAd;
    }

    @Override
    public boolean isInterstitialAdFullScreen() {
        return this.isInterstitialAdFullScreen;
    }

    @Override
        public boolean isNativeBannerAd() {
        return this.isNativeBannerAd;
    }



    @Override
    public int getAdPriorityIndex() {
        return priorityIndex;
    }

    /**
     * Only stores the index; getAdPriorityIndex returns it unchanged and nothing here orders ads
     * by it.
     */
    public void setAdPriorityIndex(int index) {
        priorityIndex = index;
    }


    @Override
    public void setOnAdDislikedListener(@Nullable IOnAdDislikedListener listener) {
    }

    @Override
    public void setOnAdDismissedListener(@Nullable IOnAdDismissedListener listener) {
        this.dismissedListener = listener;
    }

    @Override
    public void setOnAdRewardedListener(@Nullable IOnAdRewardedListener listener) {
        this.rewardedListener = listener;
    }

    @Override
    public void setOnAdCompletedListener(@Nullable IOnAdCompletedListener listener) {
        this.completedListener = listener;
    }



    /**
     * Reads dismissedListener once when the posted task runs; if it was cleared meanwhile, the
     * event is dropped.
     */
    private void dispatchDismissed(INativeAd nativeAd){
        IOnAdDismissedListener listener = dismissedListener;
        if (listener != null) {
            listener.onAdDismissed(nativeAd);
        }
    }

    /**
     * Unregisters even when no dismissal listener is set, so a dismissed full-screen ad is always
     * detached from its manager.
     */
    public void notifyFullScreenAdDismiss(INativeAd nativeAd){
        if(dismissedListener != null){
            // The callback is handed to ThreadHelper.post instead of being called directly. Unlike
            // the other notify methods, it may run after this method and unregisterView have
            // returned.
            ThreadHelper.post(() -> {
                dispatchDismissed(nativeAd);
            });
        }
        // Runs before the posted callback is guaranteed to have run, so the listener may receive
        // an ad already removed from its manager.
        unregisterView();
    }

    /**
     * Calls the listener synchronously on the caller's thread; without a listener the reward event
     * is dropped.
     */
    public void notifyRewardedAdRewarded(INativeAd INativeAd) {
        if (rewardedListener != null) {
            rewardedListener.onAdRewarded(INativeAd);
        }
    }

    /**
     * Same direct dispatch as the reward path, but to the completion listener, which is registered
     * separately.
     */
    public void notifyRewardedAdCompleted(INativeAd INativeAd) {
        if (completedListener != null) {
            completedListener.onAdCompleted(INativeAd);
        }
    }

    public void setOnQuarterListener(@Nullable IOnQuarterListener listener) {
        this.quarterListener = listener;
    }

    /**
     * The quarter string is passed through unchanged; this class does not check its value.
     */
    public void notifyQuarterReached(String quarter) {
        if (quarterListener != null) {
            quarterListener.onQuartered(quarter);
        }
    }

    /**
     * The base version registers nothing and reports false; the varargs and Activity overloads
     * below behave the same.
     */
    @Override
    public boolean registerViewForInteraction(View containerView, List<View> clickView) {
        return false;
    }

    @Override
    public boolean registerViewForInteraction(View containerView, @Nullable List<View> clickView, View... triggerView) {
        return false;
    }

    @Override
    public void setVideoLifecycleCallbacks(@Nullable INativeAd.VideoLifecycleCallbacks videoLifecycleCallbacks) {
        this.videoCallbacks = videoLifecycleCallbacks;
    }

    /**
     * Forwards the given ad, which may be null, straight to the impression listener.
     */
    public void notifyNativeAdImpression(@Nullable INativeAd INativeAd) {
        if (impressionListener != null) {
            impressionListener.onLoggingImpression(INativeAd);
        }
    }


    public void notifyNativeAdClick(@Nullable INativeAd INativeAd) {
        if (clickListener != null) {
            clickListener.onAdClick(INativeAd);
        }
    }

    /**
     * Forwards the context and type unchanged to the listener set through setAdCloseListener.
     */
    public void notifyAdDislike(Context context, int type){
        if (closeListener != null) {
            closeListener.onAdClose(context, type);
        }
    }

    /**
     * Ignores the error code and message and informs no listener; it only detaches the ad from its
     * manager via unregisterView.
     */
    public void notifyAdImpressionFailed(INativeAd INativeAd, int error, String msg){
        unregisterView();
    }

    /**
     * Video events go to the single callbacks object from setVideoLifecycleCallbacks; each notify
     * call maps to one callback method, and nothing here tracks play state or event order.
     */
    public void notifyVideoStart() {
        if (videoCallbacks != null) {
            videoCallbacks.onVideoStart();
        }
    }



    public void notifyVideoPause() {
        if (videoCallbacks != null) {
            videoCallbacks.onVideoPause();
        }
    }

 
    public void notifyVideoPlay() {
        if (videoCallbacks != null) {
            videoCallbacks.onVideoPlay();
        }
    }

    /**
     *
     * @param isMute true mute, false unmute
     */
    public void notifyVideoMute(boolean isMute) {
        if (videoCallbacks != null) {
            videoCallbacks.onVideoMute(isMute);
        }
    }

    public void notifyVideoEnd() {
        if (videoCallbacks != null) {
            videoCallbacks.onVideoEnd();
        }
    }

    @Override
    public boolean isDownLoadApp() {
        return this.isDownloadApp;
    }

    @Override
    public boolean isTestAd() {
        return this.isTestAd;
    }

    @Override
    public boolean isBannerAd(){
        return this.isBannerAd;
    }

    @Override
    public void setBannerClosedListener(IOnBannerClosedListener listener) {
    }


    @Override
    public void setAdImpressValue(AdImpressValue adImpressValue, int adSize) {
    }

    @Override
    public AdImpressValue getAdImpressValue() {
        return null;
    }

    @Override
    public Map<String, Integer> getDspWeight() {
        return dspWeight;
    }

    public void setDspWeight(Map<String, Integer> dspWeight) {
        this.dspWeight = dspWeight;
    }

    public List<String> getExtPics(){
        return this.extPics;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through getExtPics.
     */
    public void setExtPics(List<String> pics){
        this.extPics = pics;
    }

    public void setIsNativeBannerAd(boolean isNativeBannerAd) {
        this.isNativeBannerAd = isNativeBannerAd;
    }

    public void setAdStarRate(double starRate){
        this.starRating = starRate;
    }

    public void setIsDownloadApp(boolean isDownloadApp) {
        this.isDownloadApp = isDownloadApp;
    }

    public void setIsTestAd(boolean isTestAd) {
        this.isTestAd = isTestAd;
    }

    public void setBannerAd(boolean isBannerAd) {
        this.isBannerAd = isBannerAd;
    }

    public void setInterstitialAd(boolean isInterstitialAd) {
        this.isInterstitialAd = isInterstitialAd;
    }

    public void setInterstitialAdFullScreen(boolean isInterstitialAdFullScreen) {
        this.isInterstitialAdFullScreen = isInterstitialAdFullScreen;
    }

    public void setOpenAd(boolean isOpenAd) {
        this.isOpenAd = isOpenAd;
    }

    public void setTitle(@NonNull String title) {
        this.title = title;
    }

    public void setAdBody(@Nullable String body) {
        this.adBody = body;
    }

    public void setAdIconUrl(@NonNull String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setAdCoverImageUrl(@NonNull String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public void setAdCallToAction(@Nullable String callToAction) {
        this.callToAction = callToAction;
    }

    public void setPackageName(@NonNull String packageName) {
        this.packageName = packageName;
    }

    public void setAdSocialContext(@Nullable String socialContext){
        this.socialContext = socialContext;
    }



    public void setLandingPageUrl(@NonNull String landingPageUrl) {
        this.landingPageUrl = landingPageUrl;
    }

    public void setCategoryName(@NonNull String categoryName) {
        this.categoryName = categoryName;
    }

    public void setMiPlacementID(String placementId) {
        this.miPlacementId = placementId;
    }

    public void setDspPlacementID(String dspPlacementId) {
        this.dspPlacementId = dspPlacementId;
    }

    


    public String getLandingPageUrl() { return this.landingPageUrl; }

    
    @Override
    public String getCategoryName() {
        return this.categoryName;
    }

    @Override
    public String getAdmobRespnseId() {
        // Logs the stored ID at debug level on every read, including when it is still null.
        Logger.debug(RENDERER, "getAdmobRespnseId: " + admobResponseId);
        return this.admobResponseId;
    }


    @Override
    public void setAdmobRespnseId(String admobRespnseId) {
        this.admobResponseId = admobRespnseId;
    }


    @Override
    public String getDspPlacementID(){
        return this.dspPlacementId;
    }

    @Override
    public String getMiPlacementID(){
        return this.miPlacementId;
    }


    @Override
    public boolean registerViewForInteraction_withExtraReportParams(View view, @Nullable List<View> clickViews, @Nullable Map<String, String> extraReportParams, View... triggerView) {
        return false;
    }


    /**
     * remove this ad from its ad manager
     */
    @Override
    @CallSuper
    public void unregisterView() {
        // Overrides must call super, as the @CallSuper annotation requires, or the ad stays
        // registered with its manager.
        releaseAdManager();
    }

    /**
     * Does nothing when no manager was ever set or the manager has been garbage-collected;
     * otherwise asks that manager to remove this ad.
     */
    private void releaseAdManager() {
        if (adManagerRef != null) {
            // The reference is raw, so the stored object is cast back; setAdManager only ever
            // stores a NativeAdManagerInternal.
            NativeAdManagerInternal adManager = (NativeAdManagerInternal)adManagerRef.get();
            if (adManager != null) {
                adManager.removeAd(this);
            }
        }
    }

    /**
     * get the realtagID
     */
    public String getRealTagID() {
        return null;
    }

    /**
     * Mark the ad as dislike
     */
    @Override
    public void dislikeAndReport(Context context) {

    }

    /**
     * Mark the ad as dislike, and choose different reason type to report
     */
    @Override
    public void dislikeAndReport(Context context, int reason) {

    }

    /**
     * Set the ad's callback for ad clicked event
     */
    @Override
    public void setAdOnClickListener(@Nullable IAdOnClickListener adClickCallback) {
        this.clickListener = adClickCallback;
    }

    @Override
    public void setAudioResume() {

    }

    @Override
    public void setAudioPause() {

    }

    public void setAdManager(NativeAdManagerInternal adManager) {
        // A null manager leaves any earlier link in place rather than clearing it.
        if(adManager == null)
            return;
        // Replaces the previous link, so releaseAdManager only ever reaches the most recently set
        // manager.
        this.adManagerRef = new WeakReference(adManager);
    }

    @Override
    public void setImpressionListener(@Nullable ImpressionListener adImpressionCallback) {
        this.impressionListener = adImpressionCallback;
    }

    @Nullable
    @Override
    public String getAdEx() {
        return this.adEx;
    }

    /**
     * get custom extra report params
     */
    @Nullable
    public Map<String, String> getExtraReportParams() {
        return this.mExtraReportParams;
    }

    public void setExtraReportParams(Map<String, String> extraReportParams) {
        mExtraReportParams = extraReportParams;
    }

    public void setAdEx(@Nullable String adEx) {
        this.adEx = adEx;
    }

    @Nullable
    public String  getRawString(int index) {
        // Returns an empty string for every index; the index is not checked.
        return "";
    }


    public int isLocalAd() {
        return -1;
    }

    @Override
    public long getGetAdLatency() {
        // Elapsed milliseconds since setGetAdTime: set to 10000 with the clock at 10250 gives 250,
        // and an unset 0 gives 0.
        return getAdTime != 0 ? System.currentTimeMillis() - getAdTime : 0;
    }

    @Override
    public void setGetAdTime(long getAdTime){
        this.getAdTime = getAdTime;
    }


    @Override
    public void setShowTime(long showTime){
        this.showTime = showTime;
    }


    @Override
    public long getViewLatency() {
        // Same formula from the show timestamp: set to 5000 and read at 7000 gives 2000 ms since
        // showing.
        return showTime != 0 ? System.currentTimeMillis() - showTime : 0;
    }

    public void setCacheTime(long cacheTime){
        this.cacheTime = cacheTime;
    }

    @Override
    public boolean hasExpired(){
        // Compares age in milliseconds with the cache window: created at 1000 with cacheTime
        // 30000, the ad is fresh at 30999 (29999 < 30000) and expired from 31000 on.
        return System.currentTimeMillis() - createTime >= cacheTime;
    }


    /**
     * 取给dsk 的广告价格,本地广告返回值 <= 0
     */
    @Override
    public double decryptMo() {
        return 0d;
    }

    /**
     * 取给adsdk的广告价格,默认返回-1
     */
    public double getAdValue() {
        // Returns the no-price constant; a subclass with a real price overrides it.
        return ADMOB_PRICE_NO_PAID;
    }

    /**
     * 获取交易币种
     */
    public String getAdCurrencyCode() {
        // The same code for every ad unless a subclass overrides it.
        return "USD";
    }

    @Override
    public View createAdView(Context context) {
        // Logs under the renderer tag and returns null, so callers get no view unless a subclass
        // builds one.
        Logger.info(RENDERER, "BaseNativeAd createAdView");
        return null;
    }

    @Override
    public View getAdView() {
        Logger.info(RENDERER, "BaseNativeAd getAdView");
        return null;
    }

    @Override
    public AdRenderer getAdRenderer() {
        // Like createAdView and getAdView, supplies nothing here and only logs the call.
        Logger.info(RENDERER, "BaseNativeAd getAdRenderer");
        return null;
    }


    public boolean registerViewForInteraction(Activity activity) {
        return false;
    }

    @Override
    public boolean registerViewForInteraction_withExtraReportParams(View view, List<View> list, Map<String, String> map) {
        // These shorter overloads, without trigger views, also return false and do not use the
        // extra report params.
        return false;
    }

    @Override
    public boolean registerViewForInteraction_withExtraReportParams(View view, Map<String, String> map) {
        return false;
    }
}
