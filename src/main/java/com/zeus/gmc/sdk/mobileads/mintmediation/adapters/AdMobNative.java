/*
 * Adapts AdMob native ads to the mediation layer's native adapter. createNativeAd makes an
 * AdmobNativeAdImpl that requests an ad with internalLoad, turns the loaded NativeAd into an
 * AdInfo with a MediaController in onNativeAdLoaded, and reports success, failure, clicks and
 * impressions through the callback it was given. After the ad has loaded, registerNativeView
 * places an AdMob NativeAdView inside the publisher's view and moves the publisher's child views
 * into it, so AdMob can track them. initSDKInternal sets up the MobileAds SDK once, and can
 * register test devices first.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseNativeAdapter;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.CustomAdInitCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.NativeAdCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.AdIconView;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.AdInfo;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.MediaController;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdOptions;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdMobNative extends BaseNativeAdapter {

    /**
     * One native ad instance. It serves as the load listener for AdLoader, and its fields hold the
     * loaded ad, the revenue and the views built during registration, so destroy can release them.
     */
    private class AdmobNativeAdImpl extends AdNetworkingNativeAd implements NativeAd.OnNativeAdLoadedListener {

        private static final String ID_PREFIX = "ADMOB_";

        /**
         * Passes SDK events to the callback given at construction, and does nothing when that
         * callback is null. Load failures are turned into mediation errors that carry the AdMob
         * code and message.
         */
        private final AdListener mListener = new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                log( "Native onAdClicked");
                if (callback != null) {
                    callback.onNativeAdClick();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                log( "Native onAdFailedToLoad error=" + error);
                super.onAdFailedToLoad(error);
                if (callback != null) {
                    callback.onNativeAdLoadFailed(AdapterErrorBuilder.buildLoadError( "Native",
                            mAdapterName, AdMobAdapter.loadError2Mint(error.getCode()), "code=" + error.getCode() + ",message=" + error.getMessage()));
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                log( "Native onAdImpression");

                super.onAdImpression();
                if (callback != null) {
                    // mAdValue holds the revenue from the most recent paid event, or 0 if none has
                    // arrived before the impression.
                    callback.onNativeAdShowSuccess(mAdValue);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                log( "Native onAdOpened");
                super.onAdOpened();
            }
        };

        private MediaView mAdMobMediaView;
        private com.zeus.gmc.sdk.mobileads.mintmediation.nativead.MediaView mMediaView;
        private AdIconView mAdIconView;
        private NativeAdView mNativeAdView;
        private NativeAd mNativeAd;
        private double mAdValue;

        protected AdmobNativeAdImpl(Context context, String instanceId, Map<String, String> extras, NativeAdOptions options, NativeAdCallback callback) {
            super(context, instanceId, extras, options, callback);
        }

        /**
         * The context is cleared first so this instance no longer holds it. Each container then
         * has its child views removed, because registerNativeView added AdMob views into the
         * publisher's own media and icon containers.
         */
        @Override
        protected void destroy() {
            try {

                if (null != context) {
                   context = null;
                }

                if (null != mNativeAd) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }

                if (null != mNativeAdView) {
                    mNativeAdView.removeAllViews();
                    mNativeAdView.destroy();
                    mNativeAdView = null;
                }

                if (null != mAdMobMediaView) {
                    mAdMobMediaView.removeAllViews();
                    mAdMobMediaView = null;
                }

                if (null != mMediaView) {
                    mMediaView.removeAllViews();;
                    mMediaView = null;
                }

                if (null != mAdIconView) {
                    mAdIconView.removeAllViews();
                    mAdIconView = null;
                }
            } catch (Exception e) {
                MLog.e(TAG, "onDestroy had exception", e);
            }
        }

        @Override
        protected void internalLoad() {
            // mInstancesKey is used as the AdMob ad unit, and this instance receives the loaded
            // NativeAd through onNativeAdLoaded.
            AdLoader.Builder builder = new AdLoader.Builder(context, mInstancesKey);
            builder.forNativeAd(this);
            com.google.android.gms.ads.nativead.NativeAdOptions.Builder optionBuilder = new com.google.android.gms.ads.nativead.NativeAdOptions.Builder();
            optionBuilder.setRequestMultipleImages(false);
            // The extras key only turns this step on, while the placement value itself comes from
            // options. If it cannot be applied, the exception is ignored and the SDK's default
            // placement is kept.
            if (extras.get("adChoicesPlacement") != null) {
                try {
                    optionBuilder.setAdChoicesPlacement(options.getAdChoicesPlacement());
                } catch (Exception ignored) {

                }
            }
            com.google.android.gms.ads.nativead.NativeAdOptions adOptions = optionBuilder.build();
            // The request carries the same privacy and consent values as the banner adapter, plus
            // the mediation options and the default content URLs.
            builder.withNativeAdOptions(adOptions)
                    .withAdListener(mListener)
                    .build()
                    .loadAd(AdMobAdapter.createAdRequest(mUSPrivacyLimit, mUserConsent, options, getDefaultContentUrls()));
        }

        @Override
        public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
            mNativeAd = nativeAd;
            // Attached at load, so a paid event that comes with the impression is not missed.
            nativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(@NonNull AdValue adValue) {
                    log("Native onPaidEvent value=" + adValue.getValueMicros());
                    mAdValue = getShowRevenue(adValue.getValueMicros());
                }
            });

            // Extras for the mediation layer. adid is the prefix plus the AdMob response id, or
            // ADMOB_null when there is no response info, and pid is the ad unit.
            Map<String, String> infoAppLovinExtras = new HashMap<>();
            if(null != nativeAd.getResponseInfo()){
                infoAppLovinExtras.put("adid", ID_PREFIX + nativeAd.getResponseInfo().getResponseId());
            }else{
                infoAppLovinExtras.put("adid", ID_PREFIX + "null");
            }
            infoAppLovinExtras.put("pid", mInstancesKey);

            AdInfo info = new AdInfo();
            info.setExtras(infoAppLovinExtras);
            info.setType(getAdNetworkId());
            info.setTitle(nativeAd.getHeadline());
            info.setDesc(nativeAd.getBody());
            info.setCallToActionText(nativeAd.getCallToAction());
          final MediaContent mediaContent = nativeAd.getMediaContent();
            final  VideoController videoController = (null == mediaContent) ? null : mediaContent.getVideoController();
            // The ad counts as video only when there is media content whose controller reports
            // video content.
            info.setVideoAd(null!=videoController&&videoController.hasVideoContent());
            if(mediaContent!=null){
                // The duration is divided by 1000 and truncated to an int, so 30500 gives 30.5,
                // which becomes 30. getVideoDuration below returns the raw duration instead.
                info.setVideoDuration((int)(mediaContent.getDuration()/1000f));
            }

            info.setAdObject(this);

          if (nativeAd.getIcon() != null) {
                info.setAdIconUri(nativeAd.getIcon().getUri());
                info.setAdIconDrawable(nativeAd.getIcon().getDrawable());
            } else {
                info.setAdIconUri(null);
                info.setAdIconDrawable(null);
                  }

       // Gives the mediation layer control of AdMob video playback. Each call does nothing when
       // the ad has no video controller.
       final  MediaController anqProMediaController = new MediaController() {

                @Override
                public void pause() {
                  if(null!=videoController){
                        videoController.pause();
                    }
                   }

                @Override
                public void play() {

                   if(null!=videoController){
                       videoController.play();
                       // Starting playback also turns the sound on.
                       videoController.mute(false);

                   }
                }

                @Override
                public void bindIconView(View iconView) {

                    // This only works after registerNativeView has created mNativeAdView, and only
                    // when the ad has an icon.
                    if (mNativeAdView != null) {
                        if (mNativeAd.getIcon() != null) {
                            mNativeAdView.setIconView(iconView);
                        }
                    }

                }

                 @Override
                 public void stop() {
                     if(null!=videoController){
                         videoController.stop();
                     }
                 }

                 @Override
                 public float getVideoDuration() {
                     // Falls back to the base MediaController values when the ad has no media
                     // content.
                     return mediaContent!=null?mediaContent.getDuration():super.getVideoDuration();
                 }

                 @Override
                 public float getVideoCurrentTime() {
                     return mediaContent!=null?mediaContent.getCurrentTime():super.getVideoCurrentTime();
                 }
             };


            // Each video event is posted to the main looper, so the mediation callback always runs
            // on the main thread. The callback is looked up when the runnable runs, so one set
            // after loading still receives events, and a missing callback means the event is
            // dropped.
            if(videoController!=null){
             videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Log.e(TAG, "onVideoEnd: " );
                                if(anqProMediaController.getMediaControllerCallback()!=null){
                                    anqProMediaController.getMediaControllerCallback().onVideoEnd();
                                }
                            }
                        });
                    }

                    @Override
                    public void onVideoMute(boolean isMuted) {
                        super.onVideoMute(isMuted);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if(anqProMediaController.getMediaControllerCallback()!=null){
                                    anqProMediaController.getMediaControllerCallback().onVideoMute(isMuted);
                                }
                            }
                        });
                    }

                    @Override
                    public void onVideoPause() {
                        super.onVideoPause();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Log.e(TAG, "onVideoPause: " );
                                if(anqProMediaController.getMediaControllerCallback()!=null){
                                    anqProMediaController.getMediaControllerCallback().onVideoPause();
                                }
                            }
                        });
                    }

                    @Override
                    public void onVideoPlay() {
                        super.onVideoPlay();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Log.e(TAG, "onVideoPlay: " );
                                if(anqProMediaController.getMediaControllerCallback()!=null){
                                    anqProMediaController.getMediaControllerCallback().onVideoPlay();
                                }
                            }
                        });
                    }

                    @Override
                    public void onVideoStart() {
                        super.onVideoStart();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Log.e(TAG, "onVideoStart: " );
                                if(anqProMediaController.getMediaControllerCallback()!=null){
                                    anqProMediaController.getMediaControllerCallback().onVideoStart();

                                }
                            }
                        });
                    }
                });
            }


            info.setMediaController(anqProMediaController);


            // The AdInfo holds this instance as its ad object, so the mediation layer can pass it
            // back later for registration and destroy.
            if (callback != null) {
                callback.onNativeAdLoadSuccess(info);

            }

        }



        /**
         * Works only after a successful load. The publisher's view ends up containing an AdMob
         * NativeAdView, which contains a RelativeLayout holding the publisher's original children,
         * so AdMob can track the registered title, body, call-to-action, media, icon and
         * advertiser views inside its own view.
         */
        @Override
        protected void registerNativeView(com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdView nativeAdView) {

            RelativeLayout mRelativeLayoutContainer = new RelativeLayout(nativeAdView.getContext());
            if (mNativeAd == null) return;

            // The publisher's media and icon containers are kept, so destroy can clear them later.
            if (nativeAdView.getMediaView() != null) {
                mMediaView = nativeAdView.getMediaView();
                nativeAdView.setMediaView(mMediaView);
            }

            if (nativeAdView.getAdIconView() != null) {
                mAdIconView = nativeAdView.getAdIconView();
                nativeAdView.setAdIconView(mAdIconView);
            }
            mNativeAdView = new NativeAdView(nativeAdView.getContext());

            if (null != nativeAdView.getTitleView()) {
                mNativeAdView.setHeadlineView(nativeAdView.getTitleView());
            }
            if (null != nativeAdView.getDescView()) {
                mNativeAdView.setBodyView(nativeAdView.getDescView());
            }
            if (null != nativeAdView.getCallToActionView()) {
                mNativeAdView.setCallToActionView(nativeAdView.getCallToActionView());
            }


            // Replaces the contents of the publisher's media container with an AdMob MediaView
            // centred inside it, carrying over the publisher's scale type when one is set.
            if (null != mMediaView) {
                mMediaView.removeAllViews();
                MediaView mediaView = new MediaView(nativeAdView.getContext());
                mMediaView.addView(mediaView);
                RelativeLayout.LayoutParams mediaViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                mediaViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mediaView.setLayoutParams(mediaViewParams);


                if (mMediaView.getImageScaleType() != null) {
                    mediaView.setImageScaleType(mMediaView.getImageScaleType());
                }

                mediaView.setMediaContent(mNativeAd.getMediaContent());
                mAdMobMediaView = mediaView;

                mNativeAdView.setMediaView(mediaView);
            }

            // An icon is shown only when the ad supplies a drawable. The ImageView gets layout
            // params from addView before they are changed, so they are not null when resized.
            if (null != mAdIconView && null != mNativeAd.getIcon() && null != mNativeAd.getIcon().getDrawable()) {
                mAdIconView.removeAllViews();

                ImageView imageView = new ImageView(nativeAdView.getContext());
                mAdIconView.addView(imageView);

                imageView.setImageDrawable(mNativeAd.getIcon().getDrawable());
                imageView.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
                imageView.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
                mNativeAdView.setIconView(mAdIconView);
            }

            TextView textView = new TextView(nativeAdView.getContext());

            // When the publisher has no advertiser view, a small grey "Ad" label of 50 by 35
            // pixels is placed at the top of the container and registered as the advertiser view
            // instead.
            if (nativeAdView.getAdvertiserView() != null) {
                mNativeAdView.setAdvertiserView(nativeAdView.getAdvertiserView());
            } else {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(50,35);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                textView.setLayoutParams(layoutParams);
                textView.setBackgroundColor(Color.argb(255,234,234,234));
                textView.setGravity(Gravity.CENTER);
                textView.setText("Ad");
                textView.setTextSize(10);
                textView.setTextColor(Color.argb(255,45,174,201));

                mRelativeLayoutContainer.addView(textView);
                mNativeAdView.setAdvertiserView(textView);
            }

            // Moves every child except an AdMob NativeAdView into the container. Index i only
            // advances past a skipped child, because removing a child shifts the next one down
            // into place. For example, with children A, then an AdMob view, then B: A moves at
            // i=0, the AdMob view is then at 0 and skipped so i becomes 1, and then B moves.
            final  int count = nativeAdView.getChildCount();
            for(int n = 0, i  = 0;n < count;n++) {
                View view = nativeAdView.getChildAt(i);
                if((null != view&&!(view instanceof NativeAdView))) {
                    nativeAdView.removeView(view);
                    mRelativeLayoutContainer.addView(view);

                } else {
                    i++;
                }
            }

            // The ad is attached only after the asset views have been registered. The label and
            // the AdChoices view are then raised so the moved children do not cover them.
            mNativeAdView.setNativeAd(mNativeAd);
            textView.bringToFront();

            if (mNativeAdView.getAdChoicesView() != null) {
                mNativeAdView.getAdChoicesView().bringToFront();
            }

            nativeAdView.addView(mNativeAdView);

            // The publisher's padding is moved to the inner container and removed from the outer
            // view, so the content keeps its inset without being padded twice.
            mRelativeLayoutContainer.setPadding(nativeAdView.getPaddingLeft(),nativeAdView.getPaddingTop(),
                    nativeAdView.getPaddingRight(),nativeAdView.getPaddingBottom());
            nativeAdView.setPadding(0,0,0, 0);

            mNativeAdView.addView(mRelativeLayoutContainer);
        }
    }

    @Override
    protected AdNetworkingNativeAd createNativeAd(Activity activity, String instanceId, Map<String, String> extras, NativeAdOptions options, NativeAdCallback callback) {
        // The instance keeps the application context rather than the activity.
        return new AdmobNativeAdImpl(activity.getApplicationContext(), instanceId, extras, options, callback);
    }

    @Override
    public String getMediationVersion() {
        // Reports an empty string until SDK initialisation has succeeded.
        return isSDKInitSucceed() ? MobileAds.getVersionString() : "";
    }

    @Override
    protected void initSDKInternal(Context context, Map<String, Object> configs, final CustomAdInitCallback callback) throws Exception {
        // Test device IDs are applied to the global request configuration before initialize, so
        // they are in place for the first request.
        if (isTestMode(configs)) {
            List<String> testDeviceList = getTestDeviceList(configs);
            RequestConfiguration configuration = MobileAds.getRequestConfiguration().toBuilder().setTestDeviceIds(testDeviceList).build();
            MobileAds.setRequestConfiguration(configuration);
        }

        MobileAds.initialize(context.getApplicationContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                log( "onInitializationComplete status=" + initializationStatus);
                // Success is reported as soon as initialisation completes; the adapter statuses
                // are only logged.
                callback.onAdapterInitSucceed(AdMobNative.this.getAdNetworkId());
            }
        });
    }

    @Override
    public void setAgeRestricted(Context context, boolean isAgeRestricted) {
        super.setAgeRestricted(context, isAgeRestricted);
        AdMobAdapter.setAgeRestricted(isAgeRestricted);
    }

    @Override
    public void setUserAge(Context context, int age) {
        super.setUserAge(context, age);
        // Ages under 13 turn on the age restriction, so 12 gives true and 13 gives false. The
        // value is passed through this class's setAgeRestricted to the shared AdMob settings.
        setAgeRestricted(context, age < 13);
    }

    /**
     * Divides micros by 1000 to 8 decimal places, rounding half up, so 2500000 micros gives
     * 2500.0. If the conversion throws, the error is logged and 0 is returned.
     */
    private double getShowRevenue(double micros) {
        try {
            BigDecimal originBigDecimal = new BigDecimal(String.valueOf(micros));
            BigDecimal bigDecimal = originBigDecimal.divide(new BigDecimal("1000"), 8, BigDecimal.ROUND_HALF_UP);
            return bigDecimal.doubleValue();
        } catch (Exception e) {
            MLog.e(TAG, "Instance getRevenue Error", e);
        }
        return 0;
    }

    @Override
    public int getAdNetworkId() {
        return 2;
    }

    @Override
    public String getAdapterVersion() {
        return "21.4.0.1.9.4.0";
    }
}
