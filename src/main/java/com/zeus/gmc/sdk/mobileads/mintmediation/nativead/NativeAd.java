/*
 * Wraps the display content of an AdInfo together with an instance id and the adapter that serves
 * it. Lifecycle calls go to that adapter: destroy sets a local flag and then tells the adapter,
 * and registerNativeAdView passes the view on to the adapter. Both calls do nothing on the adapter
 * side until setNativeAdapter has been called. The static enterAdScene records scene entry
 * independently of any instance.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.nativead;

import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseNativeAdapter;
import com.zeus.gmc.sdk.mobileads.mintmediation.scene.AdSceneRecorder;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.SdkUtil;

public class NativeAd extends AdInfo {
    public static final String TAG = "NativeAd";
    private boolean destroyed = false;
    private String instanceId;
    private BaseNativeAdapter nativeAdapter;

    /**
     * Carries over the title, texts, rating, images, video and media fields through the AdInfo
     * getters; instanceId and nativeAdapter stay null until their setters are called.
     */
    public NativeAd(AdInfo adInfo) {
        setTitle(adInfo.getTitle());
        setDesc(adInfo.getDesc());
        setType(adInfo.getType());
        setStarRating(adInfo.getStarRating());
        setCallToActionText(adInfo.getCallToActionText());
        setAdObject(adInfo.getAdObject());
        setAdCoverImageUrl(adInfo.getAdCoverImageUrl());
        setAdIconUrl(adInfo.getAdIconUrl());
        setAdIconUri(adInfo.getAdIconUri());
        setAdIconDrawable(adInfo.getAdIconDrawable());
        setVideoAd(adInfo.isVideoAd());
        setVideoDuration(adInfo.getVideoDuration());
        setMediaController(adInfo.getMediaController());
        setCategoryName(adInfo.getCategoryName());
    }

    /**
     * 当用户进入广告所在画面时调用
     * 用于对广告场景进行记录
     *
     * @param adScene 展示广告的位置名称
     */
    public static void enterAdScene(String adScene) {
        //接口调用日志
        SdkUtil.printApiLog("native enterAdScene", adScene);
        //记录广告场景
        AdSceneRecorder.record(adScene, 1);
    }

    /**
     * 销毁此nativeAd
     */
    public void destroy() {
        // The flag is set before the adapter call, so isDestroyed reports true even when no
        // adapter is set or the adapter call throws.
        destroyed = true;
        if (nativeAdapter != null) {
            nativeAdapter.destroy(this);
        }
    }

    /**
     * 返回该nativeAd的实例id
     *
     * @return nativeAd的实例id
     */
    public String getInstanceId() {
        return instanceId;
    }

    public BaseNativeAdapter getNativeAdapter() {
        return nativeAdapter;
    }

    /**
     * 判断该nativeAd是否已销毁
     *
     * @return 该广告是否已销毁
     */
    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * 注册nativeAdView
     *
     * @param nativeAdView 广告view
     */
    public void registerNativeAdView(NativeAdView nativeAdView) {
        SdkUtil.printApiLog("native registerNativeAdView", instanceId);
        // A destroyed ad only logs a warning here and is still passed to the adapter below.
        if (destroyed) {
            MLog.w(TAG, "register already destroyed native ad");
        }
        // Without an adapter the view is not registered and nothing reports it.
        if (nativeAdapter != null) {
            nativeAdapter.registerNativeView(this, nativeAdView);
        }
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public void setNativeAdapter(BaseNativeAdapter nativeAdapter) {
        this.nativeAdapter = nativeAdapter;
    }

}
