/*
 * Extends the shared native-ad manager with interstitial display, turning automatic requests on.
 * When showing, it takes an ad and routes it either to the ad's own interaction handling or to a
 * full-screen activity. It remembers that ad until the ad is removed or recycled.
 */
package com.xiaomi.miglobaladsdk.interstitialad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.miglobaladsdk.internal.holder.AdHolder;
import com.xiaomi.miglobaladsdk.internal.nativemanager.InteractiveNativeAd;
import com.xiaomi.miglobaladsdk.internal.nativemanager.NativeAdManagerInternal;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

import com.fenririx.Logger;

class InterstitialAdManagerInternal extends NativeAdManagerInternal {
    private INativeAd currentAd;

    InterstitialAdManagerInternal(Context context, String adPositionId) {
        super(context, adPositionId);
        enableAutoRequest(true);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    boolean showInActivity(Activity activity) {
        Logger.info("InterstitialAdManagerInternal","showAd");
        // Each show takes a fresh ad from the base manager; when none is available, nothing is
        // shown and false is returned.
        currentAd = getAd();
        if (currentAd == null) {
            return false;
        }
        Logger.info("InterstitialAdManagerInternal","registerViewForInteraction");
        if (!currentAd.isNativeAd()) {
            String mAdType = currentAd.getAdTypeName();
            // Non-native ads whose type name contains one of these substrings are cast to
            // InteractiveNativeAd and given the host activity. Other non-native ads register with
            // a null view.
            if (!TextUtils.isEmpty(mAdType) &&
                    (mAdType.contains("uti") || mAdType.contains("abi")
                            || mAdType.contains("azi") || mAdType.contains("aziv")
                            || mAdType.contains("pgi") || mAdType.contains("ydi")
                            || mAdType.contains("ydo") || mAdType.contains("pgo")
                            || mAdType.contains("ali") || mAdType.contains("abo"))) {
                return ((InteractiveNativeAd) currentAd).registerViewForInteraction(activity);
            } else {
                return currentAd.registerViewForInteraction(null);
            }
        } else {
            return launchNativeAdActivity(activity, currentAd);
        }
    }

    @Override
    public void onAdRemoved(INativeAd nativeAd) {
        super.onAdRemoved(nativeAd);
        // Forgets the ad once the base manager removes it, so a later recycle no longer touches
        // it.
        currentAd = null;
    }

    @Override
    public void recycle() {
        super.recycle();
        if (currentAd != null) {
            currentAd.unregisterView();
            currentAd = null;
        }
    }

    /**
     * The ad goes into AdHolder before the activity starts because the activity reads it from
     * there in onCreate. Any exception while starting, such as a context that cannot launch it,
     * yields false.
     */
    private boolean launchNativeAdActivity(Activity activity, INativeAd nativeAd) {
        try {
            AdHolder.getInstance().setAd(nativeAd);
            InterstitialNativeAdActivity.launch(activity);
        } catch (Exception e) {
            Logger.warn("InterstitialAdManagerInternal","can not start in this activity : " + e);
            return false;
        }
        return true;
    }

}
