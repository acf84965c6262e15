/*
 * Bridges a Cocos game's custom commands to the Mint browser ad controller, and carries ad events
 * back to the game script and to an optional host listener. Commands come in as a Bundle of
 * numbered arguments. shouldHandleCommand decides whether a bundle is an ad command.
 * handleCustomCommand reads the action name and a JSON argument, calls the matching controller
 * method, and answers through the command handle. Ad events arrive on this object's callback
 * methods, because each init passes it to the controller. From there they are turned into flat
 * JSON by callScript and handed to the game controller's runScript. One init overload must run
 * before commands are handled, and destroy clears all shared references.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.mintbridge.cocos;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.cocos.game.CocosGameHandleV2;
import com.zeus.gmc.sdk.mobileads.mintmediation.mintbridge.browser.InitOptions;
import com.zeus.gmc.sdk.mobileads.mintmediation.mintbridge.browser.MintGlobalBrowserAdController;
import com.zeus.gmc.sdk.mobileads.mintmediation.mintbridge.browser.MintGlobalBrowserAdControllerImpl;
import com.zeus.gmc.sdk.mobileads.mintmediation.mintbridge.browser.MintGlobalBrowserEventCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class acts as its own ad event callback, so every controller event passes through the
 * callback methods below before reaching the listener.
 */
public class MintCocosGameCustomCommandHandlerImpl implements MintGlobalBrowserEventCallback, MintCocosGameCustomCommandHandler {

    /**
     * These values are sent as the "type" field in ad_onShow and ad_rewardedVideo_onClose
     * payloads, using the 1/2/3 numbering that CocosGameController documents.
     */
    public static final int AD_TYPE_BANNER = 1;
    public static final int AD_TYPE_INTERSTITIAL = 2;
    public static final int AD_TYPE_VIDEO = 3;

    /**
     * Set by init and read only when a banner is created.
     */
    private Activity mActivity;
    /**
     * Created together with the handler, so it exists before any init; destroy sets it to null.
     */
    private MintGlobalBrowserAdController mAdController = new MintGlobalBrowserAdControllerImpl();
    private CocosGameController mGameController;
    /**
     * Optional; every callback checks it for null before forwarding.
     */
    private MintGlobalBrowserEventCallback globalBrowserEventListenter;

    @Override
    public void init(Activity activity, String appId, CocosGameController cocosGameController,
                     MintGlobalBrowserEventCallback globalBrowserEventListenter) {
        mActivity = activity;
        mGameController = cocosGameController;
        this.globalBrowserEventListenter = globalBrowserEventListenter;
        // Passing this as the callback makes this class receive every event the controller raises.
        mAdController.init(activity, appId, this);
    }

    @Override
    public void init(Activity activity, CocosGameController cocosGameController, String appId, 
            boolean isTest, String appKey, String appSecret,
                     MintGlobalBrowserEventCallback globalBrowserEventListenter) {
        mActivity = activity;
        mGameController = cocosGameController;
        this.globalBrowserEventListenter = globalBrowserEventListenter;
        mAdController.init(activity, appId, isTest, appKey, appSecret, this);
    }


    @Override
    public void init(Activity activity, CocosGameController cocosGameController, InitOptions initOptions, String appId,
                     MintGlobalBrowserEventCallback globalBrowserEventListenter) {
        mActivity = activity;
        mGameController = cocosGameController;
        this.globalBrowserEventListenter = globalBrowserEventListenter;
        mAdController.init(initOptions, appId, this);
    }

    /**
     * Only argument 0 decides the result, because at i == 0 every branch returns. For example,
     * argc 2 with type0 "string" and "0" = "ad_banner_show" gives true, and a non-string first
     * argument gives false.
     */
    @Override
    public boolean shouldHandleCommand(Bundle commandPackage) {
        // A bundle without "argc" yields 0, so the loop is skipped and the method returns false.
        int count = commandPackage.getInt("argc");
        for (int i = 0; i < count; i++) {
            String type = commandPackage.getString("type" + i);
            if (type != null) {
                if (!"string".equals(type)) {
                    return false;
                }
                // A missing value defaults to "", so it fails the "ad_" prefix test instead of
                // throwing.
                String data = commandPackage.getString(String.valueOf(i), "");
                if (!data.startsWith("ad_")) {
                    return false;
                } else {
                    if (i == 0) {
                        return true;
                    }
                }
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * The action comes from argument 0 and its parameters from the JSON string in argument "1".
     * The outcome is reported once, either through the final success/failure block or through the
     * early failure in the show branches.
     */
    @Override
    public void handleCustomCommand(CocosGameHandleV2.CustomCommandHandle commandHandle, Bundle commands) {
        String action = null;
        int count = commands.getInt("argc");
        String errorMsg = null;
        for (int i = 0; i < count; i++) {
            String type = commands.getString("type" + i);
            if (type != null) {
                if (!"string".equals(type)) {
                    errorMsg = "type " + type + " not support";
                    break;
                }
                String data = commands.getString(String.valueOf(i), "");
                // Arguments after index 0 are only type-checked; their values are otherwise
                // ignored here.
                if (data.startsWith("ad_") && i == 0) {
                    action = data;
                    String adId = null;
                    int position = 0;
                    String bannerAdId = null;
                    String interstitialAdId = null;
                    String videoAdId = null;
                    // a malformed argument still dispatches the action, with empty values
                    try {
                        // The JSON is always read from key "1", whatever the loop index is.
                        // optString returns "" for absent keys, and position falls back to 0.
                        JSONObject jsonObject = new JSONObject(commands.getString("1", ""));
                        adId = jsonObject.optString("adId");
                        position = jsonObject.optInt("position", 0);
                        bannerAdId = jsonObject.optString("bannerAdId");
                        interstitialAdId = jsonObject.optString("interstitialAdId");
                        videoAdId = jsonObject.optString("videoAdId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // adId can still be null only if parsing threw before optString ran.
                    if (adId == null) {
                        adId = "";
                    }
                    if ("ad_banner_create".equals(action)) {
                        // A null bannerAdId is replaced with "" here, while the interstitial and
                        // rewarded create calls receive their ids as they are, null included.
                        errorMsg = mAdController.createBannerAd(adId, bannerAdId == null ? "" : bannerAdId, mActivity, -1 , -1, position);
                        break;
                    } else if ("ad_banner_hide".equals(action)) {
                        errorMsg = mAdController.hideBanner(adId);
                        break;
                    } else if ("ad_banner_show".equals(action)) {
                        // On failure the handle is failed here and the method returns, so the
                        // final block does not report a second time. The script also receives
                        // ad_onShow with success "1" and an onError event.
                        errorMsg = mAdController.showBannerAd(adId);
                        if (errorMsg != null) {
                            commandHandle.failure(errorMsg);
                            callAdShow(adId, AD_TYPE_BANNER, "1");
                            callScript("ad_banner_onError", "adId", adId, "errorCode", errorMsg);
                            return;
                        }
                        break;
                    } else if ("ad_banner_destroy".equals(action)) {
                        // Destroy calls return nothing, so errorMsg stays null and the command is
                        // answered with success.
                        mAdController.destroyBanner(adId);
                        break;
                    } else if ("ad_interstitial_create".equals(action)) {
                        // interstitialAdId is null if the JSON failed to parse, and it is passed
                        // through unchanged.
                        errorMsg = mAdController.createInterstitial(adId, interstitialAdId);
                        break;
                    } else if ("ad_interstitial_show".equals(action)) {
                        errorMsg = mAdController.showInterstitial(adId);
                        if (errorMsg != null) {
                            commandHandle.failure(errorMsg);
                            callAdShow(adId, AD_TYPE_INTERSTITIAL, "1");
                            callScript("ad_interstitial_onError", "adId", adId, "errorCode", errorMsg);
                            return;
                        }
                    } else if ("ad_interstitial_hide".equals(action)) {
                        errorMsg = mAdController.hideInterstitial(adId);
                        break;
                    } else if ("ad_interstitial_destroy".equals(action)) {
                        mAdController.destroyInterstitial(adId);
                        break;
                    } else if ("ad_rewardedVideo_create".equals(action)) {
                        errorMsg = mAdController.createRewardedVideo(adId, videoAdId);
                        break;
                    } else if ("ad_rewardedVideo_show".equals(action)) {
                        errorMsg = mAdController.showRewardedVideo(adId);
                        if (errorMsg != null) {
                            commandHandle.failure(errorMsg);
                            callAdShow(adId, AD_TYPE_VIDEO, "1");
                            callScript("ad_rewardedVideo_onError", "adId", adId, "errorCode", errorMsg);
                            return;
                        }
                        break;
                    } else if ("ad_rewardedVideo_hide".equals(action)) {
                        errorMsg = mAdController.hideRewardedVideo(adId);
                        break;
                    } else if ("ad_rewardedVideo_destroy".equals(action)) {
                        mAdController.destroyRewardedVideo(adId);
                        break;
                    }
                }
            } else {
                // Reached when a "type<i>" key is missing for an index below argc.
                errorMsg = "unknown error";
                break;
            }
        }
        // An "ad_" action that matches no name does not stop the loop. Later arguments are still
        // type-checked and can set an error; otherwise the command ends in success.
        if (errorMsg == null) {
            commandHandle.success();
        } else {
            commandHandle.failure(errorMsg);
        }
    }

    @Override
    public void destroy() {
        // With the game controller and listener cleared, callScript and the forwarding checks do
        // nothing for events that arrive after this point.
        mActivity = null;
        globalBrowserEventListenter = null;
        mGameController = null;
        mAdController.destroy();
        mAdController = null;
    }

    @Override
    public void bannerOnClick(String adId, String placementId) {
        if (globalBrowserEventListenter != null) {
            globalBrowserEventListenter.bannerOnClick(adId, placementId);
        }
    }

    @Override
    public void bannerOnError(String adId, String placementId, String message) {
        // Only message reaches the script, as errorCode; placementId goes to the listener alone.
        callScript("ad_banner_onError", "adId", adId, "errorCode", message);
        if (globalBrowserEventListenter != null) {
            globalBrowserEventListenter.bannerOnError(adId, placementId, message);
        }
    }

    @Override
    public void bannerOnLoad(String adId, String placementId) {
        // Load events send only adId to the script; placementId reaches the listener alone.
        callScript("ad_banner_onLoad", "adId", adId);
        if (globalBrowserEventListenter != null) {
            globalBrowserEventListenter.bannerOnLoad(adId, placementId);
        }
    }

    @Override
    public void bannerOnShow(String adId, String placementId) {
        // In the "success" field, "0" marks a completed show; the failure paths send "1".
        callAdShow(adId, AD_TYPE_BANNER, "0");
        if (globalBrowserEventListenter != null) {
            globalBrowserEventListenter.bannerOnShow(adId, placementId);
        }
    }


    /**
     * Clicks are forwarded to the listener only and produce no script event.
     */
    @Override
    public void interstitialAdClick(String adId, @Nullable String scene) {

        if (globalBrowserEventListenter != null) {
            globalBrowserEventListenter.interstitialAdClick(adId, scene);
        }
    }

    @Override
    public void interstitialAdClose(String adId, @Nullable String scene) {
        if (globalBrowserEventListenter != null) {
            globalBrowserEventListenter.interstitialAdClose(adId, scene);
        }
    }

    @Override
    public void interstitialAdOnLoad(String adId) {
        callScript("ad_interstitial_onLoad", "adId", adId);
        if (globalBrowserEventListenter != null) {
            globalBrowserEventListenter.interstitialAdOnLoad(adId);
        }
    }

    @Override
    public void interstitialAdShow(String adId, @Nullable String scene) {
        callAdShow(adId, AD_TYPE_INTERSTITIAL, "0");
        if (globalBrowserEventListenter != null) {
            globalBrowserEventListenter.interstitialAdShow(adId, scene);
        }
    }

    @Override
    public void interstitialAdShowFailed(String adId, @Nullable String scene, String message) {
        // These are the same two script events that the ad_interstitial_show failure path in
        // handleCustomCommand sends.
        callAdShow(adId, AD_TYPE_INTERSTITIAL, "1");
        callScript("ad_interstitial_onError", "adId", adId, "errorCode", message);
        if (globalBrowserEventListenter != null) {
            globalBrowserEventListenter.interstitialAdShowFailed(adId, scene, message);
        }
    }

    @Override
    public void rewardedVideoAdClick(String adId, @Nullable String scene) {
        if (globalBrowserEventListenter != null) {
            globalBrowserEventListenter.rewardedVideoAdClick(adId, scene);
        }
    }

    @Override
    public void rewardedVideoAdClose(String adId, @Nullable String scene) {
        // The payload carries type "3", the AD_TYPE_VIDEO value, as text.
        callScript("ad_rewardedVideo_onClose", "adId", adId, "type", String.valueOf(AD_TYPE_VIDEO));
        if (globalBrowserEventListenter != null) {
            globalBrowserEventListenter.rewardedVideoAdClose(adId, scene);
        }

    }

    @Override
    public void rewardedVideoAdOnLoad(String adId) {
        callScript("ad_rewardedVideo_onLoad", "adId", adId);
        if (globalBrowserEventListenter != null) {
            globalBrowserEventListenter.rewardedVideoAdOnLoad(adId);
        }
    }

    @Override
    public void rewardedVideoAdOnReward(String adId, @Nullable String scene) {
        if (globalBrowserEventListenter != null) {
            globalBrowserEventListenter.rewardedVideoAdOnReward(adId, scene);
        }
    }

    @Override
    public void rewardedVideoAdShow(String adId, @Nullable String scene) {
        callAdShow(adId, AD_TYPE_VIDEO, "0");
        if (globalBrowserEventListenter != null) {
            globalBrowserEventListenter.rewardedVideoAdShow(adId, scene);
        }
    }

    @Override
    public void rewardedVideoAdShowFailed(String adId, @Nullable String scene, String message) {
        callAdShow(adId, AD_TYPE_VIDEO, "1");
        callScript("ad_rewardedVideo_onError", "adId", adId, "errorCode", message);
        if (globalBrowserEventListenter != null) {
            globalBrowserEventListenter.rewardedVideoAdShowFailed(adId, scene, message);
        }
    }

    /**
     * The third argument is stored under the "success" key. For example, ("a1", 2, "0") sends
     * ad_onShow with adId "a1", type "2" and success "0".
     */
    private void callAdShow(String adId, int type, String errorCode) {
        callScript("ad_onShow", "adId", adId, "type", String.valueOf(type), "success", errorCode);

    }

    /**
     * params alternates key and value, and the pairs become one flat JSON object of strings. For
     * example, ("ad_banner_onLoad", "adId", "b1") calls runScript with action "ad_banner_onLoad"
     * and {"adId":"b1"}.
     */
    private void callScript(String action, String... params) {
        // Before init or after destroy, events are dropped silently.
        if (mGameController == null) {
            return;
        }
        // An odd count, such as ("adId", "a1", "type"), throws before anything reaches the game.
        if (params.length % 2 != 0) {
            throw new RuntimeException("callScript params length error " + action + " params: " + Arrays.toString(params));
        }
        // A repeated key keeps its last value. Because a HashMap is used, the key order in the
        // JSON is not fixed.
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        JSONObject jsonObject = new JSONObject(map);
        String json = jsonObject.toString();
        mGameController.runScript(action, json);
    }

}
