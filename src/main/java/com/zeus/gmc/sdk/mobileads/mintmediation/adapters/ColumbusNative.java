/*
 * Connects the Columbus native SDK to the mediation native adapter. initSDKInternal splits the app
 * key and initializes the SDK globally. createNativeAd then builds one ColumbusNativeAdImpl per
 * request, and its internalLoad loads either a single NativeAd or, when the "multiple" extra is
 * true, a batch through NativeAdManager. SDK callbacks become AdInfo objects and NativeAdCallback
 * calls. A single loaded ad is kept in mNativeAd, so registerNativeView can later place its media
 * and icon and register the clickable views.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zeus.gmc.sdk.mobileads.columbus.a_2;
import com.zeus.gmc.sdk.mobileads.columbus.ad.AdGlobalSdk;
import com.zeus.gmc.sdk.mobileads.columbus.ad.MediaView;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.AdListener;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.AdManagerListener;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAd;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAdError;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAdManager;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.VideoController;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseNativeAdapter;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.CustomAdInitCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.NativeAdCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.AdIconView;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.AdInfo;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.MediaController;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdOptions;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdView;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.imageview.NetworkImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColumbusNative extends BaseNativeAdapter {

    private final String TAG = "ColumbusNative";

    @Override
    protected AdNetworkingNativeAd createNativeAd(Activity activity, String appKey, Map<String, String> extra, NativeAdOptions options, NativeAdCallback callback) {
        // The application context, not the activity, is handed to the ad object, so the ad keeps
        // no reference to the activity.
        return new ColumbusNativeAdImpl(activity.getApplicationContext(), appKey, extra, options, callback);
    }

    @Override
    public String getAdapterVersion() {
        // The SDK version is kept in a private static field of the SDK
        try {
            Field field = a_2.class.getDeclaredField("f");
            field.setAccessible(true);
            return (String) field.get(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "1.5.0.1";
    }

    @Override
    protected void initSDKInternal(Context context, Map<String, Object> extra, CustomAdInitCallback callback) throws Exception {
        // app key holds the app id and the app key separated by '#'
        final String[] split = mAppKey.split("#");
        // For a key "aaa#bbb", APP_ID is "aaa" and APP_KEY is "bbb". A key without '#' makes
        // split[1] throw ArrayIndexOutOfBoundsException, which leaves this method uncaught. Any
        // part after a second '#' is ignored.
        String APP_ID = split[0];
        String APP_KEY = split[1];

        // Consent is passed to the SDK before initialize is called.
        AdGlobalSdk.setGDPRConsent(mUserConsent);
        AdGlobalSdk.initialize(context, APP_ID, APP_KEY);
        if (isTestMode(extra)) {
            AdGlobalSdk.setDebugOn(true);
        }
        // Success is reported as soon as initialize returns, without waiting for any SDK callback.
        callback.onAdapterInitSucceed(getAdNetworkId());
    }

    @Override
    public int getAdNetworkId() {
        return 18;
    }

    @Override
    public String getMediationVersion() {
        return "Q29sdW1idXM=";
    }


    /**
     * One instance serves one load request. It acts as the AdListener for a single ad and as the
     * AdManagerListener for a batch.
     */
    private class ColumbusNativeAdImpl extends AdNetworkingNativeAd implements AdListener, AdManagerListener {

        /**
         * Prefix for the "adid" extra of single-ad loads; an SDK id "42" becomes "COLUMBUS_42".
         */
        private static final String ID_PREFIX = "COLUMBUS" + "_";
        /**
         * The single ad that registerNativeView binds. It is set in internalLoad and replaced in
         * onAdLoaded, and it stays null after a batch load.
         */
        private NativeAd mNativeAd;
        /**
         * Set only when a batch load is requested; destroy clears it.
         */
        private NativeAdManager mNativeAdManager;

        protected ColumbusNativeAdImpl(Context context, String appKey, Map<String, String> extra, NativeAdOptions options, NativeAdCallback callback) {
            super(context, appKey, extra, options, callback);
        }

        @Override
        protected void destroy() {
            // destroy drops the context and the SDK objects. The single NativeAd is destroyed
            // through the SDK, while the manager is only dereferenced.
            if (context != null) {
                context = null;
            }
            if (mNativeAd != null) {
                mNativeAd.destroy();
                mNativeAd = null;
            }
            if (mNativeAdManager != null) {
                this.mNativeAdManager = null;
            }
        }

        @Override
        protected void internalLoad() {
            // The extra must parse as true, ignoring case. "TRUE" selects a batch, while "yes", an
            // empty value or a missing key selects a single ad.
            boolean multiple = extras.containsKey("multiple") && extras.get("multiple") != null && Boolean.parseBoolean(extras.get("multiple"));
            if (multiple) {
                // The manager's results arrive in onAdsLoaded, which reads its ads list.
                mNativeAdManager = new NativeAdManager(context, mInstancesKey, 3);
                mNativeAdManager.setListener(this);
                // The category is optional. With null options or a null category, the SDK's own
                // setting is left in place.
                if (options != null && options.getAdCategory() != null) {
                    mNativeAdManager.setAdCategory(options.getAdCategory());
                }
                mNativeAdManager.loadAds();
            } else {
                mNativeAd = new NativeAd(context, mInstancesKey);
                if (options != null && options.getAdCategory() != null) {
                    mNativeAd.setAdCategory(options.getAdCategory());
                }
                // Load, error, click and impression events of the single ad come back to this
                // object's AdListener methods.
                mNativeAd.setAdEventListener(this);
                mNativeAd.loadAd();
            }
        }

        @Override
        public void onAdClicked(NativeAd nativeAd) {
            log("Native onAdClicked ad=" + nativeAd);
            if (callback != null) {
                callback.onNativeAdClick();
            }
        }

        @Override
        public void onAdError(NativeAdError nativeAdError) {
            log("Native onAdError error=" + nativeAdError);
            if (callback != null) {
                // The error is built the same way as in ColumbusBanner: the code is mapped through
                // loadCode2Mint, and the raw code and message go into the text.
                callback.onNativeAdLoadFailed(AdapterErrorBuilder.buildLoadError("Native", mAdapterName, ColumbusAdapter.loadCode2Mint(nativeAdError.getErrorCode()), "code=" + nativeAdError.getErrorCode() + ",message=" + nativeAdError.getErrorMessage()));
            }
        }

        @Override
        public void onAdLoaded(NativeAd tempNativeAd) {
            log("Native onAdLoaded ad=" + tempNativeAd);
            // The delivered ad replaces mNativeAd, so registerNativeView binds the ad that was
            // actually reported to mediation.
            mNativeAd = tempNativeAd;
            final Map<String, String> ocExtras = new HashMap<>();
            ocExtras.put("adid", ID_PREFIX + mNativeAd.getID());
            ocExtras.put("pid", mInstancesKey);

            final AdInfo info = new AdInfo();
            info.setExtras(ocExtras);
            info.setType(getAdNetworkId());

            final String title = mNativeAd.getAdTitle();
            info.setTitle(title);

            final String desc = mNativeAd.getAdBody();
            info.setDesc(desc);

            final String cta = mNativeAd.getAdCallToAction();
            info.setCallToActionText(cta);

            String categoryName = tempNativeAd.getCategoryName();
            info.setCategoryName(categoryName);

            // The SDK video controller is allowed to control playback and is unmuted before its
            // duration is copied into the AdInfo.
            final VideoController vc = mNativeAd.getVideoController();
            vc.setCanControlsVideoPlay(true);
            vc.mute(false);
            info.setVideoDuration(mNativeAd.getVideoController().getVideoDuration());
            info.setAdIconUrl(mNativeAd.getAdIconUrl());
            info.setVideoAd(mNativeAd.isVideoAd());
            info.setAdCoverImageUrl(mNativeAd.getAdCoverImageUrl());

            // Lets mediation play, pause and query the video through the SDK controller, falling
            // back to the base implementation when vc is null. bindIconView does nothing, because
            // registerNativeView places the icon itself.
            final MediaController mc = new MediaController() {
                @Override
                public void play() {
                    if (vc != null) {
                        vc.play();
                    }
                }

                @Override
                public void pause() {
                    if (vc != null) {
                        vc.pause();
                    }
                }

                @Override
                public float getVideoCurrentTime() {
                    if (vc != null) {
                        return vc.getVideoCurrentTime();
                    }
                    return super.getVideoCurrentTime();
                }

                @Override
                public float getVideoDuration() {
                    if (vc != null) {
                        return vc.getVideoDuration();
                    }
                    return super.getVideoDuration();
                }

                @Override
                public void bindIconView(View iconView) {

                }
            };
            // SDK video events are relayed to whatever MediaControllerCallback is set on mc when
            // each event fires. Completion is reported as onVideoEnd, and a stop is not relayed.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {

                @Override
                public void onVideoStart() {
                    super.onVideoStart();
                    if (mc.getMediaControllerCallback() != null) {
                        mc.getMediaControllerCallback().onVideoStart();
                    }
                }

                @Override
                public void onVideoPlay() {
                    super.onVideoPlay();
                    if (mc.getMediaControllerCallback() != null) {
                        mc.getMediaControllerCallback().onVideoPlay();
                    }
                }

                @Override
                public void onVideoPause() {
                    super.onVideoPause();
                    if (mc.getMediaControllerCallback() != null) {
                        mc.getMediaControllerCallback().onVideoPause();
                    }
                }

                @Override
                public void onVideoStop() {
                    super.onVideoStop();
                }

                @Override
                public void onVideoMute(boolean isMute) {
                    super.onVideoMute(isMute);
                    if (mc.getMediaControllerCallback() != null) {
                        mc.getMediaControllerCallback().onVideoMute(isMute);
                    }
                }

                @Override
                public void onVideoComplete() {
                    super.onVideoComplete();
                    if (mc.getMediaControllerCallback() != null) {
                        mc.getMediaControllerCallback().onVideoEnd();
                    }
                }
            });
            info.setMediaController(mc);
            // For a single ad, the ad object is this impl, which carries registerNativeView. Batch
            // entries carry the SDK NativeAd instead.
            info.setAdObject(this);
            if (callback != null) {
                callback.onNativeAdLoadSuccess(info);
            }
        }

        @Override
        public void onAdsLoaded() {
            log("Native onAdsLoaded");
            // Runs only after a batch load. A null or empty list returns without any callback to
            // mediation.
            if (mNativeAdManager == null) return;
            final List<NativeAd> adsList = mNativeAdManager.getAdsList();
            if (adsList == null || adsList.isEmpty()) return;
            log("Native adsList size: " + adsList.size());
            List<AdInfo> adInfoList = new ArrayList<>();
            // Each batch entry gets only the type, text fields, category and the SDK ad. It has no
            // extras, icon, cover or media controller, unlike a single-ad load.
            for (NativeAd ad : adsList) {
                final AdInfo adInfo = new AdInfo();
                adInfo.setType(getAdNetworkId());

                final String adTitle = ad.getAdTitle();
                adInfo.setTitle(adTitle);

                final String adBody = ad.getAdBody();
                adInfo.setDesc(adBody);

                final String adCallToAction = ad.getAdCallToAction();
                adInfo.setCallToActionText(adCallToAction);

                String categoryName = ad.getCategoryName();
                adInfo.setCategoryName(categoryName);

                adInfo.setAdObject(ad);

                // Each batch ad gets its own listener, so clicks and impressions from any of them
                // reach the same NativeAdCallback. Per-ad load and error events are ignored.
                ad.setAdEventListener(new AdListener() {
                    @Override
                    public void onAdLoaded(NativeAd nativeAd) {

                    }

                    @Override
                    public void onAdError(NativeAdError nativeAdError) {

                    }

                    @Override
                    public void onAdClicked(NativeAd nativeAd) {
                        log("Native onAdClicked ad=" + nativeAd);
                        if (callback != null) {
                            callback.onNativeAdClick();
                        }
                    }

                    @Override
                    public void onLoggingImpression(NativeAd nativeAd) {
                        log("Native onLoggingImpression ad=" + nativeAd);
                        if (callback != null) {
                            callback.onNativeAdShowSuccess();
                        }
                    }
                });
                adInfoList.add(adInfo);
            }
            if (callback != null) {
                callback.onNativeAdsLoadSuccess(adInfoList);
            }
        }

        @Override
        public void onLoggingImpression(NativeAd nativeAd) {
            log("Native onLoggingImpression ad=" + nativeAd);
            if (callback != null) {
                callback.onNativeAdShowSuccess();
            }
        }

        @Override
        protected void registerNativeView(NativeAdView nativeView) {
            // With no single ad held, nothing is registered. This is also the case after a batch
            // load, which never sets mNativeAd.
            if (mNativeAd == null) return;
            // Collects every view of the mediation layout that is present as a click target, plus
            // any extra clickable views the layout supplies.
            List<View> clickableViews = new ArrayList<>();
            ViewGroup adMedia = null;
            if (nativeView.getMediaView() != null) {
                adMedia = nativeView.getMediaView();
                clickableViews.add(adMedia);
            }
            AdIconView adIcon = null;
            if (nativeView.getAdIconView() != null) {
                adIcon = nativeView.getAdIconView();
                clickableViews.add(adIcon);
            }
            if (nativeView.getTitleView() != null) {
                clickableViews.add(nativeView.getTitleView());
            }
            if (nativeView.getDescView() != null) {
                clickableViews.add(nativeView.getDescView());
            }
            if (nativeView.getCallToActionView() != null) {
                clickableViews.add(nativeView.getCallToActionView());
            }
            if (nativeView.getClickableViews() != null) {
                clickableViews.addAll(nativeView.getClickableViews());
            }

            // A new SDK MediaView that fills its parent is bound to the ad. It replaces whatever
            // the mediation media container held.
            MediaView mv = new MediaView(nativeView.getContext());
            ViewGroup.LayoutParams rl = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mv.setLayoutParams(rl);
            mv.setNativeAd(mNativeAd);

            if (adMedia != null) {
                adMedia.removeAllViews();
                adMedia.addView(mv);
            }

            // The icon container is cleared and filled with a network image stretched to fit only
            // when the ad has a non-empty icon URL. Otherwise the container is left as it is.
            if (adIcon != null && !TextUtils.isEmpty(mNativeAd.getAdIconUrl())) {
                adIcon.removeAllViews();

                NetworkImageView imageView = new NetworkImageView(adIcon.getContext());
                ViewGroup.LayoutParams rlCoverImage = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(rlCoverImage);
                imageView.setImageURL(mNativeAd.getAdIconUrl());

                adIcon.addView(imageView);
            }

            // The whole NativeAdView is registered with the SDK, with the collected views as its
            // clickable areas.
            mNativeAd.registerViewForInteraction(nativeView, clickableViews);
        }
    }
}
