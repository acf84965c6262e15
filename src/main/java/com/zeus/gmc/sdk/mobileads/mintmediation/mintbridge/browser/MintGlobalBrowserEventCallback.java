package com.zeus.gmc.sdk.mobileads.mintmediation.mintbridge.browser;

import androidx.annotation.Nullable;

/**
 * Receives the events that MintGlobalBrowserAdControllerImpl decodes from AdInterface maps. Any
 * String argument can be null: a missing key, a null map or a non-String value all become null.
 * The controller keeps only a weak reference to an implementation. The app must therefore hold its
 * own strong reference, or events stop arriving once the listener is collected. Banner events
 * carry a placement ID, interstitial and rewarded events carry a scene, and load events carry only
 * the ad ID.
 */
public interface MintGlobalBrowserEventCallback {
    /**
     * banner加载回调
     *
     * @param e_common_ad_id        广告ID
     * @param e_common_placement_id 广告位ID
     */
    void bannerOnLoad(String e_common_ad_id, String e_common_placement_id);

    /**
     * 展示回调
     *
     * @param e_common_ad_id        广告ID
     * @param e_common_placement_id 广告位ID
     */
    void bannerOnShow(String e_common_ad_id, String e_common_placement_id);

    /**
     * 点击回调
     *
     * @param e_common_ad_id        广告ID
     * @param e_common_placement_id 广告位ID
     */
    void bannerOnClick(String e_common_ad_id, String e_common_placement_id);

    /**
     * 回调失败
     *
     * @param e_common_ad_id        广告ID
     * @param e_common_placement_id 广告位ID
     * @param e_common_message      提示信息
     */
    void bannerOnError(String e_common_ad_id, String e_common_placement_id, String e_common_message);


    /**
     * 插屏展示回调
     *
     * @param e_common_ad_id 广告ID
     * @param e_common_scene 场景ID
     */
    void interstitialAdShow(String e_common_ad_id, @Nullable String e_common_scene);

    /**
     * 插屏加载回调
     *
     * @param e_common_ad_id 广告ID
     */
    void interstitialAdOnLoad(String e_common_ad_id);

    /**
     * 插屏展示失败回调
     *
     * @param e_common_ad_id  广告ID
     * @param e_common_scene  场景ID
     * @param e_common_message 提示信息
     */
    void interstitialAdShowFailed(String e_common_ad_id, @Nullable String e_common_scene, String e_common_message);

    /**
     * 插屏点击回调
     *
     * @param e_common_ad_id 广告ID
     * @param e_common_scene 场景ID
     */
    void interstitialAdClick(String e_common_ad_id, @Nullable String e_common_scene);

    /**
     * 插屏关闭回调
     *
     * @param e_common_ad_id 广告ID
     * @param e_common_scene 场景ID
     */
    void interstitialAdClose(String e_common_ad_id, @Nullable String e_common_scene);


    /**
     * 视屏加载回调
     *
     * @param e_common_ad_id 广告ID
     */
    void rewardedVideoAdOnLoad(String e_common_ad_id);

    /**
     * 视频展示失败回调
     *
     * @param e_common_ad_id  广告ID
     * @param e_common_scene  场景ID
     * @param e_common_message 提示信息
     */
    void rewardedVideoAdShowFailed(String e_common_ad_id, @Nullable String e_common_scene, String e_common_message);

    /**
     * 视屏展示回调
     *
     * @param e_common_ad_id 广告ID
     * @param e_common_scene 场景ID
     */
    void rewardedVideoAdShow(String e_common_ad_id, @Nullable String e_common_scene);
    /**
     * 视屏奖励回调
     *
     * @param e_common_ad_id 广告ID
     * @param e_common_scene 场景ID
     */
    void rewardedVideoAdOnReward(String e_common_ad_id, @Nullable String e_common_scene);

    /**
     * 视屏点击回调
     *
     * @param e_common_ad_id 广告ID
     * @param e_common_scene 场景ID
     */
    void rewardedVideoAdClick(String e_common_ad_id, @Nullable String e_common_scene);

    /**
     * 视屏关闭回调
     *
     * @param e_common_ad_id 广告ID
     * @param e_common_scene 场景ID
     */
    void rewardedVideoAdClose(String e_common_ad_id, @Nullable String e_common_scene);

}
