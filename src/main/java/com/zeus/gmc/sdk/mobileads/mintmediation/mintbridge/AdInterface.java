/*
 * Declares the bridge contract through which a caller drives banner, interstitial and rewarded
 * video ads using string-keyed parameter maps. Results come back through the nested
 * AdInterfaceCallback, with one method per format and event. The init, create, show and hide
 * methods are annotated @MainThread, while destroy and the availability checks carry no thread
 * annotation. The EXTRA_ constants name map keys, grouped as common, banner and init.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.mintbridge;

import android.content.Context;

import androidx.annotation.MainThread;

import java.util.Map;

public interface AdInterface {

    /**
     * Three ad type codes, one per format that the create, show and destroy method families
     * handle.
     */
    int AD_TYPE_BANNER = 1;
    int AD_TYPE_INTERSTITIAL = 2;
    int AD_TYPE_VIDEO = 3;

    /**
     * init ad sdk
     */
    @MainThread
    void init(Context context, Map<String, Object> params);

    /**
     * 创建 view
     */
    @MainThread
    String createBanner(Map<String, Object> params);

    /**
     * 创建 view
     */
    @MainThread
    String createInterstitial(Map<String, Object> params);

    /**
     * 创建 view
     */
    @MainThread
    String createRewardedVideo(Map<String, Object> params);

    /**
     * 加载 banner 前需要创建 banner view
     */
    @MainThread
    String showBanner(Map<String, Object> params);

    /**
     * 展示 Interstitial
     */
    @MainThread
    String showInterstitial(Map<String, Object> params);

    /**
     * 展示激励视频
     */
    @MainThread
    String showRewardedVideo(Map<String, Object> params);

    /**
     * 隐藏 banner 广告
     */
    @MainThread
    String hideBanner(Map<String, Object> params);

    /**
     * Deprecated, as is hideRewardedVideo, so banners are the only format with a non-deprecated
     * hide method.
     */
    @Deprecated
    @MainThread
    String hideInterstitial(Map<String, Object> params);

    @Deprecated@MainThread
    String hideRewardedVideo(Map<String, Object> params);


    /**
     * 销毁
     */
    void destroy();

    /**
     * 释放 Banner
     */
    void destroyBanner(Map<String, Object> params);

    /**
     * 释放 Interstitial
     */
    void destroyInterstitial(Map<String, Object> params);

    /**
     * 释放 RewardedVideo
     */
    void destroyRewardedVideo(Map<String, Object> params);

    /**
     * 视频是否准备完毕
     */
    boolean isRewardedVideoAvailable(Map<String, Object> params);

    /**
     * 插屏是否准备完毕
     */
    boolean isInterstitialAvailable(Map<String, Object> params);

    /**
     * Banner placement codes 1 to 3; these are separate from the AD_TYPE codes even though they
     * share the same values.
     */
    int BANNER_POSITION_TOP = 1;
    int BANNER_POSITION_BOTTOM = 2;
    int BANNER_POSITION_CENTER = 3;

    //*************************common******************************
    String EXTRA_ACTIVITY = "e_common_activity";
    String EXTRA_PLACEMENT_ID = "e_common_placement_id";
    String EXTRA_SCENE = "e_common_scene";
    String EXTRA_AD_ID = "e_common_ad_id";
    String EXTRA_AD_TYPE = "e_common_ad_type";
    String EXTRA_CODE = "e_common_code";
    String EXTRA_MESSAGE = "e_common_message";
    //*************************banner******************************
    String EXTRA_BANNER_POSITION = "e_banner_gravity";
    /**
     * Banner width and height are passed as two separate keys rather than as one size value.
     */
    String EXTRA_BANNER_SIZE_WIDTH = "e_banner_ad_size_width";
    String EXTRA_BANNER_SIZE_HEIGHT = "e_banner_ad_size_height";
    //*************************init********************************
    String EXTRA_INIT_CHANNEL = "e_init_channel";
    /**
     * Keys read from the params map passed to init.
     */
    String EXTRA_INIT_APP_KEY = "e_init_app_key";
    String EXTRA_INIT_BANNER_PID = "e_init_banner_pid";
    String EXTRA_INIT_GDPR_CONSENT = "e_init_gdpr_consent";
    String EXTRA_INIT_USER_EXPERIENCE = "e_init_user_experience";
    String EXTRA_INIT_US_PRIVACY_LIMIT = "e_init_us_privacy_limit";
    String EXTRA_INIT_ENABLE_LOG = "e_init_enable_log";
    String EXTRA_INIT_USER_GENDER = "e_init_user_gender";
    String EXTRA_INIT_USER_AGE = "e_init_user_age";
    String EXTRA_INIT_CUSTOM_DEVICE_ID = "e_init_custom_device_id";
    //*************************callback****************************

    interface AdInterfaceCallback {

        /**
         * banner
         */
        void bannerOnLoad(Map<String, Object> messageBundle);

        /**
         * Banner load errors have a dedicated, non-deprecated callback, unlike interstitial and
         * rewarded video, whose load-error methods are deprecated.
         */
        void bannerOnLoadError(Map<String, Object> messageBundle);

        void bannerOnShow(Map<String, Object> messageBundle);

        void bannerOnClick(Map<String, Object> params);

        /**
         * interstitial
         */
        void interstitialOnLoad(Map<String, Object> messageBundle);

        /**
         * Deprecated, which leaves interstitialShowFailed as the failure callback for this format.
         */
        @Deprecated
        void interstitialOnLoadError(Map<String, Object> messageBundle);

        void interstitialShowFailed(Map<String, Object> messageBundle);

        void interstitialOnShow(Map<String, Object> messageBundle);

        void interstitialOnClick(Map<String, Object> messageBundle);

        void interstitialOnCLose(Map<String, Object> messageBundle);

        /**
         * rewarded video
         */
        void rewardedVideoOnLoad(Map<String, Object> messageBundle);

        /**
         * Deprecated like its interstitial counterpart, which leaves rewardedVideoShowFailed as
         * the failure callback.
         */
        @Deprecated
        void rewardedVideoOnLoadError(Map<String, Object> messageBundle);

        void rewardedVideoShowFailed(Map<String, Object> messageBundle);

        void rewardedVideoOnShow(Map<String, Object> params);

        void rewardedVideoOnClick(Map<String, Object> params);

        void rewardedVideoOnClose(Map<String, Object> messageBundle);

        /**
         * Only rewarded video has a reward callback, alongside the show, click and close events it
         * shares with interstitials.
         */
        void rewardedVideoOnReward(Map<String, Object> messageBundle);

    }

}
