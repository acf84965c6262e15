/*
 * Adapts the MBridge native ad SDK to the mediation layer's native-ad contract. Initialization
 * splits a '#'-joined app key into an app id and a key, builds the SDK config map, and runs the
 * SDK's init on the main thread, passing the outcome to the init callback. Each load goes through
 * MintegralNativeAdImpl. It picks a plain or a bid handler depending on whether the extras carry a
 * payload, and turns the first loaded campaign into an AdInfo. Rendering needs registerNativeView
 * after a successful load. It reads the stored campaign to fill the media, icon and ad-choice
 * views and registers clickable views with the handler that loaded; destroy releases both
 * handlers.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.MBConfiguration;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.out.SDKInitStatusListener;
import com.mbridge.msdk.widget.MBAdChoice;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseNativeAdapter;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.CustomAdInitCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.NativeAdCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.AdIconView;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.AdInfo;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.MediaView;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdOptions;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdView;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.HandlerUtil;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.imageview.NetworkImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MintegralNative extends BaseNativeAdapter {

    /**
     * Runs the SDK init and forwards its result. A null context fails at once with the same error
     * code as an SDK-reported failure. Otherwise the application context, not the given one, is
     * handed to the SDK. Callers reach this on the main thread, either directly or posted through
     * HandlerUtil.
     */
    private void initSDKOnMainThread(final MBridgeSDK sdk, final Context context, final Map<String, String> map, final CustomAdInitCallback callback) {
        if (context == null) {
            if (callback != null) {
                callback.onAdapterInitFailed(getAdNetworkId(), AdapterErrorBuilder.buildInitError("", mAdapterName, 151, "context is null"));
            }
            return;
        }
        sdk.init(map, context.getApplicationContext(), new SDKInitStatusListener() {

            @Override
            public void onInitFail(String message) {
                log("onInitFail message=" + message);
                if(callback != null) {
                    callback.onAdapterInitFailed(getAdNetworkId(), AdapterErrorBuilder.buildInitError("", mAdapterName, 151, message));
                }
            }

            @Override
            public void onInitSuccess() {
                log("onInitSuccess");
                if(callback != null) {
                    callback.onAdapterInitSucceed(getAdNetworkId());
                }
            }
        });
    }

    @Override
    protected AdNetworkingNativeAd createNativeAd(Activity activity, String s, Map<String, String> map, NativeAdOptions nativeAdOptions, NativeAdCallback nativeAdCallback) {
        // The ad object receives only the application context, so the activity passed in here is
        // not handed to the ad.
        return new MintegralNativeAdImpl(activity.getApplicationContext(), s, map, nativeAdOptions, nativeAdCallback);
    }

    @Override
    public String getMediationVersion() {
        // Reads the SDK's SDK_VERSION constant by reflection. A missing, inaccessible or
        // non-String field lands in the catch, and the fixed string below is returned instead.
        try {
            Field field = MBConfiguration.class.getDeclaredField("SDK_VERSION");
            field.setAccessible(true);
            String version = (String) field.get(null);
            return version;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return "MAL_16.3.21";
    }

    @Override
    protected void initSDKInternal(final Context context, Map<String, Object> map, final CustomAdInitCallback callback) throws Exception {
        // The checks run in order and each later failure overwrites the message, so the last
        // applicable reason wins. For example, a null context with an empty app key reports 'get
        // appKey and placement Id failed', because keys stays null.
        String message = check(context);
        String[] keys = null;
        if (TextUtils.isEmpty(mAppKey)) {
            message = "get appKey failed";
        } else {
            // The app key must split into exactly two '#'-separated parts. For example, 'abc#xyz'
            // gives appId 'abc' and appKey 'xyz', while 'abc' or 'a#b#c' fails the length check
            // below.
            keys = mAppKey.split("#");
        }
        if (context == null) {
            message = "context is null";
        }
        if (keys == null || keys.length != 2) {
            message = "get appKey and placement Id failed";
        }
        if (!TextUtils.isEmpty(message)) {
            if(callback != null) {
                callback.onAdapterInitFailed(getAdNetworkId(), AdapterErrorBuilder.buildInitError("", mAdapterName, message));
            }
            return;
        }
        String appId = keys[0];
        String appKey = keys[1];
        // The config map is built here on the calling thread; only the init call itself is moved
        // to the main thread.
        final MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        final Map<String, String> initConfig = sdk.getMBConfigurationMap(appId, appKey);
        // SDK init always runs on the main thread. Off it, the call is posted and this method
        // returns before init starts, so the callback arrives later.
        if(Looper.getMainLooper() != Looper.myLooper()) {
            HandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initSDKOnMainThread(sdk, context, initConfig, callback);
                }
            });
        } else {
            initSDKOnMainThread(sdk, context, initConfig, callback);
        }
    }

    @Override
    public boolean isSDKInitSucceed() {
        // Reports success only when the SDK status is COMPLETED, regardless of which callback
        // initSDKInternal delivered.
        return MBridgeSDKFactory.getMBridgeSDK().getStatus() == MBridgeSDK.PLUGIN_LOAD_STATUS.COMPLETED;
    }

    @Override
    public int getAdNetworkId() {
        return 14;
    }

    @Override
    public String getAdapterVersion() {
        return "16.3.21.1.9.4.0";
    }

    /**
     * One native ad instance. It holds at most one handler of each kind, the campaign being shown,
     * and the views it filled. It is its own NativeAdListener, so handler events arrive at the on*
     * methods below.
     */
    private class MintegralNativeAdImpl extends AdNetworkingNativeAd implements NativeListener.NativeAdListener {

        /**
         * Created by internalLoad when the load extras carry no payload.
         */
        private MBNativeHandler mNativeHandler;
        /**
         * Created by internalLoad when the extras carry a payload; registerNativeView prefers it
         * over mNativeHandler when both are set.
         */
        private MBBidNativeHandler mBidNativeHandler;

        /**
         * First campaign from the latest successful load; registerNativeView does nothing while it
         * is null.
         */
        private Campaign mCampaign;
        private MediaView mMediaView;
        private AdIconView mAdIconView;
        /**
         * Ad-choice corner code taken from extras, or -1 when never supplied. The value persists
         * across loads unless a later load supplies a new one.
         */
        private Integer mAdChoicePlacement;

        protected MintegralNativeAdImpl(Context context, String instancesKey, Map<String, String> extras, NativeAdOptions options, NativeAdCallback callback) {
            super(context, instancesKey, extras, options, callback);
        }

        @Override
        protected void destroy() {
            if(context != null) {
                context = null;
            }
            if (mNativeHandler != null) {
                mNativeHandler.release();
                mNativeHandler = null;
            }
            if (mBidNativeHandler != null) {
                mBidNativeHandler.bidRelease();
                mBidNativeHandler = null;
            }
            if(mMediaView != null) {
                mMediaView.removeAllViews();
                mMediaView = null;
            }
            if(mAdIconView != null) {
                mAdIconView.removeAllViews();
                mAdIconView = null;
            }
            if(mCampaign != null) {
                mCampaign = null;
            }
        }

        @Override
        protected void internalLoad() {
            if (extras.get("adChoicesPlacement") != null) {
                // The placement arrives as a decimal string in extras, for example "2" becomes 2,
                // which selects bottom-right in registerNativeView.
                mAdChoicePlacement = Integer.parseInt(extras.get("adChoicesPlacement"));
            }
            if (mAdChoicePlacement == null) {
                mAdChoicePlacement = -1;
            }
            // The instance key is split into placement id and unit id, and both handler kinds use
            // the pair.
            String[] keys = MintegralAdapter.splitPlacementAndUnit(mInstancesKey);
            String placementId = keys[0];
            String unitId = keys[1];
            String payload = null;
            if (extras != null && extras.containsKey("pay_load")) {
                payload = extras.get("pay_load");
            }
            // An empty or missing payload selects the plain handler. In either branch, a previous
            // handler of the same kind is released before a new one replaces it.
            if (TextUtils.isEmpty(payload)) {
                if (mNativeHandler != null) {
                    mNativeHandler.release();
                }
                Map<String, Object> properties = MBNativeHandler.getNativeProperties(placementId, unitId);
                mNativeHandler = new MBNativeHandler(properties, context);
                mNativeHandler.setAdListener(this);
                mNativeHandler.load();
            } else {
                if (mBidNativeHandler != null) {
                    mBidNativeHandler.bidRelease();
                }
                Map<String, Object> properties = MBBidNativeHandler.getNativeProperties(placementId, unitId);
                mBidNativeHandler = new MBBidNativeHandler(properties, context);
                mBidNativeHandler.setAdListener(this);
                // The bid handler loads the specific bid response named by the payload rather than
                // requesting a fresh ad.
                mBidNativeHandler.bidLoad(payload);
            }
        }

        @Override
        public void onAdClick(Campaign campaign) {
            log("onAdClick campaign=" + campaign);
            if (callback != null) {
                callback.onNativeAdClick();
            }
        }

        @Override
        public void onAdFramesLoaded(List<Frame> list) {
            log("onAdFramesLoaded frame=" + list);
        }

        @Override
        public void onAdLoadError(String message) {
            log("onAdLoadError message=" + message);
            if(callback != null) {
                callback.onNativeAdLoadFailed(AdapterErrorBuilder.buildLoadError("Native", mAdapterName, 251, message));
            }
        }

        @Override
        public void onAdLoaded(List<Campaign> list, int i) {
            log("onAdLoaded campaign=" + list + " " + i);
            if (list != null && list.size() > 0) {
                Campaign campaign = list.get(0);
                if (campaign != null) {
                    AdInfo adInfo = new AdInfo();
                    adInfo.setDesc(campaign.getAppDesc());
                    adInfo.setType(getAdNetworkId());
                    adInfo.setCallToActionText(campaign.getAdCall());
                    adInfo.setTitle(campaign.getAppName());
                    // Stored before the success callback, so a render triggered from inside that
                    // callback already sees the campaign.
                    mCampaign = campaign;
                    adInfo.setAdObject(this);
                    if(callback != null) {
                        callback.onNativeAdLoadSuccess(adInfo);
                    }
                } else {
                    callback.onNativeAdLoadFailed(AdapterErrorBuilder.buildLoadError("Native", mAdapterName, "no fill"));
                }
            }
        }

        @Override
        public void onLoggingImpression(int i) {
            log("onLoggingImpression " + i);
            if (callback != null) {
                callback.onNativeAdShowSuccess();
            }
        }

        /**
         * Fills the ad view from mCampaign and then registers clickable views with the loading
         * handler. It needs a prior successful load; with no campaign or no view it does nothing.
         */
        @Override
        protected void registerNativeView(NativeAdView nativeAdView) {
            // 注册原生View
            if (mCampaign != null && nativeAdView != null) {
                // The media view gets a single full-size image: the campaign's preloaded big
                // drawable if present, otherwise its image URL loaded by NetworkImageView.
                // Existing children are removed first, so repeated registration does not stack
                // images.
                mMediaView = nativeAdView.getMediaView();
                if (mMediaView != null) {
                    mMediaView.removeAllViews();
                    NetworkImageView imageView = new NetworkImageView(mMediaView.getContext());
                    Drawable bigDrawable = mCampaign.getBigDrawable();
                    if (bigDrawable == null) {
                        imageView.setImageURL(mCampaign.getImageUrl());
                    } else {
                        imageView.setImageDrawable(bigDrawable);
                    }
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    mMediaView.addView(imageView, lp);
                }

                // Same pattern as the media view, using the campaign's icon drawable or, if that
                // is null, its icon URL.
                mAdIconView = nativeAdView.getAdIconView();
                if (mAdIconView != null) {
                    mAdIconView.removeAllViews();
                    NetworkImageView imageView = new NetworkImageView(mAdIconView.getContext());
                    Drawable iconDrawable = mCampaign.getIconDrawable();
                    if (iconDrawable == null) {
                        imageView.setImageURL(mCampaign.getIconUrl());
                    } else {
                        imageView.setImageDrawable(iconDrawable);
                    }
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    mAdIconView.addView(imageView, lp);
                }

                MBAdChoice adChoice = null;
                // Only direct children of nativeAdView are searched, and the first MBAdChoice
                // found is reused with the current campaign instead of adding another.
                for (int i = 0, z = nativeAdView.getChildCount(); i < z; i++) {
                    final View childAt = nativeAdView.getChildAt(i);
                    if (childAt instanceof MBAdChoice) {
                        adChoice = (MBAdChoice) childAt;
                        break;
                    }
                }
                if (adChoice == null) {
                    MBAdChoice adChoiceView = new MBAdChoice(nativeAdView.getContext());
                    adChoiceView.setCampaign(mCampaign);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Placement codes map to corners: 0 is top-left, 2 bottom-right, 3
                    // bottom-left, and any other value, including 1 and the default -1, is
                    // top-right.
                    if (mAdChoicePlacement == 0) {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    } else if (2 == mAdChoicePlacement) {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    } else if (3 == mAdChoicePlacement) {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    } else {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    }
                    nativeAdView.addView(adChoiceView, layoutParams);
                } else {
                    adChoice.setCampaign(mCampaign);
                }
                // With no handler there is nothing to register with, so the views stay filled but
                // no view is registered with the SDK.
                if (mNativeHandler == null && mBidNativeHandler == null) {
                    return;
                }
                // Clickable views are collected in a fixed order: call to action, media, icon,
                // title, description. The first one present becomes the primary view. For example,
                // with no call-to-action view but a media view, the media view is primary and
                // leads the list.
                List<View> list = new ArrayList<View>();
                View primary = null;
                View callToActionView = nativeAdView.getCallToActionView();
                if (callToActionView != null) {
                    if (primary == null) {
                        primary = callToActionView;
                    }
                    list.add(callToActionView);
                }
                if (mMediaView != null) {
                    if (primary == null) {
                        primary = mMediaView;
                    }
                    list.add(mMediaView);
                }
                if (mAdIconView != null) {
                    list.add(mAdIconView);
                    if (primary == null) {
                        primary = mAdIconView;
                    }
                }
                View titleView = nativeAdView.getTitleView();
                if (titleView != null) {
                    list.add(titleView);
                    if (primary == null) {
                        primary = titleView;
                    }
                }
                View descView = nativeAdView.getDescView();
                if (descView != null) {
                    list.add(descView);
                    if (primary == null) {
                        primary = descView;
                    }
                }
                // The bid handler is used whenever it exists. Any Throwable from registration is
                // caught and ignored, so the filled views remain in place.
                try {
                    if (mBidNativeHandler != null) {
                        this.mBidNativeHandler.registerView(primary, list, mCampaign);
                    } else {
                        this.mNativeHandler.registerView(primary, list, mCampaign);
                    }
                } catch (Throwable throwable) {
                }
            }
        }
    }
}
