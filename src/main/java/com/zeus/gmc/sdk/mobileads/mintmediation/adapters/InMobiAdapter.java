/*
 * Connects the mediation layer's init, full-screen load/show and user-targeting calls to the
 * InMobi SDK. Init builds a GDPR consent JSON object from mUserConsent, passes it to
 * InMobiSdk.init and reports the asynchronous result through the supplied callback. Interstitial
 * and rewarded video both go through the shared InMobiSingleton and differ only by a type number,
 * so one readiness lookup serves both formats. Failures from the parameter check or from thrown
 * exceptions become load or show failure callbacks. The static loadCode2Mint is also called by
 * InMobiNative to turn InMobi request statuses into mediation error codes.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseAdsAdapter;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.CustomAdInitCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.InterstitialAdCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.RewardedVideoCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InMobiAdapter extends BaseAdsAdapter {

    @Override
    protected void initSDKInternal(Context context, Map<String, Object> extras, final CustomAdInitCallback callback) throws Exception {

        // InMobi GDPR
        JSONObject consentObj = new JSONObject();
        // When mUserConsent is null neither branch runs, so an empty consent object goes to the
        // SDK and no GDPR choice is stated.
        try {
            if (Boolean.TRUE.equals(mUserConsent)) {
                consentObj.put("gdpr_consent_available", true);
                consentObj.put("gdpr", "1");
            } else if (Boolean.FALSE.equals(mUserConsent)) {
                consentObj.put("gdpr_consent_available", false);
                consentObj.put("gdpr", "0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Debug logging is switched on before init, so the SDK's own init output is already
        // visible in test mode.
        if (isTestMode(extras)) {
            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
        }

        // The listener fires later; a non-null error becomes an init failure carrying its message,
        // otherwise success is reported, both tagged with getAdNetworkId().
        InMobiSdk.init(context, mAppKey, consentObj, new SdkInitializationListener() {
            @Override
            public void onInitializationComplete(@Nullable Error error) {
                if (error != null) {
                    String message = error.getMessage();
                    callback.onAdapterInitFailed(getAdNetworkId(), AdapterErrorBuilder.buildInitError("", mAdapterName, message));
                } else {
                    callback.onAdapterInitSucceed(getAdNetworkId());
                }
            }
        });
    }


    @Override
    public boolean isInterstitialAdAvailable(String instanceId) {
        // Readiness is keyed only by instance id in the singleton, so the interstitial and
        // rewarded checks share one lookup.
        return InMobiSingleton.getInstance().isFullScreenAdReady(instanceId);
    }

    @Override
    public boolean isRewardedVideoAvailable(String instanceId) {
        return InMobiSingleton.getInstance().isFullScreenAdReady(instanceId);
    }


    @Override
    public void loadInterstitialAd(Context activity, String thirdPartyInstanceId, Map<String, Object> extra, InterstitialAdCallback callback) {
        // check returns an empty string when the context and id pass; any text it returns is the
        // failure reason. An exception thrown by the load replaces that reason with its message,
        // so both kinds of problem reach the same failure callback below.
        String check = check(activity, thirdPartyInstanceId);
        if (TextUtils.isEmpty(check)) {
            try {
                // ad type 1: interstitial
                InMobiSingleton.getInstance().loadFullScreenAd(activity, thirdPartyInstanceId, mAdapterName, 1, callback);
            } catch (Exception e) {
                check = e.getMessage();
            }
        }
        // A successful load is not reported here; the singleton reports it through the callback it
        // was given.
        if (!TextUtils.isEmpty(check)) {
            callback.onInterstitialAdLoadFailed(AdapterErrorBuilder.buildLoadCheckError("Interstitial", mAdapterName, check));
        }
    }

    @Override
    public void loadRewardedVideo(Context activity, String thirdPartyInstanceId, Map<String, Object> extra, RewardedVideoCallback callback) {

        String check = check(activity, thirdPartyInstanceId);
        if (TextUtils.isEmpty(check)) {
            try {
                // ad type 2: rewarded video
                InMobiSingleton.getInstance().loadFullScreenAd(activity, thirdPartyInstanceId, mAdapterName, 2, callback);
            } catch (Exception e) {
                check = e.getMessage();
            }
        }
        if (!TextUtils.isEmpty(check)) {
            callback.onRewardedVideoLoadFailed(AdapterErrorBuilder.buildLoadCheckError("Rewarded Video", mAdapterName, check));
        }
    }

    @Override
    public void setGDPRConsent(Context context, boolean hasConsent) {
        // super runs first so mUserConsent already holds the new choice when the consent object
        // below is built from it.
        super.setGDPRConsent(context, hasConsent);
        JSONObject consentObj = new JSONObject();
        try {
            if (Boolean.TRUE.equals(mUserConsent)) {
                consentObj.put("gdpr_consent_available", true);
                consentObj.put("gdpr", "1");
            } else if (Boolean.FALSE.equals(mUserConsent)) {
                consentObj.put("gdpr_consent_available", false);
                consentObj.put("gdpr", "0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Pushes the rebuilt consent to an SDK that may already be initialized, using the same key
        // layout as initSDKInternal.
        InMobiSdk.updateGDPRConsent(consentObj);
    }

    @Override
    public void setUserAge(Context activity, int age) {
        super.setUserAge(activity, age);
        InMobiSdk.setAge(age);
    }

    @Override
    public void setUserGender(Context activity, String gender) {
        super.setUserGender(activity, gender);
        // Only the exact lowercase strings "male" and "female" are mapped; any other value, null
        // included, leaves the SDK gender unchanged.
        if (TextUtils.equals("male", gender)) {
            InMobiSdk.setGender(InMobiSdk.Gender.MALE);
        } else if (TextUtils.equals("female", gender)) {
            InMobiSdk.setGender(InMobiSdk.Gender.FEMALE);
        }

    }

    @Override
    public void showInterstitialAd(Context activity, String thirdPartyInstanceId, InterstitialAdCallback callback) {
        String error = null;
        try {
            // Only an exception raised here counts as a show failure; the singleton reports every
            // other outcome through the callback passed in.
            InMobiSingleton.getInstance().showFullScreenAd(thirdPartyInstanceId, callback);
        } catch (Exception e) {
            error = e.getMessage();
        }
        if (!TextUtils.isEmpty(error)) {
            callback.onInterstitialAdShowFailed(AdapterErrorBuilder.buildShowError("Interstitial", mAdapterName, error));
        }
    }

    @Override
    public void showRewardedVideo(Context activity, String thirdPartyInstanceId, RewardedVideoCallback callback) {
        String error = null;
        try {
            InMobiSingleton.getInstance().showFullScreenAd(thirdPartyInstanceId, callback);
        } catch (Exception e) {
            error = e.getMessage();
        }
        if (!TextUtils.isEmpty(error)) {
            callback.onRewardedVideoAdShowFailed(AdapterErrorBuilder.buildShowError("Rewarded Video", mAdapterName, error));
        }
    }

    @Override
    public int getAdNetworkId() {
        // Same constant as InMobiNative.getAdNetworkId and InMobiBanner.getMediation, so all three
        // report under one network id.
        return 23;
    }

    @Override
    public String getMediationVersion() {
        return InMobiSdk.getVersion();
    }

    @Override
    public String getAdapterVersion() {
        return "10.1.1.1.9.4.0";
    }


    /**
     * Any status not listed, including null, keeps the default 251. Example: NO_FILL gives 261,
     * and REQUEST_TIMED_OUT shares 221 with NETWORK_UNREACHABLE.
     */
    static int loadCode2Mint(InMobiAdRequestStatus.StatusCode statusCode) {
        int code = 251;
        if (InMobiAdRequestStatus.StatusCode.NETWORK_UNREACHABLE == statusCode
                || InMobiAdRequestStatus.StatusCode.REQUEST_TIMED_OUT == statusCode) {
            code = 221;
        } else if (InMobiAdRequestStatus.StatusCode.NO_FILL == statusCode) {
            code = 261;
        } else if (InMobiAdRequestStatus.StatusCode.SERVER_ERROR == statusCode) {
            code = 231;
        } else if (InMobiAdRequestStatus.StatusCode.MISSING_REQUIRED_DEPENDENCIES == statusCode
                || InMobiAdRequestStatus.StatusCode.CONFIGURATION_ERROR == statusCode) {
            code = 211;
        }
        return code;
    }

}
