/*
 * Keeps one InMobi banner or interstitial per instance key and runs bidding, loading and showing
 * for them on behalf of a mediation adapter. executeAdBid, loadBanner, loadFullScreenAd and the
 * destroy methods post their work to a main-looper Handler, so ads are created and the maps are
 * written on the main thread, while isFullScreenAdReady and showFullScreenAd read the full-screen
 * map on the caller's thread. Each wrapper registers itself as the InMobi listener for its ad and
 * forwards SDK events to the mediation callbacks it holds. A bid preloads through the SDK preload
 * manager, and a later load on that wrapper only goes ahead through the preload manager if the
 * fetch succeeded. The expected order is an optional bid, then load, then show; banners stay in
 * their map until destroyed, and a full-screen wrapper removes itself once its ad is dismissed.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.zeus.gmc.sdk.mobileads.mintmediation.bid.BidCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.bid.MintBidResponse;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.InterstitialAdCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.RewardedVideoCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class InMobiSingleton {

    public static final String TAG = "InMobiSingleton";

    /**
     * Ad type codes matched against the "ad_type" bid parameter in executeAdBid's switch.
     */
    public static final int BANNER = 0;
    public static final int NATIVE = 1;
    public static final int VIDEO = 2;

    /**
     * adType values that loadFullScreenAd uses to pick a callback; in executeAdBid's switch the
     * value 1 matches NATIVE and is rejected, while 2 matches FULL_SCREEN_REWARDED_AD and takes
     * the full-screen path.
     */
    public static final int FULL_SCREEN_INTERSTITIAL_AD = 1;
    public static final int FULL_SCREEN_REWARDED_AD = 2;

    public static final int INTERSTITIAL = 3;
    public static final int SPLASH = 4;
    public static final int NATIVE_ICON = 5;
    public static final int REWARDED_INTERSTITIAL = 6;
    public static final int NATIVE_BANNER = 7;

    /**
     * Holder class: the JVM creates INSTANCE once, the first time getInstance touches this class,
     * and class initialization makes that thread-safe without locking.
     */
    static class InmobiSingletonHolder {
        static final InMobiSingleton INSTANCE = new InMobiSingleton();
    }

    public static InMobiSingleton getInstance() {
        return InmobiSingletonHolder.INSTANCE;
    }

    /**
     * Both maps are keyed by the instance key (the "InstanceKey" param, else "placement_id");
     * ConcurrentHashMap lets the caller-thread reads in isFullScreenAdReady and showFullScreenAd
     * run alongside writes made by tasks posted to the main thread.
     */
    private final Map<String, InMobiBannerAdWrapper> mBannerAds = new ConcurrentHashMap<>();
    private final Map<String, InMobiFullScreenAdWrapper> mFullScreenAds = new ConcurrentHashMap<>();
    /**
     * All posted work runs on the main looper, which serializes ad creation, map updates and SDK
     * calls made through it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private InMobiSingleton() {
    }

    /**
     * Builds a fresh InMobiBanner for the numeric placement parsed from the instance key, sizes
     * it, wraps it in a bottom-centered RelativeLayout and registers the wrapper under the key. It
     * throws IllegalArgumentException for a null context or params, or for a key that is not a
     * number (a null key also lands here, because Long.parseLong(null) fails and
     * parseInMobiAdUnitId returns -1).
     */
    private InMobiBannerAdWrapper createBanner(Context context, Map<String, ?> params) throws IllegalArgumentException {
        if (context == null || params == null) {
            throw new IllegalArgumentException("context or params is null");
        }
        String insKey = parseInsKey(params);
        long placementId = parseInMobiAdUnitId(insKey);
        if (placementId == -1) {
            throw new IllegalArgumentException("Inmobi placement id illegal");
        }
        InMobiBanner banner = new InMobiBanner(context, placementId);
        String widthStr = (String) params.get("width");
        String heightStr = (String) params.get("height");
        int width = -1;
        int height = -1;
        // isDigitsOnly rejects signs and spaces, so "-5" or " 300" fall back to the default.
        // Example: width "300" and height "250" give 300x250; if width parses but height is a
        // digit string too long for an int, parseInt throws, height stays -1, and the check below
        // resets both to 320x50.
        if (widthStr != null && heightStr != null && !TextUtils.isEmpty(heightStr) && !TextUtils.isEmpty(widthStr)
                && TextUtils.isDigitsOnly(widthStr) && TextUtils.isDigitsOnly(heightStr)) {
            try {
                width = Integer.parseInt(widthStr);
                height = Integer.parseInt(heightStr);
            } catch (Exception e) {
                //ignore
            }
        }
        if (width == -1 || height == -1) {
            width = 320;
            height = 50;
        }
        banner.setBannerSize(width, height);
        // With auto refresh off, the banner only requests a new ad when load or the preload
        // manager is called from the wrappers.
        banner.setEnableAutoRefresh(false);
        banner.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF);
        // Any older wrapper under the same key is destroyed before the new one replaces it, so its
        // InMobiBanner does not outlive its map entry.
        InMobiBannerAdWrapper wrapper = mBannerAds.get(insKey);
        if (wrapper != null) {
            wrapper.destroy();
            mBannerAds.remove(insKey);
        }
        RelativeLayout layout = new RelativeLayout(context);
        // Layout params are in pixels, so the dp size is converted; at a density of 2.0 a 320x50
        // dp banner becomes 640x100 px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dp2px(context, width),
                dp2px(context, height));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        banner.setLayoutParams(layoutParams);
        // A view can have only one parent, so the banner is detached from any existing one before
        // being added to the new container.
        if (banner.getParent() instanceof ViewGroup) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        layout.addView(banner);
        // set rl layout and insKey
        InMobiBannerAdWrapper newWrapper = new InMobiBannerAdWrapper(banner, layout);
        mBannerAds.put(insKey, newWrapper);
        return newWrapper;
    }

    /**
     * The wrapper is built before the InMobiInterstitial because it is passed to the SDK as the
     * event listener. put replaces any entry under the same key without destroying it; callers
     * only get here after a lookup returned null.
     */
    private InMobiFullScreenAdWrapper createFullScreenAd(Context context, String insKey) throws IllegalArgumentException {
        if (context == null || insKey == null) {
            throw new IllegalArgumentException("context or ins key is null");
        }
        long placementId = parseInMobiAdUnitId(insKey);
        if (placementId == -1) {
            throw new IllegalArgumentException("Inmobi placement id illegal");
        }
        InMobiFullScreenAdWrapper wrapper = new InMobiFullScreenAdWrapper(insKey);
        wrapper.setInMobiInterstitial(new InMobiInterstitial(context, placementId, wrapper));
        mFullScreenAds.put(insKey, wrapper);
        return wrapper;
    }

    /**
     * applyDimension returns a float and the cast truncates toward zero; 50 dp at density 1.5
     * gives 75 px.
     */
    private static int dp2px(Context context, int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns -1 for a null or non-numeric key; a key of "-1" parses to the same value, so callers
     * reject it like an invalid one.
     */
    private long parseInMobiAdUnitId(String insKey) {
        long placementId = -1;
        try {
            placementId = Long.parseLong(insKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return placementId;
    }

    /**
     * A String "InstanceKey" wins; otherwise "placement_id" is cast to String, which throws
     * ClassCastException if that value has another type and yields null if it is absent.
     */
    private String parseInsKey(Map<String, ?> params) {
        if (params == null) {
            return null;
        }
        Object insTemp = params.get("InstanceKey");
        if (insTemp instanceof String) {
            return (String) insTemp;
        }
        return (String) params.get("placement_id");
    }

    /**
     * Posted rather than run directly, so it runs after any load or bid tasks already queued on
     * the main thread and does not race their map writes.
     */
    void destroyAllBanner() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (InMobiBannerAdWrapper wrapper : mBannerAds.values()) {
                    wrapper.destroy();
                }
                mBannerAds.clear();
            }
        });
    }

    /**
     * Destroys only the banner stored under the key that loadBanner parses from the same params.
     * Posted like destroyAllBanner.
     */
    void destroyBanner(final Map<String, ?> params) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String insKey = parseInsKey(params);
                InMobiBannerAdWrapper wrapper = insKey == null ? null : mBannerAds.remove(insKey);
                if (wrapper != null) {
                    wrapper.destroy();
                }
            }
        });
    }

    /**
     * Checks the callback, params and ad type on the caller's thread, throwing
     * IllegalArgumentException, then does the rest on the main thread. The wrapper under
     * "placement_id" is reused or created, and its bid result arrives later through the SDK fetch
     * callbacks.
     */
    void executeAdBid(final Context context, final Map<String, Object> bidParams, final BidCallback callback)
            throws IllegalArgumentException {
        MLog.v(TAG, "executeAdBid " + bidParams);
        if (callback == null || bidParams == null) {
            MLog.e(TAG, "callback or bid params is null");
            throw new IllegalArgumentException("callback or bid params is null");
        }
        // A non-Integer "ad_type" makes this cast throw ClassCastException straight to the caller.
        final Integer adType = (Integer) bidParams.get("ad_type");
        if (adType == null) {
            MLog.e(TAG, "adType is null");
            throw new IllegalArgumentException("adType is null");
        }
        final String placementId = (String) bidParams.get("placement_id");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    InMobiBidAdWrapper wrapper;
                    // Unsupported and unknown types report bidFailed and return before any ad
                    // object is created.
                    switch (adType) {
                        case BANNER:
                            wrapper = mBannerAds.get(placementId);
                            if (wrapper == null) {
                                wrapper = createBanner(context, bidParams);
                            }
                            break;
                        case FULL_SCREEN_REWARDED_AD:
                        case INTERSTITIAL:
                            wrapper = mFullScreenAds.get(placementId);
                            if (wrapper == null) {
                                wrapper = createFullScreenAd(context, placementId);
                            }
                            break;
                        case NATIVE:
                        case SPLASH:
                        case NATIVE_ICON:
                        case REWARDED_INTERSTITIAL:
                        case NATIVE_BANNER:
                            callback.bidFailed("Ad type not support");
                            return;
                        default:
                            callback.bidFailed("Unknown ad type " + adType);
                            return;
                    }
                    // bid only starts a preload; success or failure reaches the BidCallback later
                    // through onAdFetchSuccessful or onAdFetchFailed on the wrapper.
                    wrapper.bid(callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    String errMsg = e.getMessage();
                    if (errMsg == null) {
                        errMsg = e.toString();
                    }
                    callback.bidFailed(errMsg);
                }
            }
        });
    }

    /**
     * Runs on the caller's thread without posting. It returns false for a null key, a key never
     * loaded, or a key whose ad was dismissed, because onAdDismissed removes the wrapper.
     */
    boolean isFullScreenAdReady(final String insKey) {
        if (insKey == null) {
            return false;
        }
        InMobiFullScreenAdWrapper wrapper = mFullScreenAds.get(insKey);
        if (wrapper == null) {
            return false;
        }
        return wrapper.isReady();
    }

    /**
     * A null listener makes this a silent no-op. Otherwise the wrapper for the parsed key is
     * reused or created on the main thread, and a creation failure is reported as onLoadFailed
     * with code 251.
     */
    void loadBanner(final Context context, final Map<String, String> params,
                    final AdapterBannerAdListener listener) {
        MLog.v(TAG, "loadBanner " + params);
        if (listener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String errorMsg = null;
                InMobiBannerAdWrapper wrapper = null;
                try {
                    String insKey = parseInsKey(params);
                    // A null key skips the lookup, and createBanner then fails with "Inmobi
                    // placement id illegal" because the key cannot be parsed.
                    wrapper = insKey == null ? null : mBannerAds.get(insKey);
                    if (wrapper == null) {
                        wrapper = createBanner(context, params);
                    }
                } catch (IllegalArgumentException e) {
                    errorMsg = e.getMessage();
                }
                if (wrapper != null) {
                    wrapper.load(listener);
                } else {
                    if (errorMsg == null) {
                        errorMsg = "unknown";
                    }
                    listener.onLoadFailed(251, errorMsg);
                }
            }
        });
    }

    /**
     * A null callback makes this a silent no-op. On the main thread the wrapper is reused or
     * created, the callback is attached, and loadAd runs; IllegalArgumentException from creation
     * or from loadAd (a bid that did not succeed) is reported through callbackLoadFailed with code
     * 251.
     */
    void loadFullScreenAd(final Context context, final String insKey, final String adapterName,
                          final int adType, final Object callback) {
        MLog.v(TAG, "loadFullScreenAd");
        if (callback == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String errorMsg = null;
                try {
                    InMobiFullScreenAdWrapper wrapper = insKey == null ? null : mFullScreenAds.get(insKey);
                    if (wrapper == null) {
                        wrapper = createFullScreenAd(context, insKey);
                        // The adapter name is set only on a newly created wrapper; a reused one
                        // keeps the name it got when it was first loaded.
                        wrapper.setAdapterName(adapterName);
                    }
                    executeLoad(wrapper, adType, callback);
                } catch (IllegalArgumentException e) {
                    errorMsg = e.getMessage();
                }
                if (errorMsg != null) {
                    callbackLoadFailed(errorMsg, callback);
                }
            }

            // The callback is attached only when its runtime type matches adType (1 interstitial,
            // 2 rewarded); on a mismatch nothing is attached, but loadAd still runs.
            private void executeLoad(InMobiFullScreenAdWrapper wrapper, int adType, Object callback) {
                if (FULL_SCREEN_INTERSTITIAL_AD == adType) {
                    if (callback instanceof InterstitialAdCallback) {
                        wrapper.setInterstitialAdCallback((InterstitialAdCallback) callback);
                    }
                } else if (FULL_SCREEN_REWARDED_AD == adType) {
                    if (callback instanceof RewardedVideoCallback) {
                        wrapper.setRewardedVideoCallback((RewardedVideoCallback) callback);
                    }
                }
                wrapper.loadAd();
            }

            // Picks the failure method by the callback's runtime type; a callback of any other
            // type receives nothing.
            private void callbackLoadFailed(String errorMsg, Object callback) {
                if (errorMsg == null) {
                    errorMsg = "unknown";
                }
                if (callback instanceof InterstitialAdCallback) {
                    ((InterstitialAdCallback) callback).onInterstitialAdLoadFailed(
                            AdapterErrorBuilder.buildLoadError("Interstitial", adapterName,
                                    251, errorMsg)
                    );
                } else if (callback instanceof RewardedVideoCallback) {
                    ((RewardedVideoCallback) callback).onRewardedVideoLoadFailed(
                            AdapterErrorBuilder.buildLoadError("Rewarded Video", adapterName,
                                    251, errorMsg)
                    );
                }
            }
        });
    }

    /**
     * Runs on the caller's thread and throws IllegalArgumentException if the key is null or has no
     * wrapper, such as after a dismissal. The new callback replaces the stored one of the same
     * kind before show posts the display to the main thread.
     */
    void showFullScreenAd(String insKey, Object callback) throws IllegalArgumentException {
        if (insKey == null) {
            throw new IllegalArgumentException("ins key is null");
        }
        InMobiFullScreenAdWrapper wrapper = mFullScreenAds.get(insKey);
        if (wrapper == null) {
            throw new IllegalArgumentException("ins is not exist");
        }
        if (callback instanceof InterstitialAdCallback) {
            wrapper.setInterstitialAdCallback((InterstitialAdCallback) callback);
        } else if (callback instanceof RewardedVideoCallback) {
            wrapper.setRewardedVideoCallback((RewardedVideoCallback) callback);
        }
        wrapper.show();
    }

    /**
     * Common bid entry point, so executeAdBid can call bid on either wrapper type after its
     * switch.
     */
    interface InMobiBidAdWrapper {
        void bid(BidCallback callback);
    }

    /**
     * Static wrapper that is the banner's own event listener. It feeds fetch results to the bid
     * helper and load, click and impression events to the AdapterBannerAdListener passed to load.
     */
    static class InMobiBannerAdWrapper extends BannerAdEventListener implements InMobiBidAdWrapper {

        private InMobiBanner mBannerAd;
        private RelativeLayout mBannerAdContainer;
        private AdapterBannerAdListener mDelegate;

        /**
         * isBidAd is set by bid and never cleared, so every later load on this wrapper takes the
         * preload path. isBidSuccess follows the most recent fetch result, and bidPrice keeps the
         * last fetched bid for impression reporting.
         */
        private boolean isBidSuccess = false;
        private boolean isBidAd = false;
        private double bidPrice = 0.0d;
        private InMobiBidAdHelper mBidHelper;

        InMobiBannerAdWrapper(InMobiBanner bannerAd, RelativeLayout bannerAdContainer) {
            mBannerAdContainer = bannerAdContainer;
            mBannerAd = bannerAd;
            if (mBannerAd != null) {
                mBannerAd.setListener(this);
            }
        }

        /**
         * isBidAd is set even when the callback is null, so a later load still requires a
         * successful fetch. Unlike the full-screen wrapper, isBidSuccess is not reset here, so an
         * earlier successful fetch counts until onAdFetchFailed clears it.
         */
        @Override
        public void bid(BidCallback callback) {
            isBidAd = true;
            if (callback == null) {
                return;
            }
            if (mBannerAd == null) {
                callback.bidFailed("banner is null");
                return;
            }
            mBidHelper = new InMobiBidAdHelper(callback);
            MLog.v(TAG, "bid: " + mBannerAd);
            mBannerAd.getPreloadManager().preload();
        }

        /**
         * Nulling the banner makes a later load on this wrapper fail with "banner is null".
         * Clearing mDelegate turns the click, load-failed and load-succeeded events into no-ops.
         */
        void destroy() {
            MLog.v(TAG, "destroy: " + mBannerAd);
            if (mBannerAd != null) {
                mBannerAd.destroy();
                mBannerAd = null;
            }
            mBidHelper = null;
            mDelegate = null;
        }

        /**
         * Three paths: a non-bid banner loads directly; a bid banner loads through the preload
         * manager only after a successful fetch; otherwise it fails at once. Example: bid, then
         * onAdFetchFailed, then load gives onLoadFailed(251, "bid failed").
         */
        void load(AdapterBannerAdListener listener) {
            MLog.v(TAG, "load: " + mBannerAd);
            if (mBannerAd == null) {
                if (listener != null) {
                    listener.onLoadFailed(251, "banner is null");
                }
                return;
            }
            this.mDelegate = listener;
            if (isBidAd){
                if (isBidSuccess){
                    mBannerAd.getPreloadManager().load();
                }else {
                    if (listener != null){
                        listener.onLoadFailed(251,"bid failed");
                    }
                }
            }else {
                mBannerAd.load();
            }
        }

        @Override
        public void onAdDismissed(@NonNull InMobiBanner inMobiBanner) {
            MLog.v(TAG, "onAdDismissed: " + inMobiBanner);
        }

        @Override
        public void onAdDisplayed(@NonNull InMobiBanner inMobiBanner) {
            MLog.v(TAG, "onAdDisplayed: " + inMobiBanner);
        }

        @Override
        public void onAdFetchFailed(@NonNull InMobiBanner inMobiBanner, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
            MLog.v(TAG, "onAdFetchFailed: " + inMobiBanner + ", inMobiAdRequestStatus: "
                    + inMobiAdRequestStatus);
            // Clearing the flag makes a later load report "bid failed" instead of loading the
            // preloaded ad.
            isBidSuccess = false;
            if (mBidHelper != null){
                String err = inMobiAdRequestStatus == null ? "unknown" : inMobiAdRequestStatus.getMessage();
                mBidHelper.onBidFailed(err);
            }
        }

        @Override
        public void onAdClicked(@NonNull InMobiBanner inMobiBanner, Map<Object, Object> map) {
            MLog.v(TAG, "onAdClicked: " + inMobiBanner + ", map: " + map);
            if (mDelegate == null) {
                return;
            }
            mDelegate.onClick();
        }

        @Override
        public void onAdFetchSuccessful(@NonNull InMobiBanner inMobiBanner, @NonNull AdMetaInfo adMetaInfo) {
            MLog.v(TAG, "onAdFetchSuccessful: " + inMobiBanner + ", adMetaInfo: " + adMetaInfo);
            isBidSuccess = true;
            // The price is kept so that onAdImpression can report it.
            bidPrice = adMetaInfo.getBid();
            if (mBidHelper != null){
                mBidHelper.onBidSuccess(adMetaInfo);
            }
        }

        @Override
        public void onAdImpression(@NonNull InMobiBanner inMobiBanner) {
            MLog.v(TAG, "onAdImpression: " + inMobiBanner);
            // A positive bid price selects the priced impression overload; a banner never fetched
            // through bid keeps 0.0 and reports the plain one.
            if (bidPrice > 0.0d){
                mDelegate.onImpression(bidPrice);
            }else {
                mDelegate.onImpression();
            }
        }

        @Override
        public void onAdLoadFailed(@NonNull InMobiBanner inMobiBanner, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
            MLog.v(TAG, "onAdLoadFailed: " + inMobiBanner + ", inMobiAdRequestStatus: " + inMobiAdRequestStatus);
            if (mDelegate == null) {
                return;
            }
            mDelegate.onLoadFailed(251, "code="
                    + inMobiAdRequestStatus.getStatusCode() + ",message=" + inMobiAdRequestStatus.getMessage());
        }

        @Override
        public void onAdLoadSucceeded(@NonNull InMobiBanner inMobiBanner, @NonNull AdMetaInfo adMetaInfo) {
            MLog.v(TAG, "onAdLoadSucceeded: " + inMobiBanner + ", adMetaInfo: " + adMetaInfo);
            if (mDelegate == null) {
                return;
            }
            // The container may still be attached from an earlier load; Android refuses to add a
            // view that already has a parent, so it is detached before the delegate gets it.
            if (mBannerAdContainer != null && mBannerAdContainer.getParent() instanceof ViewGroup) {
                ((ViewGroup) mBannerAdContainer.getParent()).removeView(mBannerAdContainer);
            }
            mDelegate.onLoadSuccess(mBannerAdContainer);
        }
    }

    /**
     * Inner rather than static, because onAdDismissed removes this wrapper from the outer
     * mFullScreenAds and show posts through the outer mHandler.
     */
    class InMobiFullScreenAdWrapper extends InterstitialAdEventListener implements InMobiBidAdWrapper {

        private final String mInstanceKey;
        private String mAdapterName;

        /**
         * Either or both callbacks may be set; each SDK event is forwarded to whichever ones are
         * non-null.
         */
        private InterstitialAdCallback mIsCallback;
        private RewardedVideoCallback mRvCallback;

        private InMobiInterstitial mInterstitial;

        private boolean isBidSuccess = false;
        private boolean isBidAd = false;
        private double bidPrice = 0.0d;
        private InMobiBidAdHelper mBidHelper;

        InMobiFullScreenAdWrapper(String insKey) {
            mInstanceKey = insKey;
        }

        /**
         * The code is prefixed to the message as well as passed separately; errorCode 251 with
         * message "timeout" gives "code=251,message=timeout".
         */
        private void callbackLoadFailed(int errorCode, String message) {
            if (null != mIsCallback) {
                mIsCallback.onInterstitialAdLoadFailed(
                        AdapterErrorBuilder.buildLoadError("Interstitial", mAdapterName,
                                errorCode, "code=" + errorCode + ",message=" + message)
                );
            }
            if (null != mRvCallback) {
                mRvCallback.onRewardedVideoLoadFailed(
                        AdapterErrorBuilder.buildLoadError("Rewarded Video", mAdapterName,
                                errorCode, "code=" + errorCode + ",message=" + message)
                );
            }
        }

        /**
         * isBidSuccess is reset before the preload, so a success from an earlier bid cannot let
         * loadAd proceed before this fetch reports back.
         */
        @Override
        public void bid(BidCallback callback) {
            MLog.v(TAG, "bid: " + mInterstitial);
            isBidAd = true;
            if (callback == null) {
                return;
            }
            if (mInterstitial == null) {
                callback.bidFailed("interstitial is null");
                return;
            }
            mBidHelper = new InMobiBidAdHelper(callback);
            isBidSuccess = false;
            mInterstitial.getPreloadManager().preload();
        }

        public boolean isReady() {
            MLog.v(TAG, "isReady: " + mInterstitial);
            if (mInterstitial == null) {
                return false;
            }
            return mInterstitial.isReady();
        }

        /**
         * On the bid path it throws IllegalArgumentException when the fetch did not succeed;
         * loadFullScreenAd turns that into a 251 load failure. Exceptions from the SDK load calls
         * are caught and reported through callbackLoadFailed with code 251.
         */
        void loadAd() throws IllegalArgumentException {
            MLog.v(TAG, "loadAd: " + mInterstitial);
            if (isBidAd) {
                if (!isBidSuccess) {
                    throw new IllegalArgumentException("try load bid failed ad");
                }
                try {
                    mInterstitial.getPreloadManager().load();
                } catch (Exception e) {
                    e.printStackTrace();
                    callbackLoadFailed(251, e.getMessage());
                }
            } else {
                try {
                    mInterstitial.load();
                } catch (Exception e) {
                    e.printStackTrace();
                    callbackLoadFailed(251, e.getMessage());
                }
            }
        }

        /**
         * Removing the wrapper means the next loadFullScreenAd for this key creates a fresh
         * InMobiInterstitial, and isFullScreenAdReady returns false until then. Rewarded callers
         * get ended before closed.
         */
        @Override
        public void onAdDismissed(@NonNull InMobiInterstitial inMobiInterstitial) {
            MLog.v(TAG, "onAdDismissed: " + inMobiInterstitial);
            if (null != mIsCallback) {
                mIsCallback.onInterstitialAdClosed();
            }
            if (null != mInstanceKey) {
                mFullScreenAds.remove(mInstanceKey);
            }

            if (null != mRvCallback) {
                mRvCallback.onRewardedVideoAdEnded();
                mRvCallback.onRewardedVideoAdClosed();
            }
        }

        /**
         * Both kinds of display failure are reported with the fixed show error code 351.
         */
        @Override
        public void onAdDisplayFailed(@NonNull InMobiInterstitial inMobiInterstitial) {
            MLog.v(TAG, "onAdDisplayFailed: " + inMobiInterstitial);
            if (null != mIsCallback) {
                mIsCallback.onInterstitialAdShowFailed(
                        AdapterErrorBuilder.buildShowError("Interstitial", mAdapterName,
                                351, "Show Unknown Internal Error")
                );
            }
            if (null != mRvCallback) {
                mRvCallback.onRewardedVideoAdShowFailed(
                        AdapterErrorBuilder.buildShowError("Rewarded Video", mAdapterName,
                                351, "Show Unknown Internal Error")
                );
            }
        }

        /**
         * Rewarded show success carries the bid price when one was fetched, and is always followed
         * by onRewardedVideoAdStarted.
         */
        @Override
        public void onAdDisplayed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
            MLog.v(TAG, "onAdDisplayed: " + inMobiInterstitial + ", adMetaInfo: " + adMetaInfo);
            if (null != mIsCallback) {
                mIsCallback.onInterstitialAdShowSuccess();
            }
            if (null != mRvCallback) {
                if (bidPrice > 0.0d) {
                    mRvCallback.onRewardedVideoAdShowSuccess(bidPrice);
                } else {
                    mRvCallback.onRewardedVideoAdShowSuccess();
                }
                mRvCallback.onRewardedVideoAdStarted();
            }
        }

        @Override
        public void onAdFetchFailed(@NonNull InMobiInterstitial inMobiInterstitial,
                                    @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
            MLog.v(TAG, "onAdFetchFailed: " + inMobiInterstitial + ", inMobiAdRequestStatus: "
                    + inMobiAdRequestStatus);
            isBidSuccess = false;
            if (mBidHelper != null){
                String err = inMobiAdRequestStatus == null ? "unknown" : inMobiAdRequestStatus.getMessage();
                mBidHelper.onBidFailed(err);
            }
        }

        @Override
        public void onAdClicked(@NonNull InMobiInterstitial inMobiInterstitial,
                                Map<Object, Object> map) {
            MLog.v(TAG, "onAdClicked: " + inMobiInterstitial + ", map: " + map);
            if (null != mIsCallback) {
                mIsCallback.onInterstitialAdClick();
            }
            if (null != mRvCallback) {
                mRvCallback.onRewardedVideoAdClicked();
            }
        }

        @Override
        public void onAdFetchSuccessful(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
            MLog.v(TAG, "onAdFetchSuccessful: " + inMobiInterstitial + ", adMetaInfo: " + adMetaInfo);
            // The price stored here is reported in rewarded show success; the helper turns the
            // same info into the bid response.
            isBidSuccess = true;
            bidPrice = adMetaInfo.getBid();
            if (mBidHelper != null){
                mBidHelper.onBidSuccess(adMetaInfo);
            }
        }

        @Override
        public void onAdLoadFailed(@NonNull InMobiInterstitial inMobiInterstitial,
                                   @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
            MLog.v(TAG, "onAdLoadFailed: " + inMobiInterstitial + ", inMobiAdRequestStatus: "
                    + inMobiAdRequestStatus);
            // The SDK status code is mapped through InMobiAdapter.loadCode2Mint before it is
            // reported through both callbacks.
            callbackLoadFailed(
                    InMobiAdapter.loadCode2Mint(inMobiAdRequestStatus.getStatusCode()),
                    inMobiAdRequestStatus.getMessage()
            );
        }

        @Override
        public void onAdLoadSucceeded(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
            MLog.v(TAG, "onAdLoadSucceeded: " + inMobiInterstitial + ", adMetaInfo: " + adMetaInfo);
            if (null != mIsCallback) {
                mIsCallback.onInterstitialAdLoadSuccess();
            }
            if (null != mRvCallback) {
                mRvCallback.onRewardedVideoLoadSuccess();
            }
        }

        /**
         * Only rewarded callers are notified; interstitial callbacks have no reward event.
         */
        @Override
        public void onRewardsUnlocked(@NonNull InMobiInterstitial inMobiInterstitial,
                                      Map<Object, Object> map) {
            MLog.v(TAG, "onRewardsUnlocked: " + inMobiInterstitial + ", map: " + map);
            if (mRvCallback != null) {
                mRvCallback.onRewardedVideoAdRewarded();
            }
        }

        void setAdapterName(String adapterName) {
            mAdapterName = adapterName;
        }

        void setInMobiInterstitial(InMobiInterstitial interstitial) {
            mInterstitial = interstitial;
        }

        void setInterstitialAdCallback(InterstitialAdCallback isCallback) {
            mIsCallback = isCallback;
        }

        void setRewardedVideoCallback(RewardedVideoCallback rdCallback) {
            mRvCallback = rdCallback;
        }

        /**
         * A missing interstitial throws IllegalStateException at once; otherwise show is posted to
         * the main thread, so the result arrives later through onAdDisplayed or onAdDisplayFailed.
         */
        void show() {
            MLog.v(TAG, "show: " + mInterstitial);
            if (mInterstitial == null) {
                throw new IllegalStateException("Interstitial is null");
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mInterstitial.show();
                }
            });
        }
    }

    /**
     * One helper is created per bid call, turning that bid's fetch outcome into a single
     * bidSuccess or bidFailed on its callback.
     */
    static class InMobiBidAdHelper {

        private final BidCallback mBidCallback;

        InMobiBidAdHelper(BidCallback bidCallback) {
            mBidCallback = bidCallback;
        }

        void onBidFailed(String error) {
            MLog.v(TAG, "onBidFailed: " + error);
            if (mBidCallback == null) {
                return;
            }
            mBidCallback.bidFailed(error);
        }

        /**
         * Null info becomes bidFailed("info is null"). Otherwise the response price is the fetched
         * bid, and the bid info JSON, when present, is stored as its string form; a bid of 1.25
         * gives a response priced 1.25.
         */
        void onBidSuccess(AdMetaInfo adMetaInfo) {
            MLog.v(TAG, "onBidSuccess: " + adMetaInfo);
            if (mBidCallback == null) {
                return;
            }
            if (adMetaInfo == null) {
                mBidCallback.bidFailed("info is null");
                return;
            }
            double bid = adMetaInfo.getBid();
            MintBidResponse mintBidResponse = new MintBidResponse();
            JSONObject bidInfo = adMetaInfo.getBidInfo();
            if (bidInfo != null) {
                mintBidResponse.setOriginal(bidInfo.toString());
            }
            mintBidResponse.setPrice(bid);
            mBidCallback.bidSuccess(mintBidResponse);
        }
    }

    /**
     * Banner events are reported through this interface; onImpression(double) is used when the
     * banner has a positive bid price.
     */
    interface AdapterBannerAdListener {
        void onClick();

        void onImpression();

        void onImpression(double price);

        void onLoadFailed(int errorCode, String error);

        void onLoadSuccess(View bannerView);
    }
}
