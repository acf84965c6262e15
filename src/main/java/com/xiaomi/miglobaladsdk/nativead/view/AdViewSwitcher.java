/*
 * Rotates through a list of ads inside one AdView. After the shown ad is clicked, it waits a
 * configured number of seconds and then replaces its content with the next ad. initData must run
 * first to store the ads, the renderer registry and the interval. obtainView then builds the first
 * ad's view, and each later switch comes from onAdClick posting a SwitchTask. The scheduled flag
 * allows only one pending switch; it is cleared when the task runs or when the view leaves the
 * window, which also removes the pending task.
 */
package com.xiaomi.miglobaladsdk.nativead.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.miglobaladsdk.internal.config.AdConfigManager;
import com.xiaomi.miglobaladsdk.internal.util.AdTypes;
import com.xiaomi.miglobaladsdk.nativead.api.ICustomAd;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.streamad.AdRendererRegistry;

import java.lang.ref.WeakReference;
import java.util.List;

import com.fenririx.Logger;

/**
 * Shows the next ad of the list some time after an ad is clicked.
 */
public class AdViewSwitcher extends AdView implements INativeAd.IAdOnClickListener {
    private static final String TAG = "Mix_Switcher";
    // native 数据
    private List adList;
    private AdRendererRegistry registry;
    private int intervalSec;
    private int index = 0;
    private SwitchTask switchTask;
    /**
     * Stays true while a SwitchTask is pending, so repeated clicks do not stack switches.
     */
    private boolean scheduled = false;

    public AdViewSwitcher(@NonNull Context context) {
        super(context);
    }

    public AdViewSwitcher(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Children are removed before binding so the two-child cap in addView is not hit. Returns null
     * when the ad matches no known type.
     */
    private AdView fillView() {
        // clear
        this.removeAllViews();

        INativeAd ad = nextAd();
        return bindAd(ad, registry);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Caps the view at two children. Because fillView clears first, each bind adds one.
        if (getChildCount() >= 2) {
            throw new IllegalStateException(
                    "Can't add more than 2 views to a AdViewSwitcher");
        }
        super.addView(child, index, params);
    }

    /**
     * Invalid input returns early and leaves earlier state as it was. Example: a config interval
     * of 0 becomes 5, so a click leads to a switch 5000 ms later.
     */
    public void initData(String poid, List<INativeAd> ads, AdRendererRegistry ar) {
        Logger.log(TAG, "vs init");
        if (ads == null || ads.isEmpty() || ar == null) {
            Logger.log(TAG, "invalid init parameters");
            return;
        }
        int switchTime = AdConfigManager.getInstance().getSwitchInterval(poid);
        // A config value of zero or less falls back to 5 seconds.
        if (switchTime <= 0) {
            switchTime = 5;
        }
        this.intervalSec = switchTime;
        adList = ads;
        registry = ar;
        index = 0;
    }

    public AdView obtainView() {
        return fillView();
    }

    @Override
    public void onAdClick(INativeAd ad) {
        if (scheduled) {
            Logger.log(TAG, "task already scheduled, skip.");
            return;
        }
        Logger.log(TAG, "ad view switcher click,t: " + intervalSec);
        // Once every ad has been fetched, no further switch is scheduled and the last ad stays
        // shown.
        if (index >= adList.size()) {
            Logger.log(TAG, "fetched all");
            return;
        }

        scheduled = true;
        switchTask = new SwitchTask(this);
        postDelayed(switchTask, 1000L * intervalSec);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (switchTask != null) {
            AdViewSwitcher.this.removeCallbacks(switchTask);
            switchTask = null;
        }
        scheduled = false;
    }

    /**
     * 按类型绑定: banner, native 或 渲染的 native
     */
    private AdView bindAd(INativeAd ad, AdRendererRegistry registry) {
        if (AdTypes.isBanner(ad)) {
            FrameLayout bannerLayout = new FrameLayout(getContext());
            bannerLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((ICustomAd) ad).showBannerView(bannerLayout);
            // ad listener
            super.setNative(ad);
            ad.setAdOnClickListener(this);
            addView(bannerLayout);
            Logger.log(TAG, "type mix banner");
            return this;
        }

        // native 类型
        if (AdTypes.isNative(ad)) {
            FrameLayout.LayoutParams lp =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            // The native branch changes this view's own layout params to full width, wrap height,
            // centered horizontally.
            setLayoutParams(lp);

            ad.setAdOnClickListener(this);
            // ad listener
            super.setNative(ad);

            View v = ad.getAdView();
            addView(v);

            Logger.log(TAG, "type mix native");
            return this;
        }

        if (AdTypes.isRenderable(ad, registry)) {
            View v = ad.createAdView(getContext());
            ad.setAdOnClickListener(this);

            addView(v);

            Logger.log(TAG,"type mix native2");
            return this;
        }

        Logger.log(TAG, "type mismatch");
        return null;
    }


    /**
     * An out-of-range index is clamped to the last ad, so past the end the last ad is returned
     * again. Example: with 3 ads and index 3, index becomes 2, ad 2 is returned, and index ends at
     * 3.
     */
    private INativeAd nextAd() {
        // 防止越界
        if (index >= adList.size()) {
            index = adList.size() - 1;
        }
        Logger.log(TAG, "fetch index: " + index);
        return (INativeAd) adList.get(index++);
    }


    /**
     * 切换到下一个广告, 弱引用 switcher
     */
    private static class SwitchTask implements Runnable {
        /**
         * Holds the switcher through a WeakReference, so the pending task alone does not keep the
         * view reachable.
         */
        private final WeakReference switcherRef;

        SwitchTask(AdViewSwitcher switcher) {
            switcherRef = new WeakReference(switcher);
        }

        @Override
        public void run() {
            AdViewSwitcher viewSwitcher = (AdViewSwitcher) switcherRef.get();
            if (viewSwitcher != null && viewSwitcher.getContext() != null) {
                // The flag is cleared before filling so that a click on the new ad can schedule
                // the next switch.
                viewSwitcher.scheduled = false;
                Logger.log(TAG, "task execute");
                viewSwitcher.fillView();
            } else {
                Logger.log(TAG, "view null in task");
            }
        }
    }
}
