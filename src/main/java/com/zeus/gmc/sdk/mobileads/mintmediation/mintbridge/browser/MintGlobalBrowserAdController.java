package com.zeus.gmc.sdk.mobileads.mintmediation.mintbridge.browser;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 广告接口
 */
public interface MintGlobalBrowserAdController {

    /**
     * SDK初始化
     *
     * @param Activity                       上下文
     * @param bannerPlacementId              banner广告位ID
     * @param mintGlobalBrowserEventCallback 事件回调
     */
    void init(Activity Activity, String bannerPlacementId,
              MintGlobalBrowserEventCallback mintGlobalBrowserEventCallback);

    /**
     * SDK初始化
     *
     * @param Activity                       上下文
     * @param appKey                         应用的 app key
     * @param isUserGdpr                     用户是否已给出 gdpr 授权
     * @param Channel                        渠道号
     * @param bannerPlacementId              banner广告位ID
     * @param mintGlobalBrowserEventCallback 事件回调
     */
    void init(Activity Activity, String appKey, boolean isUserGdpr, String Channel, String bannerPlacementId,
              MintGlobalBrowserEventCallback mintGlobalBrowserEventCallback);

    /**
     * Only this overload carries the advanced options: log switch, gender, age, US privacy limit,
     * user experience and custom device ID. Options never set on the builder stay null and are
     * passed on as null. The two shorter overloads send logging off and every advanced option as
     * null. The first also sends a null app key and channel, with GDPR consent true. The callback
     * is held only weakly, so the caller must keep its own reference for events to arrive. Calling
     * any init again replaces the earlier callback.
     */
    void init(@NonNull InitOptions initOptions, String bannerPlacementId,
              MintGlobalBrowserEventCallback mintGlobalBrowserEventCallback);

    /**
     * 创建banner广告
     *
     * @param adUnitId          广告单元ID
     * @param placementId       广告位ID
     * @param activity          所在的Activity
     * @param width             Dp单位
     * @param height            Dp单位
     * @param nativePosition    显示位置
     * @return 广告ID
     */
    @SuppressWarnings("unused")
    String createBannerAd(@NonNull String adUnitId,
                          @NonNull String placementId,
                          @NonNull Activity activity,
                          int width,
                          int height,
                          int nativePosition);

    /**
     * 创建banner广告
     *
     * @param adUnitId          广告单元ID
     * @param placementId       广告位ID
     * @param activity          所在的Activity
     * @return 广告ID
     */
    @SuppressWarnings("unused")
    String createBannerAd(@NonNull String adUnitId,
                          @NonNull String placementId,
                          @NonNull Activity activity);

    /**
     * 展示banner广告
     *
     * @param adId 广告ID
     */
    @SuppressWarnings("unused")
    String showBannerAd(@NonNull String adId);

    /**
     * 隐藏banner广告
     *
     * @param adId 广告ID
     */
    @SuppressWarnings("unused")
    String hideBanner(@NonNull String adId);

    /**
     * 销毁banner广告
     *
     * @param adId 广告ID
     */
    @SuppressWarnings("unused")
    void destroyBanner(@NonNull String adId);

    /**
     * 创建插屏广告
     *
     * @param adUnitId 广告单元ID
     * @param scene    场景
     * @return 插屏广告ID
     */
    @SuppressWarnings("unused")
    String createInterstitial(@NonNull String adUnitId, @Nullable String scene);

    /**
     * 展示插屏广告
     *
     * @param adId 插屏广告ID
     */
    @SuppressWarnings("unused")
    String showInterstitial(@NonNull String adId);

    /**
     * 插屏广告是否加载完成
     *
     * @param adId 插屏广告ID
     * @return 是否加载完成
     */
    @SuppressWarnings("unused")
    boolean isInterstitialReady(@NonNull String adId);

    /**
     * 隐藏插屏广告
     *
     * @param adId 插屏广告ID
     */
    @SuppressWarnings("unused")
    String hideInterstitial(@NonNull String adId);

    /**
     * 销毁插屏广告
     *
     * @param adId 插屏广告id
     */
    @SuppressWarnings("unused")
    void destroyInterstitial(@NonNull String adId);

    /**
     * 创建视屏广告
     *
     * @param adUnitId 广告单元ID
     * @param scene    场景
     * @return 视屏广告ID
     */
    @SuppressWarnings("unused")
    String createRewardedVideo(@NonNull String adUnitId, @Nullable String scene);

    /**
     * 展示视屏广告
     *
     * @param adId 视屏广告ID
     */
    @SuppressWarnings("unused")
    String showRewardedVideo(@NonNull String adId);

    /**
     * 视屏广告是否加载完成
     *
     * @param adId 视屏广告ID
     * @return 是否加载完成
     */
    @SuppressWarnings("unused")
    boolean isRewardedVideoReady(@NonNull String adId);

    /**
     * 隐藏视屏广告
     *
     * @param adId 视屏广告ID
     */
    @SuppressWarnings("unused")
    String hideRewardedVideo(@NonNull String adId);

    /**
     * 销毁视屏广告
     *
     * @param adId 视屏广告id
     */
    @SuppressWarnings("unused")
    void destroyRewardedVideo(@NonNull String adId);

    /**
     * 释放资源
     */
    @SuppressWarnings("unused")
    void destroy();
}
