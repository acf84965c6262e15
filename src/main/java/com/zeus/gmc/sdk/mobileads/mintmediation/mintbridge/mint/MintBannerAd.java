/*
 * Wraps a mediation BannerAd behind the AbstractAd interface and relays its callbacks to an
 * AbstractAdListener. The constructor starts loading at once, and onAdReady stores the delivered
 * view. show() later attaches that view to the caller's FrameLayout, using a gravity picked from
 * the position code, and hide() detaches it. Every view change is posted to a main-looper Handler,
 * so it runs on the UI thread after the calling method has returned. mBannerView is the shared
 * state: non-null means a loaded ad, and destroy() clears it along with the ad, the listener and
 * the container.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.mintbridge.mint;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.zeus.gmc.sdk.mobileads.mintmediation.banner.AdSize;
import com.zeus.gmc.sdk.mobileads.mintmediation.banner.BannerAd;
import com.zeus.gmc.sdk.mobileads.mintmediation.banner.BannerAdListener;

public class MintBannerAd implements AbstractAd, BannerAdListener {

    /**
     * View changes and the ad's destroy go through this handler so they run on the UI thread
     * whichever thread calls show, hide, destroy or a load callback.
     */
    private final Handler MAIN_THREAD_HANDLER = new Handler(Looper.getMainLooper());
    private BannerAd mBannerAd;

    private final String mAdId;
    private final String mPlacementId;
    private final int mPosition;
    /**
     * Set only by onAdReady and cleared by destroy; isAdReady, show and hide all depend on whether
     * it is non-null.
     */
    private View mBannerView;
    private FrameLayout mBannerContainer;
    private AbstractAdListener mAdListener;
    private Activity mActivity;

    public MintBannerAd(String adId, String placementId, Activity activity, int width, int height, int position, FrameLayout container, AbstractAdListener listener) {
        mBannerContainer = container;
        mAdId = adId;
        mPlacementId = placementId;
        mPosition = position;
        mAdListener = listener;
        mActivity = activity;

        mBannerAd = new BannerAd(activity, placementId, this);

        // Only a width and height pair that exactly matches one of the three AdSize constants
        // selects a size. A pair that matches none, or has either side zero or negative, skips
        // setAdSize and leaves BannerAd's own default.
        if(width > 0 && height > 0) {
            AdSize size = AdSize.BANNER;
            if (width == size.getWidth() && height == size.getHeight()) {
                mBannerAd.setAdSize(size);
            } else {
                size = AdSize.MEDIUM_RECTANGLE;
                if (width == size.getWidth() && height == size.getHeight()) {
                    mBannerAd.setAdSize(size);
                } else {
                    size = AdSize.LEADERBOARD;
                    if (width == size.getWidth() && height == size.getHeight()) {
                        mBannerAd.setAdSize(size);
                    }
                }
            }
        }

        // Loading starts inside the constructor, so onAdReady or onAdFailed may fire for an object
        // the caller has only just received.
        mBannerAd.loadAd();
    }

    /**
     * Counts as showing only when the view sits in a ViewGroup and both the view and that direct
     * parent are VISIBLE; onAdReady uses this to decide whether a refreshed view should be shown
     * again.
     */
    private boolean isBannerShowing() {
        return mBannerView != null
                && mBannerView.getParent() instanceof ViewGroup
                && mBannerView.getVisibility() == View.VISIBLE
                && ((ViewGroup) mBannerView.getParent()).getVisibility() == View.VISIBLE;
    }

    @Override
    public void destroy() {
        MAIN_THREAD_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // The view is removed from the container first and then from any other parent it
                // still has, so it ends up fully detached before the ad is destroyed.
                if (mBannerContainer != null && mBannerView != null) {
                    mBannerContainer.removeView(mBannerView);
                }
                if (mBannerView != null) {
                    ViewParent parent = mBannerView.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(mBannerView);
                    }
                    mBannerView = null;
                }
                if (mBannerAd != null) {
                    mBannerAd.destroy();
                }
                mBannerAd = null;
                mAdListener = null;
                mBannerContainer = null;
            }
        });
    }

    @Override
    public String getAdId() {
        return mAdId;
    }

    @Override
    public String getAdSceneName() {
        return null;
    }

    @Override
    public String getAdPlacementId() {
        return mPlacementId;
    }

    @Override
    public int getAdType() {
        // Type code reported for banners; the interstitial wrapper reports 2 and the rewarded
        // wrapper 3.
        return 1;
    }

    @Override
    public boolean isAdReady() {
        return mBannerView != null;
    }

    /**
     * Returns an error message or null on success. The checks run on the caller's thread while the
     * attach is posted, so onAdShowSuccess is reported before the view is actually added.
     */
    @Override
    public String show() {
        if(mBannerView == null) {
            return "Banner not load";
        }
        if(mActivity == null) {
            return "Activity is null";
        }
        if(mActivity.isFinishing()) {
            return "Activity not available";
        }

        MAIN_THREAD_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // Detaching first lets show run repeatedly, including from onAdReady, without
                // addView throwing because the view already has a parent.
                ViewParent parent = mBannerView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(mBannerView);
                }

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // position: 1 = top, 2 = bottom, 3 = vertical center
                if(mPosition == 1) {
                    lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                } else if(mPosition == 2) {
                    lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                } else if(mPosition == 3) {
                    // This gravity is vertical only, so the horizontal placement falls back to the
                    // frame's default; any other position value leaves gravity unset.
                    lp.gravity = Gravity.CENTER_VERTICAL;
                }
                mBannerContainer.addView(mBannerView, lp);

                mBannerView.setVisibility(View.VISIBLE);
                // Both the view and the container are forced VISIBLE, so a container the caller
                // hid earlier does not keep the banner out of sight.
                mBannerContainer.setVisibility(View.VISIBLE);
            }
        });
        if(mAdListener != null) {
            mAdListener.onAdShowSuccess(this);
        }
        return null;
    }

    @Override
    public String hide() {
        if(mBannerView == null) {
            return "Banner not load";
        }
        // Hiding only detaches the view and keeps mBannerView, so isAdReady stays true and a later
        // show reattaches the same view.
        MAIN_THREAD_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                ViewParent parent = mBannerView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(mBannerView);
                }
            }
        });
        return null;
    }

    @Override
    public void onAdReady(View adView) {
        // Visibility is sampled before mBannerView is replaced, because afterwards it would
        // describe the new view, which is not yet attached.
        boolean isShow = isBannerShowing();
        final View oldView = mBannerView;
        // A refresh that delivers a different view detaches the old one on the main thread; if the
        // same view arrives again, it is left in place.
        if (oldView != null && oldView != adView) {
            MAIN_THREAD_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    ViewParent parent = oldView.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(oldView);
                    }
                }
            });
        }
        mBannerView = adView;
        if(mAdListener != null) {
            mAdListener.onAdLoad(this);
        }
        // If the old banner was on screen, the new one is shown in its place, which also fires
        // onAdShowSuccess again.
        if(isShow) {
            show();
        }
    }

    @Override
    public void onAdFailed(String message) {
        if(mAdListener != null) {
            mAdListener.onAdLoadFailed(this, message, null);
        }
    }

    @Override
    public void onAdClicked() {
        if(mAdListener != null) {
            mAdListener.onAdClick(this);
        }
    }
}
