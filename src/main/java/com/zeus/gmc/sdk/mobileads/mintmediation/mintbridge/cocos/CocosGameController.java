package com.zeus.gmc.sdk.mobileads.mintmediation.mintbridge.cocos;

/**
 * Receives ad events for the game script: action is an ad_ event name and jsonObject is a JSON
 * object whose values are all strings.
 */
public interface CocosGameController {

    /**
     * 执行游戏脚本方法
     *
     * @param action {@link String} ad_banner_onError / ad_interstitial_onError / ad_rewardedVideo_onError 广告错误
     *               <p>
     *               ad_onShow 广告展示状态
     *
     *               ad_banner_onLoad / ad_interstitial_onLoad / ad_rewardedVideo_onLoad 广告加载成功
     *
     *               ad_rewardedVideo_onClose 激励视频广告关闭
     * @param jsonObject {@link String} json结构  - adId 广告id
     *                                         - type 广告类型 1.banner ; 2.插屏 ; 3.激励
     *
     *
     */
    void runScript(String action, String jsonObject);
}
