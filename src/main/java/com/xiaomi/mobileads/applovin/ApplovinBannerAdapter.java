/*
 * Loads an AppLovin MAX banner or MREC view for the mediation loader and places it into a
 * container that the caller supplies. loadNativeAd reads the requested sizes, maps the first one
 * to an AppLovin size and starts a load through a new inner ad object, which is also the MAX view
 * listener. A successful load is reported to the loader. The impression is reported when
 * registerViewForInteraction attaches the view to a container, not when MAX reports a display.
 * unregisterView empties the container and destroys the view.
 */
package com.xiaomi.mobileads.applovin;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.xiaomi.miglobaladsdk.bannerad.BannerAdSize;
import com.xiaomi.miglobaladsdk.nativead.api.BaseNativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdAdapter;

import java.util.List;
import java.util.Map;

import com.fenririx.Logger;

public class ApplovinBannerAdapter extends NativeAdAdapter {
    private static final String TAG = "ApplovinBannerAdapter";
    /**
     * Kept between loads: if a later request carries no size list, the previous list is used.
     */
    private List<BannerAdSize> mBannerSizes;

    private static final String KEY_PAUSE_AUTO_REFRESH = "allow_pause_auto_refresh_immediately";

    /**
     * Multiplies dp by screen density and rounds, e.g. 50 dp at density 2.75 is 137.5, which
     * rounds to 138 px.
     */
    private static int dpToPx(final Context context, final int dp) {
        return Math.round(dp * (context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void loadNativeAd(Context context, Map<String, Object> extras) {
        if (!extrasAreValid(extras)) {
            notifyNativeAdFailed(String.valueOf(10009));
            return;
        }

        if (context == null) {
            Logger.warn(TAG, "context is null");
            notifyNativeAdFailed(String.valueOf(10009));
            return;
        }

        // Check isNonPersonalizedAd
        if (extras.containsKey("is_non_personalized_ad")) {
            boolean isNonPersonalizedAd = (boolean) extras.get("is_non_personalized_ad");
            Logger.info(TAG, "isNonPersonalizedAd: "  + isNonPersonalizedAd);
            AppLovinPrivacySettings.setHasUserConsent(!isNonPersonalizedAd);
        }

        if (extras.containsKey("banner_ad_sizes")) {
            // The cast checks only that the value is a List; element types are not checked until a
            // size is read from it.
            mBannerSizes = (List<BannerAdSize>)extras.get("banner_ad_sizes");
        }

        // Dynamic sizes case
        if (mBannerSizes != null && !mBannerSizes.isEmpty()) {
            // Only the first requested size is used. A missing or empty list, or an unsupported
            // first size, fails with "10009".
            AppLovinAdSize adSize = getSupportedAdSize(mBannerSizes.get(0));
            if (adSize == null) {
                Logger.error(TAG, "ad size cannot be null");
                notifyNativeAdFailed(String.valueOf(10009));
                return;
            }
            String adId = (String) extras.get("placementid");

            ApplovinBannerAd applovinBannerAd = new ApplovinBannerAd();
            applovinBannerAd.loadAd(context, adId, adSize);
        } else {
            Logger.error(TAG, "AdSize cannot be null");
            notifyNativeAdFailed(String.valueOf(10009));
        }
    }

    /**
     * Only two shapes are accepted: exactly 300x250 becomes MREC, and any positive width with
     * height 50 becomes BANNER. For example, 320x50 and 728x50 both give BANNER, while 728x90 and
     * 0x50 give null.
     */
    private AppLovinAdSize getSupportedAdSize(BannerAdSize bannerAdSize) {
        int height = bannerAdSize.getHeight();
        int width = bannerAdSize.getWidth();

        if (width == 300 && height == 250) {
            return AppLovinAdSize.MREC;
        } else if (width > 0 && height == 50) {
            return AppLovinAdSize.BANNER;
        }

        Logger.error(TAG, "ad size mismatch");
        return null;
    }

    @Override
    public String getAdKeyType() {
        return "alb";
    }

    @Override
    public long getDefaultCacheTime() {
        // 30 minutes in milliseconds.
        return 1800000L;
    }

    @Override
    public String getReportPkgName(String placementId) {
        return "alb";
    }

    @Override
    public int getReportRes(String placementId) {
        return 0;
    }

    private class ApplovinBannerAd extends BaseNativeAd implements MaxAdViewAdListener {
        /**
         * Created in loadAd and returned by getAdObject; unregisterView destroys it.
         */
        private MaxAdView mMaxadView;
        /**
         * This is the container this ad view was last placed into. It is cleared at the start of
         * each registration and on unregister.
         */
        private ViewGroup mContainerView;

        public void loadAd(@NonNull Context context, String adId, AppLovinAdSize bannerAdSize) {
            int heightPx;
            int widthPx;
            // getSupportedAdSize returns only these two sizes, so one of the branches is taken.
            if (bannerAdSize.equals(AppLovinAdSize.BANNER)) {

                mMaxadView = new MaxAdView(adId);
                heightPx = dpToPx(context, bannerAdSize.getHeight());
                // A banner fills the parent's width and takes only its height from the size, e.g.
                // 50 dp; an MREC gets a fixed width and height.
                mMaxadView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
            } else if (bannerAdSize.equals(AppLovinAdSize.MREC)) {
                mMaxadView = new MaxAdView(adId, MaxAdFormat.MREC);
                widthPx = dpToPx(context, bannerAdSize.getWidth());
                heightPx = dpToPx(context, bannerAdSize.getHeight());
                mMaxadView.setLayoutParams(new FrameLayout.LayoutParams(widthPx, heightPx));
            }

            mMaxadView.setListener(ApplovinBannerAd.this);
            mMaxadView.setBackgroundColor(Color.TRANSPARENT);

            // Automatic refresh is stopped before the first load is requested; the extra parameter
            // is passed as the string "true".
            mMaxadView.setExtraParameter(KEY_PAUSE_AUTO_REFRESH, "true");
            mMaxadView.stopAutoRefresh();
            mMaxadView.loadAd();
        }

        @Override
        public void onAdLoaded(@NonNull MaxAd ad) {

            // The view is created before loadAd is called, so this check normally passes;
            // otherwise the load is reported as a no-fill failure.
            if (mMaxadView != null) {
                Logger.info(TAG, "onAdLoaded");

                ApplovinBannerAdapter.this.notifyNativeAdLoaded(this);
            } else {
                ApplovinBannerAdapter.this.notifyNativeAdFailed("alb onAdLoaded no fill");
            }
        }

        @Override
        public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
            Logger.errorParts(TAG, "load failed adId: ", adUnitId,
                    ", code: ", (error.getCode() + ""), ", msg: ", error.getMessage());
            // Only the numeric code reaches the loader; the ad unit id and the message are just
            // logged.
            ApplovinBannerAdapter.this.notifyNativeAdFailed(String.valueOf(error.getCode()));
        }

        @Override
        public void onAdDisplayed(@NonNull MaxAd ad) {
            // Only impression in registerViewForInteraction() callback
            Logger.info(TAG, "fake onImpression");
        }

        @Override
        public void onAdClicked(@NonNull MaxAd ad) {
            Logger.info(TAG, "onAdClicked");

            notifyNativeAdClick(this);
        }

        @Override
        public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {
            // Display failures are only logged and are not reported to the loader, unlike in the
            // interstitial adapter.
            String errCode = String.valueOf(error.getCode());
            Logger.logParts(TAG, "display failed adId: ", ad.getAdUnitId(),
                    ", code: ", errCode, ", msg: ", error.getMessage());
        }

        @Override
        public void onAdExpanded(@NonNull MaxAd ad) {
            Logger.info(TAG, "onAdExpanded");
        }

        @Override
        public void onAdCollapsed(@NonNull MaxAd ad) {
            Logger.info(TAG, "onAdCollapsed");
        }

        @Override
        public void onAdHidden(@NonNull MaxAd ad) {
            Logger.info(TAG, "onAdHidden");
        }

        @Override
        public boolean registerViewForInteraction(View view) {
            // Cleared first, so a rejected container leaves no earlier one behind for
            // unregisterView to empty.
            mContainerView = null;
            if (view == null) {
                Logger.error(TAG, "Container is null!");
                return false;
            }

            if (!(view instanceof ViewGroup)) {
                Logger.error(TAG, "Container is not ViewGroup!");
                return false;
            }

            mContainerView = (ViewGroup) view;

            if (mMaxadView != null) {
                // The container is emptied and the view is detached from any earlier parent before
                // it is added, because an Android view can have only one parent and addView would
                // throw otherwise. Each successful call reports one impression, so attaching the
                // view again counts again.
                mContainerView.removeAllViews();
                removeViewFromParent(mMaxadView);
                mContainerView.addView(mMaxadView);
                notifyNativeAdImpression(this);
                Logger.info(TAG, "onImpression");
            } else {
                Logger.error(TAG, "alb view is null!");
                return false;
            }
            return true;
        }

        @Override
        public void unregisterView() {
            super.unregisterView();
            Logger.info(TAG, "unregister View");

            if (mContainerView != null) {
                // The whole container is emptied, which also removes any other children it held.
                mContainerView.removeAllViews();
                mContainerView = null;
            }

            if (mMaxadView != null) {
                // The view is destroyed while the field still refers to it, so getAdObject keeps
                // returning it afterwards.
                mMaxadView.destroy();
            }
        }

        @Override
        public Object getAdObject() {
            return mMaxadView;
        }

        @Override
        public String getAdTypeName() {
            return "alb";
        }
    }

    /**
     * A view with no parent is left as it is; the cast assumes that any parent is a ViewGroup.
     */
    private void removeViewFromParent(View view) {
        ViewGroup parentViewGroup = (ViewGroup) view.getParent();
        if (parentViewGroup == null) {
            return;
        }

        parentViewGroup.removeView(view);
    }
}
