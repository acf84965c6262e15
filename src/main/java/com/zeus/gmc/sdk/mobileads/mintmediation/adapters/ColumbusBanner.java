/*
 * Wraps one Columbus BannerAdView as a mediation banner event. loadAd validates the request, then
 * either reloads the existing view or creates one sized from the extras, with this class as its
 * listener. The SDK's callbacks come back here and are forwarded as onInsReady, onInsError,
 * onInsClicked and onInsShowSuccess. destroy and onAdClosed both release the single mBannerView
 * and set isDestroyed, after which all four forwarding callbacks are dropped.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.app.Activity;
import android.content.Context;

import com.zeus.gmc.sdk.mobileads.columbus.ad.bannerad.AdSize;
import com.zeus.gmc.sdk.mobileads.columbus.ad.bannerad.BannerAdError;
import com.zeus.gmc.sdk.mobileads.columbus.ad.bannerad.BannerAdListener;
import com.zeus.gmc.sdk.mobileads.columbus.ad.bannerad.BannerAdView;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseBannerEvent;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;

import java.util.Map;

public class ColumbusBanner extends BaseBannerEvent implements BannerAdListener {

    private String TAG  = "ColumbusBanner";

    private BannerAdView mBannerView;

    @Override
    public int getMediation () {
        // Matches the network id that ColumbusNative reports from getAdNetworkId.
        return 18;
    }

    /**
     * Maps the banner description from the extras to an SDK size, and any unmatched description
     * falls back to BANNER. For example, "SMART" gives LEADERBOARD on a large screen and BANNER
     * otherwise.
     */
    private AdSize getAdSize(Context context, Map<String, String> extra) {
        String size = getBannerDesc(extra);
        switch (size) {
            case "LEADERBOARD":
                return AdSize.LEADERBOARD;
            case "RECTANGLE":
                return AdSize.MEDIUM_RECTANGLE;
            case "SMART":
                return isLargeScreen(context) ? AdSize.LEADERBOARD : AdSize.BANNER;
            default:
                return AdSize.BANNER;
        }
    }

    private void log(String msg) {
        MLog.v(TAG, msg);
    }

    @Override
    public void destroy(Activity activity) {
        if (mBannerView != null) {
            mBannerView.destroy();
            mBannerView = null;
        }
        isDestroyed = true;
    }

    @Override
    public void loadAd(Activity activity, Map<String, String> extra) throws Throwable {
        super.loadAd(activity, extra);
        // When check rejects the request, no view is created or loaded here.
        if (!check(activity, extra, "Banner")) return;
        // A view that already exists is reloaded with the place id and size it was built with, so
        // a different size in later extras has no effect until destroy or onAdClosed clears the
        // field.
        if (mBannerView != null) {
            mBannerView.loadAd();
            return;
        }
        AdSize bannerSize = getAdSize(activity, extra);
        if (mBannerView != null) {
            mBannerView.destroy();
            mBannerView = null;
        }
        mBannerView = new BannerAdView(activity);
        mBannerView.setPlaceId(mInstancesKey);
        mBannerView.setAdSize(bannerSize);
        // The listener is attached before loadAd so that the load result is delivered to this
        // class.
        mBannerView.setAdEventListener(this);
        mBannerView.loadAd();
    }

    @Override
    public void onAdClicked() {
        log("Banner onAdClicked");
        if (!isDestroyed) {
            onInsClicked();
        }
    }

    @Override
    public void onAdClosed() {
        log("Banner onAdClosed");
        // A close is treated as the end of this instance: the view is released and isDestroyed is
        // set, exactly as in destroy.
        if (mBannerView != null) {
            mBannerView.destroy();
            mBannerView = null;
        }
        isDestroyed = true;
    }

    @Override
    public void onAdError(BannerAdError bannerAdError) {
        log("Banner onAdError error=" + bannerAdError);
        if (!isDestroyed) {
            // The SDK code is translated by ColumbusAdapter.loadCode2Mint into the mediation error
            // code, while the raw code and message are kept in the text as
            // "code=<n>,message=<text>".
            onInsError(AdapterErrorBuilder.buildLoadError("Banner", mAdapterName, ColumbusAdapter.loadCode2Mint(bannerAdError.getErrorCode()), "code=" + bannerAdError.getErrorCode() + ",message=" + bannerAdError.getErrorMessage()));
        }
    }

    @Override
    public void onAdLoaded(int width, int height) {
        log("Banner onAdLoaded " + width + " " + height);
        if (!isDestroyed) {
            // The ready object handed to mediation is mBannerView itself. The reported width and
            // height are only logged.
            onInsReady(mBannerView);
        }
    }

    @Override
    public void onLoggingImpression() {
        log("Banner onLoggingImpression");
        if (!isDestroyed) {
            onInsShowSuccess();
        }
    }
}
