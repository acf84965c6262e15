/*
 * Native adapter that initializes the InMobi SDK with the same GDPR consent handling as
 * InMobiAdapter and creates one InmobiNativeAdImpl per request. Each impl parses the instance key
 * as a numeric placement id, then creates and loads a native ad on the main thread. Its event
 * listener fills an AdInfo on success, or turns the failure status into an error code through
 * InMobiAdapter.loadCode2Mint. registerNativeView does nothing until a load has set mNativeAd;
 * once set, it fills the icon and media slots from the loaded ad and wires click handling. destroy
 * releases the native ad and drops the held references.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.listeners.NativeAdEventListener;
import com.inmobi.ads.listeners.VideoEventListener;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseNativeAdapter;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.CustomAdInitCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.NativeAdCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.AdIconView;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.AdInfo;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.MediaController;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.MediaView;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdOptions;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdView;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.imageview.NetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InMobiNative extends BaseNativeAdapter {
    /**
     * Log tag for the MLog call in registerNativeView.
     */
    public static final String TAG = "InmobiNative";

    @Override
    protected void initSDKInternal(Context activity, Map<String, Object> extras, final CustomAdInitCallback callback) throws Exception {

        // InMobi GDPR
        JSONObject consentObj = new JSONObject();
        // As in InMobiAdapter, a null mUserConsent leaves this object empty.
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

        if (isTestMode(extras)) {
            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
        }

        InMobiSdk.init(activity, mAppKey, consentObj, new SdkInitializationListener() {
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
    protected AdNetworkingNativeAd createNativeAd(Activity activity, String thirdPartyInstanceId, Map<String, String> extra, NativeAdOptions options, NativeAdCallback callback) {
        // The ad gets the application context, so it holds no reference to the requesting
        // activity.
        return new InmobiNativeAdImpl(activity.getApplicationContext(), thirdPartyInstanceId, extra, options, callback);
    }

    private class InmobiNativeAdImpl extends AdNetworkingNativeAd {

        /**
         * Prepended to the creative id in the "adid" extra; a creative id "abc" becomes
         * "INMOBI_abc".
         */
        private static final String ID_PREFIX = "INMOBI_";

        /**
         * Assigned on the main thread in internalLoad and again on load success; destroy destroys
         * it and sets it back to null.
         */
        private com.inmobi.ads.InMobiNative mNativeAd;
        private AdInfo mAdInfo;

        protected InmobiNativeAdImpl(Context context, String thirdPartyInstanceId, Map<String, String> extra, NativeAdOptions options, NativeAdCallback callback) {
            super(context, thirdPartyInstanceId, extra, options, callback);
        }

        @Override
        protected void internalLoad() {
            // -1 is the sentinel: a key that fails Long.parseLong, null included, leaves it at -1
            // and fails with code 211. The key "12345" gives 12345. A key of literally "-1" also
            // takes the failure path.
            long placementId = -1;
            try {
                placementId = Long.parseLong(InMobiNative.this.mInstancesKey);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (placementId == -1) {
                callback.onNativeAdLoadFailed(AdapterErrorBuilder.buildLoadError("Native", InMobiNative.this.mAdapterName, 211, "Inmobi placement id illegal"));
            } else {
                long finalPlacementId = placementId;
                // Creation and load are posted to the main looper, so internalLoad returns before
                // mNativeAd is set; results arrive only through mListener.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mNativeAd = new com.inmobi.ads.InMobiNative(context, finalPlacementId, mListener);
                        mNativeAd.load();
                    }
                });
            }
        }

        @Override
        protected void destroy() {
            // Dropping context and mAdInfo releases references held by this impl; the InMobi ad is
            // then destroyed and cleared.
            if (context != null) {
                context = null;
            }
            if (mAdInfo != null) {
                mAdInfo = null;
            }

            if (mNativeAd != null) {
                mNativeAd.destroy();
                mNativeAd = null;
            }
        }

        @Override
        protected void registerNativeView(NativeAdView nativeAdView) {
            try {
                // A local copy keeps the runnable and click listener below bound to this ad even
                // if destroy later clears the field.
                final com.inmobi.ads.InMobiNative nativeAd = mNativeAd;
                if (nativeAd == null) {
                    return;
                }
                List<View> clickViews = new ArrayList<>();
                AdIconView adIconView = nativeAdView.getAdIconView();
                if (adIconView != null) {
                    clickViews.add(adIconView);
                    String iconUrl = nativeAd.getAdIconUrl();
                    // A fresh NetworkImageView replaces whatever the icon slot held; its layout
                    // params are read only after addView, which assigns them.
                    NetworkImageView networkImageView = new NetworkImageView(nativeAdView.getContext());
                    networkImageView.setImageURL(iconUrl);
                    adIconView.removeAllViews();
                    adIconView.addView(networkImageView);

                    networkImageView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    networkImageView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                    nativeAdView.setAdIconView(adIconView);
                }

                final MediaView mediaView = nativeAdView.getMediaView();
                if (mediaView != null) {
                    clickViews.add(mediaView);
                    // Posting waits until the media view has been laid out, so getWidth returns
                    // the real width used to size the primary view.
                    mediaView.post(new Runnable() {
                        @Override
                        public void run() {
                            // This function provides a view that can be used to render the video content.
                            View videoView = nativeAd.getPrimaryViewOfWidth(mediaView.getContext(), null, mediaView, mediaView.getWidth());

                            mediaView.removeAllViews();
                            if (videoView != null) {
                                // Detach the view from any previous parent ViewGroup before attaching it
                                if (videoView.getParent() instanceof ViewGroup) {
                                    ((ViewGroup) videoView.getParent()).removeView(videoView);
                                }
                                mediaView.addView(videoView);
                            }
                        }
                    });

                }

                // getMediaView is called again, so the same media view can appear twice in
                // clickViews; that only sets the same listener on it twice.
                View mediaView2 = nativeAdView.getMediaView();
                if (mediaView2 != null) {
                    clickViews.add(mediaView2);
                }

                View descView = nativeAdView.getDescView();
                if (descView != null) {
                    clickViews.add(descView);
                }

                View callToAction = nativeAdView.getCallToActionView();
                if (callToAction != null) {
                    clickViews.add(callToAction);
                }


                // Views the caller marked as clickable are added on top of the standard slots.
                if (nativeAdView.getClickableViews() != null) {
                    clickViews.addAll(nativeAdView.getClickableViews());
                }

                // One listener serves every view; it reports the click to InMobi, which opens the
                // landing page. The mediation click callback comes separately from onAdClicked.
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nativeAd.reportAdClickAndOpenLandingPage();
                    }
                };

                for (View clickView : clickViews) {
                    clickView.setOnClickListener(clickListener);
                }
            } catch (Exception e) {
                // Exceptions are only logged; no failure reaches the callback, so the ad stays
                // loaded but may be partly unbound.
                MLog.e(TAG, "registerNativeView exception", e);
            }
        }

        private NativeAdEventListener mListener = new NativeAdEventListener() {
            @Override
            public void onAdLoadFailed(com.inmobi.ads.InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus) {
                // The mediation code comes from loadCode2Mint; the message keeps the raw status,
                // e.g. NO_FILL yields code 261 with "code=NO_FILL,message=…".
                int code = InMobiAdapter.loadCode2Mint(inMobiAdRequestStatus.getStatusCode());
                String message = "code=" + inMobiAdRequestStatus.getStatusCode() + ",message=" + inMobiAdRequestStatus.getMessage();
                callback.onNativeAdLoadFailed(AdapterErrorBuilder.buildLoadError("Native", InMobiNative.this.mAdapterName, code, message));
            }

            @Override
            public void onAdLoadSucceeded(@NonNull com.inmobi.ads.InMobiNative inMobiNative, @NonNull AdMetaInfo adMetaInfo) {
                super.onAdLoadSucceeded(inMobiNative, adMetaInfo);

                Map<String, Object> extras = new HashMap<>();
                // These extras identify the ad to the mediation layer: the prefixed creative id
                // and the instance key used as placement id.
                extras.put("adid", ID_PREFIX + adMetaInfo.getCreativeID());
                extras.put("pid", InMobiNative.this.mInstancesKey);

                AdInfo info = new AdInfo();
                info.setExtras(extras);

                // Stores the instance that actually loaded so registerNativeView and destroy act
                // on it.
                mNativeAd = inMobiNative;
                // The impl itself is the ad object, so the mediation layer later calls
                // registerNativeView and destroy on it.
                info.setAdObject(InmobiNativeAdImpl.this);

                info.setDesc(inMobiNative.getAdDescription());
                info.setTitle(inMobiNative.getAdTitle());
                info.setCallToActionText(inMobiNative.getAdCtaText());
                info.setStarRating(inMobiNative.getAdRating());

                info.setType(getAdNetworkId());

                // isVideo returns a Boolean; Boolean.TRUE.equals treats null as not video.
                info.setVideoAd(Boolean.TRUE.equals(inMobiNative.isVideo()));
                info.setAdIconUrl(inMobiNative.getAdIconUrl());

                // Empty controller; it is used only to reach its callback when video playback
                // completes.
                MediaController mediaView = new MediaController() {
                };

                info.setMediaController(mediaView);
                // Listen to video playback events
                inMobiNative.setVideoEventListener(new VideoEventListener() {

                    @Override
                    public void onAudioStateChanged(com.inmobi.ads.InMobiNative inMobiNative, boolean isAudioOn) {
                        super.onAudioStateChanged(inMobiNative, isAudioOn);
                    }

                    @Override
                    public void onVideoSkipped(com.inmobi.ads.InMobiNative inMobiNative) {
                        super.onVideoSkipped(inMobiNative);
                    }

                    @Override
                    public void onVideoCompleted(com.inmobi.ads.InMobiNative inMobiNative) {
                        super.onVideoCompleted(inMobiNative);
                        // The controller callback may not be attached yet, so the end-of-video
                        // notice is sent only when one exists.
                        if (mediaView.getMediaControllerCallback() != null) {
                            mediaView.getMediaControllerCallback().onVideoEnd();
                        }
                    }
                });
                // Success is reported only after the AdInfo and video listener are set, so the
                // callback receives a complete object.
                callback.onNativeAdLoadSuccess(info);

            }

            @Override
            public void onAdFullScreenWillDisplay(com.inmobi.ads.InMobiNative inMobiNative) {
            }

            @Override
            public void onAdFullScreenDisplayed(com.inmobi.ads.InMobiNative inMobiNative) {
            }

            @Override
            public void onAdFullScreenDismissed(com.inmobi.ads.InMobiNative inMobiNative) {
            }

            @Override
            public void onUserWillLeaveApplication(com.inmobi.ads.InMobiNative inMobiNative) {
            }

            @Override
            public void onAdImpression(com.inmobi.ads.InMobiNative inMobiNative) {
                // InMobi's impression event is the point at which the mediation layer counts the
                // native ad as shown.
                callback.onNativeAdShowSuccess();
            }

            @Override
            public void onAdClicked(com.inmobi.ads.InMobiNative inMobiNative) {
                callback.onNativeAdClick();
            }

            @Override
            public void onAdStatusChanged(com.inmobi.ads.InMobiNative inMobiNative) {
            }
        };

    }

    @Override
    public int getAdNetworkId() {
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
}
