/*
 * Connects the mediation layer to the MBridge SDK for interstitial and rewarded video ads. Load
 * and show requests carry a unit id of the form placement#unit, which splitPlacementAndUnit breaks
 * apart. loadVideoAd and showVideoAd then pick a bid or non-bid SDK handler, cached per
 * placement#unit key, depending on whether the latest load carried a payload. The adapter is the
 * listener on every handler it creates, so SDK events come back through its listener methods, are
 * mapped to the same key and fanned out to the callbacks registered during load. Init, consent and
 * privacy calls run on the main thread, posted through one shared handler when the caller is on
 * another thread.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBConfiguration;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.mbridge.msdk.out.SDKInitStatusListener;
import com.zeus.gmc.sdk.mobileads.mintmediation.MintAds;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseAdsAdapter;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.CustomAdInitCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.InterstitialAdCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.RewardedVideoCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One instance serves every unit, so all SDK events for all units arrive at the same listener
 * methods and are told apart only by the placement and unit ids they carry.
 */
public class MintegralAdapter extends BaseAdsAdapter implements RewardVideoListener, NewInterstitialListener {
    private final String TAG = "MintegralAdapter";

    /**
     * Key in load params whose non-empty value switches a load to the bid path; its string value
     * is passed to loadFromBid.
     */
    static final String PAY_LOAD = "pay_load";

    /**
     * Format selectors for loadVideoAd and showVideoAd; any other value makes both methods do
     * nothing beyond computing the key.
     */
    final static int AD_TYPE_INTERSTITIAL = 1;
    final static int AD_TYPE_REWARDED_VIDEO = 2;

    /**
     * Applies one SDK event to a single registered callback; callback() runs it over every
     * callback stored under a key.
     */
    interface CallbackMapper<T> {
        void onGetCallback(T callback);
    }

    /**
     * Posts init, GDPR and US-privacy work to the main looper when the caller is on another
     * thread.
     */
    private final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Rewarded callbacks per placement#unit key. Event routing checks this map before the
     * interstitial one, so a key present in both maps reaches only the rewarded callbacks.
     */
    private final Map<String, List<RewardedVideoCallback>> mRewardedVideoCallbacks = new ConcurrentHashMap<>();
    /**
     * Non-bid and bid handlers are cached separately per key, so a unit loaded both ways keeps two
     * handlers; each is built once and reused on later loads.
     */
    private final Map<String, MBRewardVideoHandler> mRewardedVideoHandlers = new ConcurrentHashMap<>();
    private final Map<String, MBBidRewardVideoHandler> mBidRewardedVideoHandlers = new ConcurrentHashMap<>();

    private final Map<String, List<InterstitialAdCallback>> mInterstitialCallbacks = new ConcurrentHashMap<>();
    private final Map<String, MBNewInterstitialHandler> mInterstitialHandlers = new ConcurrentHashMap<>();
    private final Map<String, MBBidNewInterstitialHandler> mBidInterstitialHandlers = new ConcurrentHashMap<>();

    /**
     * Availability per key, shared by both formats: set true by onVideoLoadSuccess and
     * onResourceLoadSuccess, and set false at the start of every show call, including calls that
     * then fail as not ready.
     */
    private final Map<String, Boolean> mInsAvailable = new ConcurrentHashMap<>();
    /**
     * Marks raw unit ids (for example "p1#u1", not the split key) whose latest load carried a
     * payload; show uses it to choose the bid handler.
     */
    private final ConcurrentHashMap<String, Boolean> mBidAdUnits = new ConcurrentHashMap<>();

    /**
     * Registers a callback under the placement#unit key, creating a one-slot list on first use.
     * Null callbacks are ignored, and a callback equal to one already in the list is not added
     * again, so repeated loads with the same callback notify it once per event. Nothing in this
     * class removes entries.
     */
    private <T> void addCallback(String placementId, String unitId, Map<String, List<T>> callbacks, T callback) {
        if (callback == null) {
            return;
        }
        String cacheKey = cacheKey(placementId, unitId);
        List<T> callbacksWrapper = callbacks.get(cacheKey);
        if (callbacksWrapper == null) {
            callbacksWrapper = new ArrayList<>(1);
            callbacks.put(cacheKey, callbacksWrapper);
        }
        if (!callbacksWrapper.contains(callback)) {
            callbacksWrapper.add(callback);
        }
    }

    /**
     * Key shared by every per-ad map except mBidAdUnits, which uses the
     * raw unitId. Example: placement "p1" and unit "u1" give "p1#u1"; an empty placement gives
     * "#u1".
     */
    private String cacheKey(String placementId, String unitId) {
        return placementId + "#" + unitId;
    }

    /**
     * Runs the mapper on each callback stored under the key, in insertion order; a null argument,
     * a missing key or an empty list makes it a no-op.
     */
    private <T> void callback(String cacheKey, Map<String, List<T>> callbacks, CallbackMapper<T> callbackMapper) {
        if (cacheKey == null || callbacks == null || callbackMapper == null) return;
        List<T> callbacksWrapper = callbacks.get(cacheKey);
        if (callbacksWrapper != null && !callbacksWrapper.isEmpty()) {
            for (T callback : callbacksWrapper) {
                callbackMapper.onGetCallback(callback);
            }
        }
    }

    /**
     * Routes a show failure to rewarded callbacks if the key has any, otherwise to interstitial
     * ones; the message becomes the error text.
     */
    private void callbackShowFailed(MBridgeIds ids, int errorCode, final String message) {
        if (ids == null) {
            return;
        }
        String cacheKey = cacheKey(ids.getPlacementId(), ids.getUnitId());
        if (mRewardedVideoCallbacks.containsKey(cacheKey)) {
            callback(cacheKey, mRewardedVideoCallbacks, new CallbackMapper<RewardedVideoCallback>() {
                @Override
                public void onGetCallback(RewardedVideoCallback callback) {
                    callback.onRewardedVideoAdShowFailed(AdapterErrorBuilder.buildShowError(
                            "Rewarded Video",
                            mAdapterName, message));
                }
            });
        } else if (mInterstitialCallbacks.containsKey(cacheKey)) {
            callback(cacheKey, mInterstitialCallbacks, new CallbackMapper<InterstitialAdCallback>() {
                @Override
                public void onGetCallback(InterstitialAdCallback callback) {
                    callback.onInterstitialAdShowFailed(AdapterErrorBuilder.buildShowError("Interstitial",
                            mAdapterName, message));
                }
            });
        }
    }

    /**
     * Expects to run on the main looper, which initSDKInternal arranges. A null context fails the
     * callback at once; otherwise the SDK starts with the application context, and its listener
     * forwards success or failure to the callback, tagged with getAdNetworkId().
     */
    private void initSDKOnMainThread(final MBridgeSDK mBridgeSDK, final Context context, Map<String, String> map,
                                     final CustomAdInitCallback callback) {
        if (context == null) {
            if (callback != null) {
                callback.onAdapterInitFailed(getAdNetworkId(), AdapterErrorBuilder.buildInitError("",
                    mAdapterName, 151, "context is null"));
            }
            return;
        }
        mBridgeSDK.init(map, context.getApplicationContext(), new SDKInitStatusListener() {
            @Override
            public void onInitFail(String message) {
                log("onInitFail message=" + message);
                if (callback != null) {
                    callback.onAdapterInitFailed(getAdNetworkId(), AdapterErrorBuilder.buildInitError("",
                        mAdapterName, 151, message));
                }
            }

            @Override
            public void onInitSuccess() {
                log("onInitSuccess");
                if (callback != null) {
                    callback.onAdapterInitSucceed(getAdNetworkId());
                }
            }
        });
    }

    /**
     * Passes consent as 1 when confirmed and 0 otherwise, using the application context.
     */
    private void setGDPRInMainThread(final Context context, boolean confirmed) {
        if(context == null){
            return;
        }
        MBridgeSDK mBridgeSDK = MBridgeSDKFactory.getMBridgeSDK();
        mBridgeSDK.setConsentStatus(context.getApplicationContext(), confirmed ? 1 : 0);
    }

    /**
     * Skips silently if the factory returns no SDK instance.
     */
    private void setUSPrivacyLimitInMainThread(boolean isLimit) {
        MBridgeSDK mBridgeSDK = MBridgeSDKFactory.getMBridgeSDK();
        if (mBridgeSDK != null) {
            mBridgeSDK.setDoNotTrackStatus(isLimit);
        }
    }

    /**
     * Builds an MBridgeIds only to reuse the routing in callbackShowFailed, so the not-ready
     * failure reaches whichever format's callbacks are registered for the key.
     */
    private void showFailedWithNotReady(String placementId, String unitId) {
        MBridgeIds ids = new MBridgeIds();
        ids.setPlacementId(placementId);
        ids.setUnitId(unitId);
        callbackShowFailed(ids, 341, "No Ad Ready");
    }

    /**
     * Reads the static SDK_VERSION field of MBConfiguration by reflection so the reported version
     * follows the linked SDK; any Throwable, such as a missing field, falls back to the fixed
     * string.
     */
    @Override
    public String getMediationVersion() {
        try{
            Field field = MBConfiguration.class.getDeclaredField("SDK_VERSION");
            field.setAccessible(true);
            return (String) field.get(null);
        }catch (Throwable e) {
            e.printStackTrace();
        }
        return "MAL_16.3.21";
    }

    /**
     * Checks run in order: context via check(), app key, null context, key shape. Each failing
     * check overwrites error, so the last one wins. For example, an empty mAppKey first sets "get
     * appKey failed" but also leaves keyArray null, so the reported text is "get appKey and
     * placement Id failed". mAppKey must split on "#" into exactly two parts: "id1#key1" gives
     * appId "id1" and appKey "key1", while "a#b#c" fails.
     */
    @Override
    protected void initSDKInternal(final Context context, Map<String, Object> params,
                                   final CustomAdInitCallback callback) throws Exception {
        String error = check(context);
        String[] keyArray = null;
        if (TextUtils.isEmpty(mAppKey)) {
            error = "get appKey failed";
        } else {
           keyArray = mAppKey.split("#");
        }
        if (context == null) {
            error = "context is null";
        }
        if (keyArray == null || keyArray.length != 2) {
            error = "get appKey and placement Id failed";
        }
        if(!TextUtils.isEmpty(error)){
            if (callback != null) {
                callback.onAdapterInitFailed(getAdNetworkId(), AdapterErrorBuilder.buildInitError("",
                        mAdapterName, error));
            }
            return;
        }
        String appId = keyArray[0];
        String appKey = keyArray[1];

        // The configuration map is built on the calling thread and only the init itself moves to
        // the main looper, so in the posted case the callback fires after this method has
        // returned.
        final MBridgeSDK mBridgeSDK = MBridgeSDKFactory.getMBridgeSDK();
        final Map<String, String> map =
                mBridgeSDK.getMBConfigurationMap(appId, appKey);

        if (Looper.getMainLooper() != Looper.myLooper()) {
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    initSDKOnMainThread(mBridgeSDK, context, map, callback);
                }
            });
        } else {
            initSDKOnMainThread(mBridgeSDK, context, map, callback);
        }
    }

    /**
     * Looks up the shared availability map with the split key; a missing entry counts as not
     * available. The map is shared with rewarded video, so both availability checks give the same
     * answer for a given key.
     */
    @Override
    public boolean isInterstitialAdAvailable(String unitId) {
       if (TextUtils.isEmpty(unitId)) {
           return false;
       }
       String[] placementAndAdUnit = splitPlacementAndUnit(unitId);
       return Boolean.TRUE.equals(mInsAvailable.get(cacheKey(placementAndAdUnit[0], placementAndAdUnit[1])));
    }

    /**
     * Same lookup on the same map as isInterstitialAdAvailable.
     */
    @Override
    public boolean isRewardedVideoAvailable(String unitId) {
        if (TextUtils.isEmpty(unitId)) {
            return false;
        }
        String[] placementAndAdUnit = splitPlacementAndUnit(unitId);
        return Boolean.TRUE.equals(mInsAvailable.get(cacheKey(placementAndAdUnit[0], placementAndAdUnit[1])));
    }

    /**
     * True only once the SDK reports COMPLETED status.
     */
    @Override
    public boolean isSDKInitSucceed() {
        return MBridgeSDKFactory.getMBridgeSDK().getStatus() == MBridgeSDK.PLUGIN_LOAD_STATUS.COMPLETED;
    }

    /**
     * Runs the base-class bookkeeping, then check(); a check error reports a load failure and
     * stops before any callback is registered. A non-null PAY_LOAD value becomes a string through
     * String.valueOf, so an empty value clears the bid flag and takes the non-bid path. The
     * callback is registered before loading so that the listener methods find it when the SDK
     * reports back.
     */
    @Override
    public void loadInterstitialAd(final Context context, final String unitId,
                                   Map<String, Object> params, InterstitialAdCallback callback) {

        super.loadInterstitialAd(context, unitId, params, callback);

        String error = check(context, unitId);
        if (!TextUtils.isEmpty(error)) {
            if (callback != null) {
                callback.onInterstitialAdLoadFailed(AdapterErrorBuilder.buildLoadCheckError(
                        "Interstitial", mAdapterName, error));
            }
            return;
        }

        String payLoad = null;
        if (params != null && params.containsKey(PAY_LOAD)) {
            payLoad = String.valueOf(params.get(PAY_LOAD));
        }
        String[] placementAndAdUnit = splitPlacementAndUnit(unitId);
        addCallback(placementAndAdUnit[0], placementAndAdUnit[1], mInterstitialCallbacks, callback);
        // The bid flag is keyed by the raw unitId and reset on every load, so show follows the
        // mode of the most recent load: a load with payload followed by one without makes show use
        // the non-bid handler.
        if (!TextUtils.isEmpty(payLoad)) {
            mBidAdUnits.put(unitId, true);
        } else {
            mBidAdUnits.remove(unitId);
        }
        loadVideoAd(context, placementAndAdUnit[0], placementAndAdUnit[1], payLoad, AD_TYPE_INTERSTITIAL);
    }

    /**
     * Mirrors loadInterstitialAd for rewarded video, registering the callback in the rewarded map.
     */
    @Override
    public void loadRewardedVideo(Context context, String unitId, Map<String, Object> params,
                                  RewardedVideoCallback callback) {
        super.loadRewardedVideo(context, unitId, params, callback);

        String error = check(context, unitId);
        if (!TextUtils.isEmpty(error)) {
            if (callback != null) {
                callback.onRewardedVideoLoadFailed(AdapterErrorBuilder.buildLoadCheckError(
                        "Rewarded Video", mAdapterName, error));
            }
            return;
        }
        String payLoad = null;
        if (params != null && params.containsKey(PAY_LOAD)) {
            payLoad = String.valueOf(params.get(PAY_LOAD));
        }
        String[] placementAndAdUnit = splitPlacementAndUnit(unitId);
        addCallback(placementAndAdUnit[0], placementAndAdUnit[1], mRewardedVideoCallbacks, callback);
        if (!TextUtils.isEmpty(payLoad)) {
            mBidAdUnits.put(unitId, true);
        } else {
            mBidAdUnits.remove(unitId);
        }
        loadVideoAd(context, placementAndAdUnit[0], placementAndAdUnit[1], payLoad, AD_TYPE_REWARDED_VIDEO);
    }

    /**
     * A null context returns without notifying any callback. On the first load for a key, a
     * handler is created with the given context and this adapter as its listener, then reused on
     * later loads. The bid branch passes the payload to loadFromBid; the other branch calls
     * load().
     */
    void loadVideoAd(Context context, String placementId, String unitId, String bid, int adFormat){
        if (context == null) {
            return;
        }

        String cacheKey = cacheKey(placementId, unitId);
        if (!TextUtils.isEmpty(bid)) {
            if (adFormat == AD_TYPE_INTERSTITIAL) {
                MBBidNewInterstitialHandler interstitialHandler = mBidInterstitialHandlers.get(cacheKey);
                if (interstitialHandler == null) {
                    interstitialHandler =
                            new MBBidNewInterstitialHandler(context, placementId, unitId);
                    interstitialHandler.setInterstitialVideoListener(this);
                    mBidInterstitialHandlers.put(cacheKey, interstitialHandler);
                }
                interstitialHandler.loadFromBid(bid);

            } else if (adFormat == AD_TYPE_REWARDED_VIDEO) {
                MBBidRewardVideoHandler rewardVideoHandler = mBidRewardedVideoHandlers.get(cacheKey);
                if (rewardVideoHandler == null) {
                    rewardVideoHandler = new MBBidRewardVideoHandler(context, placementId, unitId);
                    rewardVideoHandler.setRewardVideoListener(this);
                    mBidRewardedVideoHandlers.put(cacheKey, rewardVideoHandler);
                }
                rewardVideoHandler.loadFromBid(bid);
            }
        } else {
            if (adFormat == AD_TYPE_INTERSTITIAL) {
                MBNewInterstitialHandler interstitialHandler = mInterstitialHandlers.get(cacheKey);
                if (interstitialHandler == null) {
                    interstitialHandler =
                            new MBNewInterstitialHandler(context, placementId, unitId);
                    interstitialHandler.setInterstitialVideoListener(this);
                    mInterstitialHandlers.put(cacheKey, interstitialHandler);
                }
                interstitialHandler.load();

            } else if (adFormat == AD_TYPE_REWARDED_VIDEO) {
                MBRewardVideoHandler rewardVideoHandler = mRewardedVideoHandlers.get(cacheKey);
                if (rewardVideoHandler == null) {
                    rewardVideoHandler = new MBRewardVideoHandler(context, placementId, unitId);
                    rewardVideoHandler.setRewardVideoListener(this);
                    mRewardedVideoHandlers.put(cacheKey, rewardVideoHandler);
                }
                rewardVideoHandler.load();
            }
        }
    }

    /**
     * Forwards clicks the same way as onVideoAdClicked, trying rewarded callbacks before
     * interstitial ones.
     */
    @Override
    public void onAdClicked(MBridgeIds ids) {
        log("onVideoAdClicked id=" + ids);
        if (ids == null) {
            return;
        }
        String cacheKey = cacheKey(ids.getPlacementId(), ids.getUnitId());
        if (mRewardedVideoCallbacks.containsKey(cacheKey)) {
            callback(cacheKey, mRewardedVideoCallbacks, new CallbackMapper<RewardedVideoCallback>() {
                @Override
                public void onGetCallback(RewardedVideoCallback callback) {
                    callback.onRewardedVideoAdClicked();
                }
            });
        } else if (mInterstitialCallbacks.containsKey(cacheKey)) {
            callback(cacheKey, mInterstitialCallbacks, new CallbackMapper<InterstitialAdCallback>() {
                @Override
                public void onGetCallback(InterstitialAdCallback callback) {
                    callback.onInterstitialAdClick();
                }
            });
        }
    }

    /**
     * For each rewarded callback, a reward is reported before the close only when rewardInfo is
     * non-null and isCompleteView() is true; a close without a completed view only closes.
     * Interstitial callbacks get the close alone.
     */
    @Override
    public void onAdClose(MBridgeIds ids, final RewardInfo rewardInfo) {
        log("onAdClose id=" + ids + " rewardInfo=" + rewardInfo);
        if (ids == null) {
            return;
        }
        String cacheKey = cacheKey(ids.getPlacementId(), ids.getUnitId());
        if (mRewardedVideoCallbacks.containsKey(cacheKey)) {
            callback(cacheKey, mRewardedVideoCallbacks, new CallbackMapper<RewardedVideoCallback>() {
                @Override
                public void onGetCallback(RewardedVideoCallback callback) {
                    if (rewardInfo != null && rewardInfo.isCompleteView()) {
                        callback.onRewardedVideoAdRewarded();
                    }
                    callback.onRewardedVideoAdClosed();
                }
            });
        } else if (mInterstitialCallbacks.containsKey(cacheKey)) {
            callback(cacheKey, mInterstitialCallbacks, new CallbackMapper<InterstitialAdCallback>() {
                @Override
                public void onGetCallback(InterstitialAdCallback callback) {
                    callback.onInterstitialAdClosed();
                }
            });
        }
    }

    /**
     * Only logs; rewarded callbacks get their reward from onAdClose.
     */
    @Override
    public void onAdCloseWithNIReward(MBridgeIds ids, RewardInfo rewardInfo) {
        log("onAdCloseWithIVReward id=" + ids + " rewardInfo=" + rewardInfo);
    }

    /**
     * Reports show success and then start to each rewarded callback, in that order; interstitial
     * callbacks get show success only.
     */
    @Override
    public void onAdShow(MBridgeIds ids) {
        log("onAdShow id=" + ids);
        if (ids == null) {
            return;
        }
        String cacheKey = cacheKey(ids.getPlacementId(), ids.getUnitId());
        if (mRewardedVideoCallbacks.containsKey(cacheKey)) {
            callback(cacheKey, mRewardedVideoCallbacks, new CallbackMapper<RewardedVideoCallback>() {
                @Override
                public void onGetCallback(RewardedVideoCallback callback) {
                    callback.onRewardedVideoAdShowSuccess();
                    callback.onRewardedVideoAdStarted();
                }
            });
        } else if (mInterstitialCallbacks.containsKey(cacheKey)) {
            callback(cacheKey, mInterstitialCallbacks, new CallbackMapper<InterstitialAdCallback>() {
                @Override
                public void onGetCallback(InterstitialAdCallback callback) {
                    callback.onInterstitialAdShowSuccess();
                }
            });
        }
    }

    /**
     * Signals the end of the rewarded video. Only the rewarded map is consulted, and callback()
     * ignores keys that have no list.
     */
    @Override
    public void onEndcardShow(MBridgeIds ids) {
        log("onEndcardShow id=" + ids);
        String cacheKey = cacheKey(ids.getPlacementId(), ids.getUnitId());
        callback(cacheKey, mRewardedVideoCallbacks, new CallbackMapper<RewardedVideoCallback>() {
            @Override
            public void onGetCallback(RewardedVideoCallback callback) {
                callback.onRewardedVideoAdEnded();
            }
        });
    }

    /**
     * Load completion is reported from onVideoLoadSuccess and onResourceLoadSuccess instead, which
     * also set availability.
     */
    @Override
    public void onLoadCampaignSuccess(MBridgeIds ids) {
        // nothing to do here
    }

    @Override
    public void onLoadSuccess(MBridgeIds ids) {
        log("onLoadSuccess id=" + ids);
    }

    /**
     * Reaches only interstitial callbacks, as a load error carrying the SDK message.
     */
    @Override
    public void onResourceLoadFail(MBridgeIds ids, final String message) {
        log("onInterstitialLoadFail id=" + ids + " message=" + message);
        if (ids == null) {
            return;
        }
        String cacheKey = cacheKey(ids.getPlacementId(), ids.getUnitId());
        if (mInterstitialCallbacks.containsKey(cacheKey)) {
            callback(cacheKey, mInterstitialCallbacks, new CallbackMapper<InterstitialAdCallback>() {
                @Override
                public void onGetCallback(InterstitialAdCallback callback) {
                    callback.onInterstitialAdLoadFailed(AdapterErrorBuilder.buildLoadError(
                            "Interstitial", mAdapterName,
                            251, message));
                }
            });
        }
    }

    /**
     * Marks the key available even when no interstitial callback is registered, then reports load
     * success to the interstitial callbacks.
     */
    @Override
    public void onResourceLoadSuccess(MBridgeIds ids) {
        log("onInterstitialLoadSuccess id=" + ids);
        if (ids == null) {
            return;
        }
        String cacheKey = cacheKey(ids.getPlacementId(), ids.getUnitId());
        mInsAvailable.put(cacheKey, true);
        if (mInterstitialCallbacks.containsKey(cacheKey)) {
            callback(cacheKey, mInterstitialCallbacks, new CallbackMapper<InterstitialAdCallback>() {
                @Override
                public void onGetCallback(InterstitialAdCallback callback) {
                   callback.onInterstitialAdLoadSuccess();
                }
            });
        }
    }

    /**
     * Forwards the SDK message through callbackShowFailed to whichever format is registered for
     * the key.
     */
    @Override
    public void onShowFail(MBridgeIds ids, String message) {
        log("onShowFail id=" + ids + " message=" + message);
        callbackShowFailed(ids, 351, message);
    }

    /**
     * Forwards clicks to rewarded callbacks if the key has any, otherwise to interstitial ones.
     */
    @Override
    public void onVideoAdClicked(MBridgeIds ids) {
        log("onVideoAdClicked id=" + ids);
        if (ids == null) {
            return;
        }
        String cacheKey = cacheKey(ids.getPlacementId(), ids.getUnitId());
        if (mRewardedVideoCallbacks.containsKey(cacheKey)) {
            callback(cacheKey, mRewardedVideoCallbacks, new CallbackMapper<RewardedVideoCallback>() {
                @Override
                public void onGetCallback(RewardedVideoCallback callback) {
                    callback.onRewardedVideoAdClicked();
                }
            });
        } else if (mInterstitialCallbacks.containsKey(cacheKey)) {
            callback(cacheKey, mInterstitialCallbacks, new CallbackMapper<InterstitialAdCallback>() {
                @Override
                public void onGetCallback(InterstitialAdCallback callback) {
                    callback.onInterstitialAdClick();
                }
            });
        }
    }

    /**
     * Only logs; the end of a rewarded video is reported from onEndcardShow and the reward from
     * onAdClose.
     */
    @Override
    public void onVideoComplete(MBridgeIds ids) {
        log("onVideoComplete id=" + ids);
        // nothing to do here
    }

    /**
     * Sends load failures, with the SDK message, to rewarded callbacks when the key has any,
     * otherwise to interstitial ones.
     */
    @Override
    public void onVideoLoadFail(MBridgeIds ids, final String message) {
        log("onVideoLoadFail id=" + ids + " message=" + message);
        if (ids == null) {
            return;
        }
        String cacheKey = cacheKey(ids.getPlacementId(), ids.getUnitId());
        if (mRewardedVideoCallbacks.containsKey(cacheKey)) {
            callback(cacheKey, mRewardedVideoCallbacks, new CallbackMapper<RewardedVideoCallback>() {
                @Override
                public void onGetCallback(RewardedVideoCallback callback) {
                    callback.onRewardedVideoLoadFailed(AdapterErrorBuilder.buildLoadError(
                            "Rewarded Video", mAdapterName,
                            251, message));
                }
            });
        } else if (mInterstitialCallbacks.containsKey(cacheKey)) {
            callback(cacheKey, mInterstitialCallbacks, new CallbackMapper<InterstitialAdCallback>() {
                @Override
                public void onGetCallback(InterstitialAdCallback callback) {
                    callback.onInterstitialAdLoadFailed(AdapterErrorBuilder.buildLoadError(
                            "Interstitial", mAdapterName,
                            251, message));
                }
            });
        }
    }

    /**
     * Availability is set before dispatch, so a callback that checks availability inside
     * onRewardedVideoLoadSuccess or onInterstitialAdLoadSuccess already sees true.
     */
    @Override
    public void onVideoLoadSuccess(MBridgeIds ids) {
        log("onVideoLoadSuccess id=" + ids);
        if (ids == null) {
            return;
        }
        String cacheKey = cacheKey(ids.getPlacementId(), ids.getUnitId());
        mInsAvailable.put(cacheKey, true);
        if (mRewardedVideoCallbacks.containsKey(cacheKey)) {
            callback(cacheKey, mRewardedVideoCallbacks, new CallbackMapper<RewardedVideoCallback>() {
                @Override
                public void onGetCallback(RewardedVideoCallback callback) {
                    callback.onRewardedVideoLoadSuccess();
                }
            });
        } else if (mInterstitialCallbacks.containsKey(cacheKey)) {
            callback(cacheKey, mInterstitialCallbacks, new CallbackMapper<InterstitialAdCallback>() {
                @Override
                public void onGetCallback(InterstitialAdCallback callback) {
                    callback.onInterstitialAdLoadSuccess();
                }
            });
        }
    }

    /**
     * The base bookkeeping always runs. The SDK is updated only for a non-null context, directly
     * when already on the main thread and posted there otherwise.
     */
    @Override
    public void setGDPRConsent(final Context context, final boolean confirmed) {
        super.setGDPRConsent(context, confirmed);
        if(context != null){
            if (Looper.getMainLooper() == Looper.myLooper()) {
                setGDPRInMainThread(context, confirmed);
            } else {
                mMainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setGDPRInMainThread(context, confirmed);
                    }
                });
            }
        }
    }

    /**
     * Needs no context; runs directly on the main thread or is posted to it.
     */
    @Override
    public void setUSPrivacyLimit(Context context, final boolean isLimit) {
        super.setUSPrivacyLimit(context, isLimit);
        if (Looper.getMainLooper() == Looper.myLooper()) {
            setUSPrivacyLimitInMainThread(isLimit);
        } else {
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    setUSPrivacyLimitInMainThread(isLimit);
                }
            });
        }
    }

    /**
     * Availability for the key is cleared before the show attempt, so even a not-ready failure
     * leaves the unit unavailable until the next load success. The bid flag is looked up with the
     * raw unitId, matching how the load stored it.
     */
    @Override
    public void showInterstitialAd(Context context, String unitId, InterstitialAdCallback callback) {
        super.showInterstitialAd(context, unitId, callback);
        String error = check(context, unitId);
        if (!TextUtils.isEmpty(error)) {
            if (callback != null) {
                callback.onInterstitialAdShowFailed(AdapterErrorBuilder.buildShowError(
                        "Interstitial", mAdapterName, error));
            }
            return;
        }
        String[] placementAndAdUnit = splitPlacementAndUnit(unitId);
        boolean isBid = mBidAdUnits.containsKey(unitId);
        mInsAvailable.put(cacheKey(placementAndAdUnit[0], placementAndAdUnit[1]), false);
        showVideoAd(placementAndAdUnit[0], placementAndAdUnit[1], isBid, AD_TYPE_INTERSTITIAL, null);
    }

    /**
     * Same flow as showInterstitialAd, except that the custom device id from MintAds is passed as
     * the user id to the handler's show call.
     */
    @Override
    public void showRewardedVideo(Context context, String unitId, RewardedVideoCallback callback) {
        super.showRewardedVideo(context, unitId, callback);
        String error = check(context, unitId);
        if (!TextUtils.isEmpty(error)) {
            if (callback != null) {
                callback.onRewardedVideoAdShowFailed(AdapterErrorBuilder.buildShowError(
                        "Rewarded Video", mAdapterName, error));
            }
            return;
        }
        boolean isBid = mBidAdUnits.containsKey(unitId);
        String userId = MintAds.getCustomDeviceId();
        String[] placementAndAdUnit = splitPlacementAndUnit(unitId);
        mInsAvailable.put(cacheKey(placementAndAdUnit[0], placementAndAdUnit[1]), false);
        showVideoAd(placementAndAdUnit[0], placementAndAdUnit[1], isBid, AD_TYPE_REWARDED_VIDEO, userId);
    }

    /**
     * A missing handler (the unit was never loaded in this mode) or one that is not ready ends in
     * showFailedWithNotReady. Bid handlers are checked with isBidReady and shown with showFromBid;
     * the others use isReady and show. userId is used only for rewarded video.
     */
    void showVideoAd(String placementId, String unitId, boolean isBid, int adFormat, String userId){
        String cacheKey = cacheKey(placementId, unitId);
        if (isBid){
            if (adFormat == AD_TYPE_INTERSTITIAL) {
                MBBidNewInterstitialHandler bidNewInterstitialHandler = mBidInterstitialHandlers.get(cacheKey);
                if (bidNewInterstitialHandler != null && bidNewInterstitialHandler.isBidReady()){
                    bidNewInterstitialHandler.showFromBid();
                } else {
                    showFailedWithNotReady(placementId, unitId);
                }

            } else if (adFormat == AD_TYPE_REWARDED_VIDEO) {
                MBBidRewardVideoHandler bidRewardVideoHandler = mBidRewardedVideoHandlers.get(cacheKey);
                if (bidRewardVideoHandler != null && bidRewardVideoHandler.isBidReady()) {
                    bidRewardVideoHandler.showFromBid(userId);
                } else {
                    showFailedWithNotReady(placementId, unitId);
                }
            }
        } else {
            if (adFormat == AD_TYPE_INTERSTITIAL) {
                MBNewInterstitialHandler interstitialHandler = mInterstitialHandlers.get(cacheKey);
                if (interstitialHandler != null && interstitialHandler.isReady()) {
                    interstitialHandler.show();
                } else {
                    showFailedWithNotReady(placementId, unitId);
                }

            } else if (adFormat == AD_TYPE_REWARDED_VIDEO) {
                MBRewardVideoHandler rewardVideoHandler = mRewardedVideoHandlers.get(cacheKey);
                if (rewardVideoHandler != null && rewardVideoHandler.isReady()) {
                    rewardVideoHandler.show(userId);
                } else {
                    showFailedWithNotReady(placementId, unitId);
                }
            }
        }
    }

    /**
     * Sent with every init success and failure callback.
     */
    @Override
    public int getAdNetworkId() {
        return 14;
    }

    @Override
    public String getAdapterVersion() {
        return "16.3.21.1.9.4.0";
    }

    /**
     * Returns {placement, unit}. "p1#u1" gives {"p1","u1"}, "u1" gives {"","u1"} and "#u1" gives
     * {"","u1"}. When split does not yield exactly two parts, the whole input stays the unit:
     * "a#b#c" gives {"","a#b#c"}, and "u1#" gives {"","u1#"} because split drops the trailing
     * empty part. Empty or null input returns {"", input}.
     */
    static String[] splitPlacementAndUnit(String unitId) {
        if (TextUtils.isEmpty(unitId)) {
            return new String[]{"", unitId};
        }
        if (unitId.contains("#")) {
            String[] splits = unitId.split("#");
            String placement;
            if (splits.length == 2) {
                placement = splits[0];
                unitId = splits[1];
            } else {
                placement = "";
            }
            return new String[]{placement, unitId};
        } else {
            return new String[]{"", unitId};
        }
    }
}
