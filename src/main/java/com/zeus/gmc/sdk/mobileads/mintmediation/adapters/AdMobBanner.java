/*
 * Adapts AdMob banner ads to the mediation layer's banner event, turning the SDK's listener
 * callbacks into onInsReady, onInsError, onInsClicked and onInsShowSuccess calls. loadAd builds
 * one AdView on first use, picks its size from the banner description in extras, attaches a
 * listener and requests an ad; later loadAd calls only send a new request to that same view. The
 * isDestroyed flag, set by destroy, silences every callback that arrives afterwards. Revenue from
 * paid events is kept in mAdValue and reported with each impression.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseBannerEvent;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;

import java.math.BigDecimal;
import java.util.Map;

public class AdMobBanner extends BaseBannerEvent {
    private static final String TAG = "AdMobBanner";
    private AdView mBannerView;

    /**
     * Revenue from the most recent paid event, as converted by getShowRevenue; it is 0 until a
     * paid event arrives and is not reset when the same view reloads.
     */
    private double mAdValue = 0;

    public AdMobBanner() {
    }

    /**
     * Maps the banner description to an AdMob size: LEADERBOARD and RECTANGLE use fixed sizes,
     * BANNER uses an adaptive size as wide as the standard banner, and SMART or any unknown value
     * uses an adaptive size as wide as the screen.
     */
    private AdSize getAdSize(Activity activity, Map<String, String> extras) {
        String desc = getBannerDesc(extras);
        switch (desc) {
            case "BANNER":
                return getAdaptiveAdSize(activity, AdSize.BANNER.getWidthInPixels(activity));
            case "LEADERBOARD":
                return AdSize.LEADERBOARD;
            case "RECTANGLE":
                return AdSize.MEDIUM_RECTANGLE;
            case "SMART":
            default:
                return getAdaptiveAdSize(activity, 0);
        }
    }

    /**
     * A width of 0 or less means full screen width. The pixel width is divided by density and
     * truncated to dp, so 1080 px at density 2.75 gives 392.7, which becomes 392 dp.
     */
    private AdSize getAdaptiveAdSize(Activity activity, int width) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int adWidth;
        if (width > 0) {
            adWidth = width;
        } else{
            adWidth = outMetrics.widthPixels;
        }

        float density = outMetrics.density;
        int adWidthDp = (int) (adWidth / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidthDp);
    }

    /**
     * Divides micros by 1000 to 8 decimal places, rounding half up, so 1500000 micros gives
     * 1500.0. If the conversion throws, the error is logged and 0 is returned.
     */
    private double getShowRevenue(double micros) {
        try {
            BigDecimal originBigDecimal = new BigDecimal(String.valueOf(micros));
            BigDecimal bigDecimal = originBigDecimal.divide(new BigDecimal("1000"), 8, BigDecimal.ROUND_HALF_UP);
            return bigDecimal.doubleValue();
        } catch (Exception e) {
            MLog.e(TAG, "Instance getRevenue Error", e);
        }
        return 0;
    }

    private void log(String msg) {
        MLog.v(TAG, msg);
    }

    @Override
    public int getMediation() {
        return 2;
    }

    @Override
    public void destroy(Activity activity) {
        try {
            if (null != mBannerView) {
                mBannerView.destroy();
                mBannerView = null;
            }
        } catch (Exception e) {
            MLog.e(TAG, "onDestroy had Exception", e);
        }
        isDestroyed = true;
    }

    @Override
    public void loadAd(Activity activity, Map<String, String> extras) throws Throwable {
        super.loadAd(activity, extras);
        // The shared check in the base class decides whether loading goes ahead; when it fails, no
        // view is created and no request is sent.
        if (!check(activity, extras, "Banner")) {
             return;
        }
         // The view and its listener already exist from an earlier call, so only a fresh request
         // with the current privacy and consent values is sent.
         if (null != mBannerView) {
             mBannerView.loadAd(AdMobAdapter.createAdRequest(mUSPrivacyLimit, mUserConsent, null, null));
             return;
         }
         // The view is built on the application context, while the activity is used only to
         // measure the display for the ad size.
         mBannerView = new AdView(activity.getApplicationContext());
         mBannerView.setAdUnitId(mInstancesKey);
         final AdSize adSize = getAdSize(activity, extras);
         if (adSize != null) {
             mBannerView.setAdSize(adSize);
         }
         mBannerView.setAdListener(new AdListener() {
             @Override
             public void onAdClicked() {
                 log("Banner onAdClicked");
                 super.onAdClicked();
                 if (!isDestroyed) {
                     onInsClicked();
                 }
             }
 
             @Override
             public void onAdFailedToLoad(LoadAdError loadAdError) {
                 log("Banner onAdFailedToLoad error=" + loadAdError);
                 super.onAdFailedToLoad(loadAdError);
                 if (!isDestroyed) {
                     onInsError(AdapterErrorBuilder.buildLoadError(
                             "Banner",
                             mAdapterName, AdMobAdapter.loadError2Mint(loadAdError.getCode())
                             , "code=" + loadAdError.getCode() + ",message=" + loadAdError.getMessage()));
                 }
             }
 
             @Override
             public void onAdImpression() {
                 log("Banner onAdImpression");
                 if (!isDestroyed) {
                     if (null != mBannerView) {
                         // The paid-event listener is attached only here, at the first impression,
                         // so a paid event that arrives later updates mAdValue only for the next
                         // impression report.
                         mBannerView.setOnPaidEventListener(new OnPaidEventListener() {
                             @Override
                             public void onPaidEvent(@NonNull AdValue adValue) {
                                 log("Banner onPaidEvent value=" + adValue);
                                 mAdValue = getShowRevenue(adValue.getValueMicros());
                             }
                         });
                     }
                 }
                 super.onAdImpression();
                 if (!isDestroyed) {
                     // Reports whatever mAdValue holds at this moment, which is 0 if no paid event
                     // has been received yet.
                     onInsShowSuccess(mAdValue);
                 }
             }
 
             @Override
             public void onAdLoaded() {
                 log("Banner onAdLoaded");
                 if (!isDestroyed) {
                     // Hands the loaded AdView itself to the mediation layer, which is responsible
                     // for placing it on screen.
                     onInsReady(mBannerView);
                 }
             }
         });
         BaseAdView baseAdView = mBannerView;
         baseAdView.loadAd(AdMobAdapter.createAdRequest(mUSPrivacyLimit, mUserConsent, null, null));
     }
 
     @Override
     public void setAgeRestricted(Context context, boolean isAgeRestricted) {
         super.setAgeRestricted(context, isAgeRestricted);
         AdMobAdapter.setAgeRestricted(isAgeRestricted);
     }
 
     @Override
     public void setUserAge(Context context, int age) {
         super.setUserAge(context, age);
         // Ages under 13 turn on the age restriction, so 12 gives true and 13 gives false. The
         // value goes through this class's setAgeRestricted, which also updates the shared AdMob
         // settings.
         setAgeRestricted(context, age < 13);
     }
}
