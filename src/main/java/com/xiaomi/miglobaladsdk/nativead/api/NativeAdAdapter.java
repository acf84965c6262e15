/*
 * Abstract base class for ad source adapters. Subclasses implement loadNativeAd and the key,
 * report and cache getters, then report results through the notify methods. Those methods move
 * work onto another thread and reach the single NativeAdapterListener through dispatchEvent, or
 * call it directly in the pool case. The listener lives in one field that
 * setNativeAdAdapterListener replaces and removeAdapterListener clears. The non-abstract defaults
 * are NATIVE type, a load number of 1, empty lists, error code 0 and empty pause and resume hooks.
 */
package com.xiaomi.miglobaladsdk.nativead.api;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.miglobaladsdk.Const;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.fenririx.Logger;

import app.ads.SafeRunnable;
import com.fenririx.play.helper.ThreadHelper;

public abstract class NativeAdAdapter {
    /**
     * Read when a queued task runs, not when notify is called. A listener removed before the task
     * runs therefore receives nothing.
     */
    private NativeAdapterListener adapterListener;

    public interface NativeAdapterListener {
        /**
         * 多个广告加载
         */
        void onAdapterLoaded(List<INativeAd> iNativeAdList);

        /**
         * 单个广告加载
         */
        void onAdapterLoaded(INativeAd iNativeAd);

        /**
         * 里面只有一个广告数据，用作填充广告池
         */
        void onAdapterLoadedAddPool(List<INativeAd> iNativeAdList);

        /**
         * 广告加载失败
         */
        void onAdapterFailed(List<INativeAd> source, String code, String msg, String objectId);
    }

    public abstract String getAdKeyType();

    /**
     * 获取不同类型的广告的包名
     *
     * @param str 广告类型
     */
    public abstract String getReportPkgName(String str);

    /**
     * 获取上报用的Resource ID
     *
     * @param str 广告类型
     */
    public abstract int getReportRes(String str);

    public void removeAdapterListener() {
        Logger.debug("NativeAdAdapter", "removeAdapterListener");
        setNativeAdAdapterListener(null);
    }

    /**
     * Returns true only when "placementid" maps to a non-empty String. A null map, or a non-String
     * value that makes the cast throw, lands in the catch and yields false.
     */
    protected boolean extrasAreValid(Map<String, Object> localExtras) {
        boolean valid;
        try {
            valid = localExtras.containsKey("placementid") && !TextUtils.isEmpty((String) localExtras.get("placementid"));
        } catch (Exception unused) {
            valid = false;
        }
        return valid;
    }

    public Const.AdType getAdType() {
        return Const.AdType.NATIVE;
    }

    /**
     * Default result is the shared immutable empty list, so callers that try to add to it get
     * UnsupportedOperationException.
     */
    public List<INativeAd> getAdsenseList(String scene, int num) {
        return Collections.emptyList();
    }

    /**
     * Same immutable empty-list default as getAdsenseList.
     */
    public List<INativeAd> getAdListForLocal(String adKeyType, String viewScene, int num, String adId) {
        return Collections.emptyList();
    }

    public abstract long getDefaultCacheTime();

    public int getDefaultLoadNum() {
        return 1;
    }

    public void handleOnPause() {
    }

    public void handleOnResume() {
    }

    /**
     * 广告加载
     */
    public abstract void loadNativeAd(Context context, Map<String, Object> extras);

    public int getAdErrorCode(Object error) {
        return 0;
    }

    /**
     * The failure event carries only the code. The ad list, message and ad id reach
     * onAdapterFailed as null.
     */
    protected void notifyNativeAdFailed(final String code) {
        // Failures go through ThreadHelper.post, while the loaded notifications use
        // ThreadHelper.EXECUTOR.
        ThreadHelper.post(new SafeRunnable("NativeAdAdapter", "notifyNativeAdFailed") {
            @Override
            protected void execute() {
                dispatchEvent("key_failed", null, null, code, null, null);
            }
        });
    }

    protected void notifyNativeAdLoaded(final INativeAd iNativeAd) {
        ThreadHelper.EXECUTOR.execute(new SafeRunnable("NativeAdAdapter", "notifyNativeAdLoaded") {
            @Override
            protected void execute() {
                dispatchEvent("key_load_ad", iNativeAd, null, "", null, null);
            }
        });
    }

    /**
     * A null or empty list is reported as a failure with code "10002". That failure is posted
     * again through ThreadHelper.post from inside the executor task.
     */
    protected void notifyNativeAdLoaded(final List<INativeAd> iNativeAdList) {
        ThreadHelper.EXECUTOR.execute(new SafeRunnable("NativeAdAdapter", "notifyNativeAdLoaded.list") {
            @Override
            protected void execute() {
                if (iNativeAdList != null && !iNativeAdList.isEmpty()) {
                    dispatchEvent("key_load_ads", null, iNativeAdList, "", null, null);
                } else {
                    notifyNativeAdFailed(String.valueOf(10002));
                }
            }
        });
    }

    /**
     * With isImmediateLoad true, this follows the normal single-ad path. Otherwise the ad is
     * wrapped in a one-element list and sent straight to onAdapterLoadedAddPool, bypassing
     * dispatchEvent.
     */
    protected void notifyNativeAdLoaded(final INativeAd iNativeAd, boolean isImmediateLoad) {
        if (isImmediateLoad) {
            notifyNativeAdLoaded(iNativeAd);
        } else {
            ThreadHelper.EXECUTOR.execute(new SafeRunnable("NativeAdAdapter", "notifyNativeAdLoaded.list") {
                @Override
                protected void execute() {
                    if (adapterListener != null) {
                        List<INativeAd> iNativeAds = new ArrayList<>();
                        iNativeAds.add(iNativeAd);
                        adapterListener.onAdapterLoadedAddPool(iNativeAds);
                    }
                }
            });
        }
    }

    /**
     * 按结果类型把事件分发给监听器
     * @param type    结果类型
     * @param iNativeAd  单个广告结果对象
     * @param iNativeAds 广告结果列表
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     * @param adId   广告ID
     */
    private void dispatchEvent(String type, INativeAd iNativeAd, List<INativeAd> iNativeAds, String errorCode, String errorMsg, String adId) {
        // Events are dropped when no listener is set, and type strings other than the three keys
        // are ignored.
        if (adapterListener != null) {
            if ("key_load_ads".equals(type)) {
                adapterListener.onAdapterLoaded(iNativeAds);
            } else if ("key_load_ad".equals(type)) {
                adapterListener.onAdapterLoaded(iNativeAd);
            } else if ("key_failed".equals(type)) {
                adapterListener.onAdapterFailed(iNativeAds, errorCode, errorMsg, adId);
            }
        }
    }

    public void setNativeAdAdapterListener(NativeAdapterListener nativeAdapterListener) {
        this.adapterListener = nativeAdapterListener;
    }
}
