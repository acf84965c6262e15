/*
 * Connects the Yandex Mobile Ads native format to the mediation layer's BaseNativeAdapter
 * contract. initSDKInternal starts the SDK and reports success when initialization completes.
 * createNativeAd builds one YandexNativeAdImpl per load, and its internalLoad sends a request that
 * answers in onAdLoaded or onAdFailedToLoad. A loaded ad becomes an AdInfo for the callback.
 * registerNativeView must come after that load, because it needs the stored NativeAd to bind the
 * host's views. mNativeAd and mNativeAdView are the state shared by loading, registering and
 * destroy.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.InitializationListener;
import com.yandex.mobile.ads.common.MobileAds;
import com.yandex.mobile.ads.nativeads.MediaView;
import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.nativeads.NativeAdEventListener;
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener;
import com.yandex.mobile.ads.nativeads.NativeAdLoader;
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration;
import com.yandex.mobile.ads.nativeads.NativeAdView;
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseNativeAdapter;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.CustomAdInitCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.NativeAdCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.AdInfo;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdOptions;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;

import java.util.HashMap;
import java.util.Map;

public class YandexNative extends BaseNativeAdapter {

    @Override
    public int getAdNetworkId() {
        // This id is stamped on each AdInfo's type and passed to onAdapterInitSucceed.
        return 24;
    }

    @Override
    public String getAdapterVersion() {
        return "5.4.1.1.9.4.0";
    }

    @Override
    public String getMediationVersion() {
        // Reports the version of the Yandex library linked at runtime rather than a fixed string.
        return MobileAds.getLibraryVersion();
    }

    @Override
    protected AdNetworkingNativeAd createNativeAd(Activity activity, String unitId, Map<String, String> extras, NativeAdOptions mintAdOptions, NativeAdCallback callback) {
        // The ad is given the application context, so the ad object holds no reference to the
        // activity itself.
        return new YandexNativeAdImpl(activity.getApplicationContext(), unitId, extras, mintAdOptions, callback);
    }

    @Override
    protected void initSDKInternal(Context context, final Map<String, Object> params, final CustomAdInitCallback callback) throws Exception {
        // In test mode, SDK logging and the debug error indicator are switched on before
        // initialize is called.
        if (isTestMode(params)) {
            MobileAds.enableLogging(true);
            MobileAds.enableDebugErrorIndicator(true);
        }
        // Success is reported only from this completion listener, which has no failure path.
        // Exceptions thrown by initialize propagate to the caller through the throws clause.
        MobileAds.initialize(context, new InitializationListener() {
            @Override
            public void onInitializationCompleted() {
                logCallback();
                if (null != callback) {
                    callback.onAdapterInitSucceed(getAdNetworkId());
                }
            }
        });
    }

    protected void logCallback() {
        // Frame 0 of a fresh stack trace is logCallback itself, so frame 1 is its caller. A call
        // from onAdLoaded logs "onAdLoaded", which gives each SDK callback a log line without
        // passing a name.
        String func = new Throwable().getStackTrace()[1].getMethodName();
        MLog.d(TAG, func);
    }

    /**
     * Per-load native ad object that also acts as the load listener for its own Yandex loader.
     */
    private class YandexNativeAdImpl extends AdNetworkingNativeAd implements NativeAdLoadListener {

        /**
         * Yandex wrapper view that registerNativeView creates and inserts into the host container;
         * it is null before registration and after destroy.
         */
        private NativeAdView mNativeAdView;
        /**
         * The ad delivered by onAdLoaded; registerNativeView does nothing while this is null.
         */
        private NativeAd mNativeAd;

        /**
         * Prefix of the "adid" extra built in onAdLoaded.
         */
        private static final String ID_PREFIX = "YANDEX_";

        public YandexNativeAdImpl(Context context, String unitId, Map<String, String> extras, NativeAdOptions mintAdOptions, NativeAdCallback callback) {
            super(context, unitId, extras, mintAdOptions, callback);
        }

        @Override
        protected void destroy() {
            // Drops the context and ad references held by this object.
            if (null != context) {
                context = null;
            }
            if (null != mNativeAd) {
                mNativeAd = null;
            }
            if (mNativeAdView != null) {
                // Emptying the ad view detaches the wrapper layout that registerNativeView placed
                // inside it.
                mNativeAdView.removeAllViews();
                mNativeAdView = null;
            }
        }

        @Override
        protected void internalLoad() {
            // A new loader is built for each load, with this object as listener, so the result
            // arrives in onAdLoaded or onAdFailedToLoad below. mInstancesKey is passed as the ad
            // unit id of the request.
            NativeAdLoader nativeAdLoader = new NativeAdLoader(context);
            nativeAdLoader.setNativeAdLoadListener(this);
            final NativeAdRequestConfiguration nativeAdRequestConfiguration =
                    new NativeAdRequestConfiguration.Builder(mInstancesKey).build();
            nativeAdLoader.loadAd(nativeAdRequestConfiguration);
        }

        @Override
        public void onAdFailedToLoad(AdRequestError error) {
            logCallback();
            // Failure is reported only when the SDK supplies an error; with a null error, nothing
            // reaches the callback. The SDK code is mapped through YandexAdapter.loadCode2Mint,
            // and the raw code and description are kept in the message as
            // "code=<code>,message=<description>".
            if (null != callback && null != error) {
                callback.onNativeAdLoadFailed(AdapterErrorBuilder.buildLoadError(
                        "Native",
                        mAdapterName,
                        YandexAdapter.loadCode2Mint(error.getCode()),
                        "code=" + error.getCode() + ",message=" + error.getDescription()));
            }
        }

        @Override
        public void onAdLoaded(NativeAd nativeAd) {
            logCallback();
            // A null ad returns without reporting either success or failure.
            if (null == nativeAd) {
                return;
            }
            mNativeAd = nativeAd;
            Map extras = new HashMap<>();
            mNativeAd.getAdAssets();
            // The id is the prefix plus the asset object's hash: a hash of 12345 gives
            // "YANDEX_12345", and a negative hash of -7 gives "YANDEX_-7". "pid" carries the unit
            // key that the request used.
            extras.put("adid", ID_PREFIX + mNativeAd.getAdAssets().hashCode());
            extras.put("pid", mInstancesKey);
            AdInfo adInfo = new AdInfo();
            adInfo.setExtras(extras);
            adInfo.setType(getAdNetworkId());
            adInfo.setTitle(mNativeAd.getAdAssets().getTitle());
            adInfo.setDesc(mNativeAd.getAdAssets().getBody());
            adInfo.setCallToActionText(mNativeAd.getAdAssets().getCallToAction());
            adInfo.setDomain(mNativeAd.getAdAssets().getDomain());
            adInfo.setSponsored(mNativeAd.getAdAssets().getSponsored());
            adInfo.setWarning(mNativeAd.getAdAssets().getWarning());
            adInfo.setAdPrice(mNativeAd.getAdAssets().getPrice());
            // The ad object stored in AdInfo is this wrapper, not the raw NativeAd.
            adInfo.setAdObject(this);

            if (null != callback) {
                callback.onNativeAdLoadSuccess(adInfo);
            }
        }

        @Override
        protected void registerNativeView(final com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdView view) {
            // Registration needs both a loaded ad and a host view; if either is missing, the
            // method returns silently without building a binder.
            if (null == mNativeAd) {
                return;
            }
            if (null == view) {
                return;
            }
            RelativeLayout relativeLayoutRoot = new RelativeLayout(view.getContext());

            mNativeAdView = new NativeAdView(view.getContext());
            final NativeAdViewBinder.Builder builder = new NativeAdViewBinder.Builder(mNativeAdView);
            // Title, body and call-to-action are bound only when the host supplied TextViews. The
            // other asset views are passed to the builder as given.
            if (null != view.getDescView() && view.getDescView() instanceof TextView) {
                builder.setBodyView((TextView) view.getDescView());
            }
            if (null != view.getTitleView() && view.getTitleView() instanceof TextView) {
                builder.setTitleView((TextView) view.getTitleView());
            }
            if (null != view.getCallToActionView() && view.getCallToActionView() instanceof TextView) {
                builder.setCallToActionView((TextView) view.getCallToActionView());
            }
            if (null != view.getPriceView()) {
                builder.setPriceView(view.getPriceView());
            }
            if (null != view.getDomainView()) {
                builder.setDomainView(view.getDomainView());
            }
            if (null != view.getFeedbackView()) {
                builder.setFeedbackView(view.getFeedbackView());
            }
            if (null != view.getWarningView()) {
                builder.setWarningView(view.getWarningView());
            }
            if (null != view.getSponsoredView()) {
                builder.setSponsoredView(view.getSponsoredView());
            }
            // The icon container is cleared and given a fresh ImageView. The ImageView is added
            // before its layout params are touched, because addView is what gives a child default
            // params, so getLayoutParams would return null before it. Both dimensions are then set
            // to fill the container.
            if (null != view.getAdIconView()) {
                view.getAdIconView().removeAllViews();
                ImageView imageView = new ImageView(view.getContext());
                view.getAdIconView().addView(imageView);
                imageView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                imageView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                builder.setIconView(imageView);
            }
            // Media follows the same pattern: a new MediaView fills the emptied container and is
            // bound as the media view.
            if (null != view.getMediaView()) {
                view.getMediaView().removeAllViews();

                MediaView mediaView = new MediaView(view.getContext());
                view.getMediaView().addView(mediaView);
                mediaView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                mediaView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                builder.setMediaView(mediaView);
            }
            // Unwrap an ad view left by an earlier registration, so its children and padding return
            // to the container
            for (int i = view.getChildCount() - 1; i >= 0; i--) {
                // Walking from the last index keeps the loop correct when removeViewAt shifts
                // later children down.
                View childView = view.getChildAt(i);
                if (childView instanceof NativeAdView) {
                    NativeAdView oldAdView = (NativeAdView) childView;
                    view.removeViewAt(i);
                    // Copying the old root's padding back onto the container reverses the padding
                    // move made further below, so a repeated registration does not nest ad views.
                    if (oldAdView.getChildCount() > 0 && oldAdView.getChildAt(0) instanceof ViewGroup) {
                        ViewGroup oldRoot = (ViewGroup) oldAdView.getChildAt(0);
                        view.setPadding(oldRoot.getPaddingLeft(), oldRoot.getPaddingTop(), oldRoot.getPaddingRight(), oldRoot.getPaddingBottom());
                        while (oldRoot.getChildCount() > 0) {
                            View oldChild = oldRoot.getChildAt(0);
                            oldRoot.removeViewAt(0);
                            view.addView(oldChild);
                        }
                    }
                    oldAdView.removeAllViews();
                }
            }
            // Move the existing children into a wrapper layout that sits inside the Yandex ad view
            for (int i = 0, count = view.getChildCount(); i < count; i++) {
                View childView = view.getChildAt(i);
                if (null != childView && !(childView instanceof NativeAdView)) {
                    view.removeView(childView);
                    relativeLayoutRoot.addView(childView);
                    // After a removal, the next child slides into index i, so i and count both
                    // step back. With children A, B and C, removing A at i = 0 sets i to -1, the
                    // loop raises it to 0, and B is visited next.
                    i--;
                    count--;
                }
            }

            // The resulting tree is container → mNativeAdView → relativeLayoutRoot → the host's
            // former children. The container's padding moves to the wrapper and the container's
            // own padding is set to zero; the unwrap loop above reverses this on the next call.
            view.addView(mNativeAdView);
            relativeLayoutRoot.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
            view.setPadding(0, 0, 0, 0);
            mNativeAdView.addView(relativeLayoutRoot);
            relativeLayoutRoot.bringToFront();

            try {
                // Clicks and impressions are forwarded as onNativeAdClick and
                // onNativeAdShowSuccess, while leaving and returning to the app are only logged.
                mNativeAd.setNativeAdEventListener(new NativeAdEventListener() {
                    @Override
                    public void onAdClicked() {
                        logCallback();
                        if (null != callback) {
                            callback.onNativeAdClick();
                        }
                    }

                    @Override
                    public void onLeftApplication() {
                        logCallback();
                    }

                    @Override
                    public void onReturnedToApplication() {
                        logCallback();
                    }

                    @Override
                    public void onImpression(ImpressionData impressionData) {
                        logCallback();
                        if (null != callback) {
                            callback.onNativeAdShowSuccess();
                        }
                    }
                });

                // Binding runs after the view tree has been rebuilt. Any exception from setting
                // the listener or binding is only logged, so the host receives no error callback.
                mNativeAd.bindNativeAd(builder.build());
            } catch (Exception e) {
                MLog.e(TAG, "registerNativeView error", e);
            }
        }
    }
}
