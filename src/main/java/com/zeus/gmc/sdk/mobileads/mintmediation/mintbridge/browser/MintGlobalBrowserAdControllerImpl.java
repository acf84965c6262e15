/*
 * Implements the public ad controller by turning each call into a string-keyed parameter map and
 * handing it to an AdInterface from AdInterfaceFactory. This object registers itself as that
 * interface's callback, so SDK events come back through the AdInterfaceCallback methods here.
 * Those methods read the ad id, scene, placement and message from the event map, keep only String
 * values, and forward them to the MintGlobalBrowserEventCallback that is held weakly. One of the
 * init overloads must run first, because mEventCallbackRef is only assigned there and the event
 * handlers call get() on it directly.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.mintbridge.browser;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zeus.gmc.sdk.mobileads.mintmediation.mintbridge.AdInterface;
import com.zeus.gmc.sdk.mobileads.mintmediation.mintbridge.AdInterfaceFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MintGlobalBrowserAdControllerImpl implements AdInterface.AdInterfaceCallback, MintGlobalBrowserAdController {

    /**
     * Created once in the constructor, with this object passed as the event callback, and used for
     * every request, including destroy().
     */
    private final AdInterface mAd;
    /**
     * Only a weak reference is kept, so the caller must hold its own strong reference to the
     * callback object; once that object is collected, events are silently dropped.
     */
    private WeakReference<MintGlobalBrowserEventCallback> mEventCallbackRef;

    public MintGlobalBrowserAdControllerImpl() {
        // Passes this before the constructor has finished and before mEventCallbackRef is set; any
        // event delivered before init would reach a null reference.
        mAd = AdInterfaceFactory.createAdInterface(this);
    }

    @Override
    public void init(Activity Activity, String bannerPlacementId,
                     MintGlobalBrowserEventCallback MintGlobalBrowserEventCallback) {
        // The shortest overload sends a null app key and channel, passes GDPR consent as true, and
        // leaves every advanced option null with logging off.
        initAdSDK(MintGlobalBrowserEventCallback, Activity, null, true, null, bannerPlacementId, false, null, null, null, null, null);
    }

    @Override
    public void init(Activity activity, String appKey, boolean isUserGdpr, String channel, String bannerPlacementId,
                     MintGlobalBrowserEventCallback MintGlobalBrowserEventCallback) {
        // Same as the shortest form, except that the caller supplies the app key, consent flag and
        // channel; the advanced options stay null and logging stays off.
        initAdSDK(MintGlobalBrowserEventCallback, activity, appKey, isUserGdpr, channel, bannerPlacementId, false, null, null, null, null, null);
    }

    @Override
    public void init(@NonNull InitOptions initOptions, String bannerPlacementId, MintGlobalBrowserEventCallback MintGlobalBrowserEventCallback) {
        // Unpacks InitOptions field by field; any optional setting the builder never set arrives
        // here as null.
        initAdSDK(MintGlobalBrowserEventCallback, initOptions.activity, initOptions.appKey, initOptions.gdprConsent, initOptions.channel,
                bannerPlacementId,
                initOptions.getEnableLog(),
                initOptions.getUserGender(),
                initOptions.getUserAge(),
                initOptions.getUsPrivacyLimit(),
                initOptions.getUserExperience(),
                initOptions.getCustomDeviceId()
        );
    }

    /**
     * Shared body of all three init overloads. Every key is always put, even when its value is
     * null, because HashMap accepts null values; the SDK therefore sees a key that is present with
     * a null value rather than a missing key. The capacity of 2 is only a starting hint, and the
     * map resizes to hold all ten entries.
     */
    private void initAdSDK(MintGlobalBrowserEventCallback MintGlobalBrowserEventCallback, @NonNull Activity context, String appKey, boolean isUserGdpr, @Nullable String channel, String bannerPlacementId, boolean enableLog, String gender, Integer age, Boolean limit, Boolean dor, String customUserId) {
        // Each init replaces the stored callback, so after a second init the earlier callback no
        // longer receives events.
        mEventCallbackRef = new WeakReference<>(MintGlobalBrowserEventCallback);
        Map<String, Object> params = new HashMap<>(2);
        params.put("e_init_app_key", appKey);
        params.put("e_init_gdpr_consent", isUserGdpr);
        params.put("e_init_channel", channel);

        params.put("e_init_banner_pid", bannerPlacementId);

        params.put("e_init_enable_log", enableLog);
        params.put("e_init_user_gender", gender);
        params.put("e_init_user_age", age);
        params.put("e_init_us_privacy_limit", limit);
        params.put("e_init_user_experience", dor);
        params.put("e_init_custom_device_id", customUserId);

        // Configuration takes effect only through this call; the Activity is passed separately
        // rather than inside the map.
        mAd.init(context, params);
    }

    @Override
    public String createBannerAd(@NonNull String adUnitId, @NonNull String placementId, @NonNull Activity activity) {
        // Convenience overload: for example, createBannerAd(unit, pid, act) becomes
        // createBannerAd(unit, pid, act, 320, 50, 2). The last value goes unchanged into
        // e_banner_gravity.
        return createBannerAd(adUnitId, placementId, activity, 320, 50, 2);
    }

    @Override
    public String createBannerAd(@NonNull String adUnitId, @NonNull String placementId, @NonNull Activity activity, int width, int height, int nativePosition) {
        // The returned string comes straight from mAd.createBanner. The interface documents it as
        // the ad ID, which is the value later passed to showBannerAd, hideBanner and
        // destroyBanner.
        Map<String, Object> params = new HashMap<>(2);
        params.put("e_common_placement_id", placementId);
        params.put("e_common_ad_id", adUnitId);
        params.put("e_common_activity", activity);
        params.put("e_banner_ad_size_width", width);
        params.put("e_banner_ad_size_height", height);
        params.put("e_banner_gravity", nativePosition);
        return mAd.createBanner(params);
    }

    @Override
    public String showBannerAd(@NonNull String adId) {
        // Show, hide and destroy all send a one-entry map keyed only by e_common_ad_id.
        Map<String, Object> params = new HashMap<>(1);
        params.put("e_common_ad_id", adId);
        return mAd.showBanner(params);
    }

    @Override
    public String hideBanner(@NonNull String adId) {
        Map<String, Object> params = new HashMap<>(2);
        params.put("e_common_ad_id", adId);
        return mAd.hideBanner(params);
    }

    @Override
    public void destroyBanner(@NonNull String adId) {
        // Unlike show and hide, this returns nothing, so the caller gets no result from
        // mAd.destroyBanner.
        Map<String, Object> params = new HashMap<>();
        params.put("e_common_ad_id", adId);
        mAd.destroyBanner(params);
    }

    @Override
    public String createInterstitial(@NonNull String adUnitId, @Nullable String scene) {
        // The ad unit id goes under e_common_ad_id, the same key that show, hide and destroy use.
        // Scene may be null, and it is stored as a null value.
        Map<String, Object> params = new HashMap<>();
        params.put("e_common_ad_id", adUnitId);
        params.put("e_common_scene", scene);
        return mAd.createInterstitial(params);
    }

    @Override
    public String showInterstitial(@NonNull String adId) {
        Map<String, Object> params = new HashMap<>();
        params.put("e_common_ad_id", adId);
        return mAd.showInterstitial(params);
    }

    /**
     * Delegates to isInterstitialAvailable and returns its boolean unchanged.
     */
    @Override
    public boolean isInterstitialReady(@NonNull String adId) {
        Map<String, Object> params = new HashMap<>();
        params.put("e_common_ad_id", adId);
        return mAd.isInterstitialAvailable(params);
    }

    @Override
    public String hideInterstitial(@NonNull String adId) {
        Map<String, Object> params = new HashMap<>();
        params.put("e_common_ad_id", adId);
        return mAd.hideInterstitial(params);
    }

    @Override
    public void destroyInterstitial(@NonNull String adId) {
        Map<String, Object> params = new HashMap<>();
        params.put("e_common_ad_id", adId);
        mAd.destroyInterstitial(params);
    }

    @Override
    public String createRewardedVideo(@NonNull String adUnitId, @Nullable String scene) {
        // Same map layout as createInterstitial; only the AdInterface method differs.
        Map<String, Object> params = new HashMap<>();
        params.put("e_common_ad_id", adUnitId);
        params.put("e_common_scene", scene);
        return mAd.createRewardedVideo(params);
    }

    @Override
    public String showRewardedVideo(@NonNull String adId) {
        Map<String, Object> params = new HashMap<>();
        params.put("e_common_ad_id", adId);
        return mAd.showRewardedVideo(params);
    }

    @Override
    public boolean isRewardedVideoReady(@NonNull String adId) {
        Map<String, Object> params = new HashMap<>();
        params.put("e_common_ad_id", adId);
        // Delegates to isRewardedVideoAvailable and returns its boolean unchanged.
        return mAd.isRewardedVideoAvailable(params);
    }

    @Override
    public String hideRewardedVideo(@NonNull String adId) {
        Map<String, Object> params = new HashMap<>();
        params.put("e_common_ad_id", adId);
        return mAd.hideRewardedVideo(params);
    }

    @Override
    public void destroyRewardedVideo(@NonNull String adId) {
        Map<String, Object> params = new HashMap<>();
        params.put("e_common_ad_id", adId);
        mAd.destroyRewardedVideo(params);
    }

    @Override
    public void destroy() {
        // Only forwards to the AdInterface; the stored event callback reference is left as it is.
        mAd.destroy();
    }

    @Override
    public void bannerOnShow(Map<String, Object> params) {
        String e_common_ad_id = null;
        String e_common_placement_id = null;
        if (params != null) {
            Object id = params.get("e_common_placement_id");
            e_common_placement_id = (id instanceof String) ? (String) id : null;

            id = params.get("e_common_ad_id");
            e_common_ad_id = (id instanceof String) ? (String) id : null;
        }
        MintGlobalBrowserEventCallback callback = mEventCallbackRef.get();
        if (callback != null) {
            callback.bannerOnShow(e_common_ad_id, e_common_placement_id);
        }
    }

    @Override
    public void bannerOnClick(Map<String, Object> params) {
        String e_common_ad_id = null;
        String e_common_placement_id = null;
        if (params != null) {
            Object id = params.get("e_common_placement_id");
            e_common_placement_id = (id instanceof String) ? (String) id : null;

            id = params.get("e_common_ad_id");
            e_common_ad_id = (id instanceof String) ? (String) id : null;
        }
        MintGlobalBrowserEventCallback callback = mEventCallbackRef.get();
        if (callback != null) {
            callback.bannerOnClick(e_common_ad_id, e_common_placement_id);
        }
    }

    @Override
    public void bannerOnLoad(Map<String, Object> params) {
        String e_common_ad_id = null;
        String e_common_placement_id = null;
        if (params != null) {
            Object id = params.get("e_common_placement_id");
            e_common_placement_id = (id instanceof String) ? (String) id : null;

            id = params.get("e_common_ad_id");
            e_common_ad_id = (id instanceof String) ? (String) id : null;
        }
        MintGlobalBrowserEventCallback callback = mEventCallbackRef.get();
        if (callback != null) {
            callback.bannerOnLoad(e_common_ad_id, e_common_placement_id);
        }
    }

    @Override
    public void bannerOnLoadError(Map<String, Object> params) {
        String e_common_ad_id = null;
        String e_common_placement_id = null;
        String e_common_message = null;
        if (params != null) {
            Object id = params.get("e_common_placement_id");
            Object message = params.get("e_common_message");
            e_common_placement_id = (id instanceof String) ? (String) id : null;

            e_common_message = (message instanceof String) ? (String) message : null;
            id = params.get("e_common_ad_id");
            e_common_ad_id = (id instanceof String) ? (String) id : null;
        }
        MintGlobalBrowserEventCallback callback = mEventCallbackRef.get();
        if (callback != null) {
            callback.bannerOnError(e_common_ad_id, e_common_placement_id, e_common_message);
        }
    }

    @Override
    public void interstitialOnShow(Map<String, Object> params) {
        String e_common_ad_id = null;
        String e_common_scene = null;
        if (params != null) {
            Object id = params.get("e_common_scene");
            e_common_scene = (id instanceof String) ? (String) id : null;

            id = params.get("e_common_ad_id");
            e_common_ad_id = (id instanceof String) ? (String) id : null;
        }
        MintGlobalBrowserEventCallback callback = mEventCallbackRef.get();
        if (callback != null) {
            callback.interstitialAdShow(e_common_ad_id, e_common_scene);
        }
    }

    @Override
    public void interstitialOnCLose(Map<String, Object> params) {
        String e_common_ad_id = null;
        String e_common_scene = null;
        if (params != null) {
            Object id = params.get("e_common_scene");
            e_common_scene = (id instanceof String) ? (String) id : null;

            id = params.get("e_common_ad_id");
            e_common_ad_id = (id instanceof String) ? (String) id : null;
        }
        MintGlobalBrowserEventCallback callback = mEventCallbackRef.get();
        if (callback != null) {
            callback.interstitialAdClose(e_common_ad_id, e_common_scene);
        }
    }

    @Override
    public void interstitialOnClick(Map<String, Object> params) {
        String e_common_ad_id = null;
        String e_common_scene = null;
        if (params != null) {
            Object id = params.get("e_common_scene");
            e_common_scene = (id instanceof String) ? (String) id : null;

            id = params.get("e_common_ad_id");
            e_common_ad_id = (id instanceof String) ? (String) id : null;
        }
        MintGlobalBrowserEventCallback callback = mEventCallbackRef.get();
        if (callback != null) {
            callback.interstitialAdClick(e_common_ad_id, e_common_scene);
        }
    }

    @Override
    public void interstitialOnLoad(Map<String, Object> params) {
        MintGlobalBrowserEventCallback callback = mEventCallbackRef.get();
        if (callback == null) {
            return;
        }
        String e_common_ad_id = null;
        if (params != null) {
            Object id = params.get("e_common_ad_id");
            e_common_ad_id = (id instanceof String) ? (String) id : null;
        }
        callback.interstitialAdOnLoad(e_common_ad_id);
    }

    @Override
    public void interstitialOnLoadError(Map<String, Object> params) {
    }

    @Override
    public void interstitialShowFailed(Map<String, Object> params) {
        MintGlobalBrowserEventCallback callback = mEventCallbackRef.get();
        if (callback == null) {
            return;
        }
        String e_common_ad_id = null;
        String e_common_message = null;
        String e_common_scene = null;
        if (params != null) {
            Object id = params.get("e_common_scene");
            Object message = params.get("e_common_message");
            e_common_scene = (id instanceof String) ? (String) id : null;
            e_common_message = (message instanceof String) ? (String) message : null;

            id = params.get("e_common_ad_id");
            e_common_ad_id = (id instanceof String) ? (String) id : null;
        }
        callback.interstitialAdShowFailed(e_common_ad_id, e_common_scene, e_common_message);
    }

    @Override
    @Deprecated
    public void rewardedVideoOnLoadError(Map<String, Object> params) {
    }

    @Override
    public void rewardedVideoShowFailed(Map<String, Object> params) {
        MintGlobalBrowserEventCallback callback = mEventCallbackRef.get();
        if (callback == null) {
            return;
        }
        String e_common_ad_id = null;
        String e_common_message = null;
        String e_common_scene = null;
        if (params != null) {
            Object id = params.get("e_common_scene");
            Object message = params.get("e_common_message");
            e_common_scene = (id instanceof String) ? (String) id : null;
            e_common_message = (message instanceof String) ? (String) message : null;

            id = params.get("e_common_ad_id");
            e_common_ad_id = (id instanceof String) ? (String) id : null;
        }
        callback.rewardedVideoAdShowFailed(e_common_ad_id, e_common_scene, e_common_message);
    }

    @Override
    public void rewardedVideoOnShow(Map<String, Object> params) {
        MintGlobalBrowserEventCallback callback = mEventCallbackRef.get();
        if (callback == null) {
            return;
        }
        String e_common_ad_id = null;
        String e_common_scene = null;
        if (params != null) {
            Object id = params.get("e_common_scene");
            e_common_scene = (id instanceof String) ? (String) id : null;

            id = params.get("e_common_ad_id");
            e_common_ad_id = (id instanceof String) ? (String) id : null;
        }
        callback.rewardedVideoAdShow(e_common_ad_id, e_common_scene);
    }

    @Override
    public void rewardedVideoOnClose(Map<String, Object> params) {
        MintGlobalBrowserEventCallback callback = mEventCallbackRef.get();
        if (callback == null) {
            return;
        }
        String e_common_ad_id = null;
        String e_common_scene = null;
        if (params != null) {
            Object id = params.get("e_common_scene");
            e_common_scene = (id instanceof String) ? (String) id : null;

            id = params.get("e_common_ad_id");
            e_common_ad_id = (id instanceof String) ? (String) id : null;
        }
        callback.rewardedVideoAdClose(e_common_ad_id, e_common_scene);
    }

    @Override
    public void rewardedVideoOnLoad(Map<String, Object> params) {
        String e_common_ad_id = null;
        if (params != null) {
            Object id = params.get("e_common_ad_id");
            e_common_ad_id = (id instanceof String) ? (String) id : null;
        }
        MintGlobalBrowserEventCallback callback = mEventCallbackRef.get();
        if (callback != null) {
            callback.rewardedVideoAdOnLoad(e_common_ad_id);
        }
    }

    @Override
    public void rewardedVideoOnReward(Map<String, Object> params) {
        String e_common_ad_id = null;
        String e_common_scene = null;
        if (params != null) {
            Object id = params.get("e_common_scene");
            e_common_scene = (id instanceof String) ? (String) id : null;

            id = params.get("e_common_ad_id");
            e_common_ad_id = (id instanceof String) ? (String) id : null;
        }
        MintGlobalBrowserEventCallback callback = mEventCallbackRef.get();
        if (callback != null) {
            callback.rewardedVideoAdOnReward(e_common_ad_id, e_common_scene);
        }
    }

    @Override
    public void rewardedVideoOnClick(Map<String, Object> params) {
        String e_common_ad_id = null;
        String e_common_scene = null;
        if (params != null) {
            Object id = params.get("e_common_scene");
            e_common_scene = (id instanceof String) ? (String) id : null;

            id = params.get("e_common_ad_id");
            e_common_ad_id = (id instanceof String) ? (String) id : null;
        }
        MintGlobalBrowserEventCallback callback = mEventCallbackRef.get();
        if (callback != null) {
            callback.rewardedVideoAdClick(e_common_ad_id, e_common_scene);
        }
    }
}
