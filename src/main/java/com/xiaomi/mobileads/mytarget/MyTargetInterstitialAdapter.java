/*
 * Adapts a myTarget interstitial ad to the mediation SDK's native-ad adapter contract.
 * loadNativeAd checks the extras and records an optional caller callback, the privacy consent and
 * a bid payload. It then builds an inner ad object from the numeric placement id and starts
 * loading it. The inner ad's listener turns myTarget load, failure, click, display and dismiss
 * events into the adapter's notify calls and the caller's InterstitialAdCallback. Showing goes
 * through registerViewForInteraction, which refuses until onLoad has set the loaded flag, and
 * unregisterView detaches the listener and destroys the myTarget object.
 */
package com.xiaomi.mobileads.mytarget;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.my.target.ads.InterstitialAd;
import com.my.target.common.MyTargetPrivacy;
import com.xiaomi.miglobaladsdk.interstitialad.InterstitialAdCallback;
import com.xiaomi.miglobaladsdk.nativead.api.BaseNativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdAdapter;

import java.lang.ref.WeakReference;
import java.util.Map;

import com.fenririx.Logger;

import com.fenririx.play.helper.ThreadHelper;

public class MyTargetInterstitialAdapter extends NativeAdAdapter {
    private static final String TAG = "MyTargetInterstitialAdapter";

    /**
     * Held weakly, so this adapter does not keep the caller's callback reachable; dismiss and
     * display events reach it only while it still exists.
     */
    private WeakReference<InterstitialAdCallback> mWeakCallback;

    /**
     * It is only overwritten when a String "payLoad" extra is present, so a later load without one
     * reuses the earlier value; when non-empty it makes the inner load() use loadFromBid.
     */
    private String mPayLoad;

    @Override
    public void loadNativeAd(Context context, Map<String, Object> localExtras) {
        // Every failure path in this method reports the same code, whether the extras are invalid,
        // the context is null or an exception is thrown.
        if (!extrasAreValid(localExtras)) {
            notifyNativeAdFailed(String.valueOf(10009));
            return;
        }
        if (context == null) {
            Logger.i(TAG, "context is null");
            notifyNativeAdFailed(String.valueOf(10009));
            return;
        }
        try {
            Object extraObject = localExtras.get("extra_object");
            if (extraObject instanceof InterstitialAdCallback) {
                mWeakCallback = new WeakReference<>((InterstitialAdCallback) extraObject);
            }
            String placementId = (String) localExtras.get("placementid");
            // Consent is the inverse of the flag: true here means setUserConsent(false). A null
            // value fails on unboxing and ends in the catch below.
            if (localExtras.containsKey("is_non_personalized_ad")) {
                boolean isNonPersonalizedAd = (Boolean) localExtras.get("is_non_personalized_ad");
                Logger.d(TAG, "isNonPersonalizedAd: " + isNonPersonalizedAd);
                MyTargetPrivacy.setUserConsent(!isNonPersonalizedAd);
            }
            if (localExtras.containsKey("payLoad")) {
                Object obj = localExtras.get("payLoad");
                if (obj instanceof String) {
                    mPayLoad = (String) obj;
                }
            }
            // A non-numeric id such as "abc" throws NumberFormatException and a non-String value
            // throws ClassCastException; both are caught and reported as a failure, while "12345"
            // yields slot 12345.
            int sId = Integer.parseInt(placementId);
            // The inner ad is not kept in a field here; the host receives it only through
            // notifyNativeAdLoaded when onLoad fires.
            MyTargetInterstitialAd myTargetInterstitialAd = new MyTargetInterstitialAd(context, sId);
            myTargetInterstitialAd.load();
        } catch (Exception e) {
            Logger.e(TAG, "had exception", e);
            notifyNativeAdFailed(String.valueOf(10009));
        }
    }

    @Override
    public void removeAdapterListener() {
        Logger.d(TAG, "removeAdapterListener");
        setNativeAdAdapterListener(null);
    }

    @Override
    public String getAdKeyType() {
        return "mti";
    }

    @Override
    public long getDefaultCacheTime() {
        // 30 * 60 * 1000 = 1,800,000 milliseconds, that is 30 minutes.
        return 30 * 60 * 1000L;
    }

    @Override
    public String getReportPkgName(String basePkgName) {
        return "mti";
    }

    @Override
    public int getReportRes(String adapterKey) {
        return 0;
    }


    /**
     * Non-static, so it reads the adapter's payload and callback fields and calls the adapter's
     * notify methods directly.
     */
    private class MyTargetInterstitialAd extends BaseNativeAd {
        private InterstitialAd mInterstitialAd;
        private boolean isAdLoaded = false;
        /**
         * Both onDisplay and onVideoCompleted report a showing, and this flag makes only the first
         * of them count. It is never reset, so each inner ad reports at most one impression.
         */
        private boolean isDisplayReported = false;

        @Override
        public Object getAdObject() {
            return mInterstitialAd;
        }

        private void load() {
            // Cleared before the request so registerViewForInteraction refuses until onLoad sets
            // it again.
            isAdLoaded = false;
            if (mInterstitialAd != null) {
                if (!TextUtils.isEmpty(mPayLoad)) {
                    Logger.d(TAG, "loaded -> request mti bid");
                    mInterstitialAd.loadFromBid(mPayLoad);
                } else {
                    mInterstitialAd.load();
                }
                Logger.i(TAG, "load ad");
            }
        }

        @Override
        public boolean registerViewForInteraction(View view) {
            Logger.d(TAG, "registerViewForInteraction(view)");
            if (!isAdLoaded) {
                Logger.w(TAG, "registerViewForInteraction failed, ad is not loaded");
                return false;
            }
            if (mInterstitialAd == null) {
                Logger.w(TAG, "registerViewForInteraction failed, ad is null");
                return false;
            }
            // On the main thread the ad is shown at once and show's result is returned. Otherwise
            // the show is posted to the UI thread and true is returned straight away, even if that
            // show later fails.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                return showIs(mInterstitialAd);
            } else {
                ThreadHelper.runOnUiThread(() -> showIs(mInterstitialAd));
                return true;
            }
        }

        private boolean showIs(@NonNull InterstitialAd ad) {
            try {
                Logger.d(TAG, "show is");
                // Cleared before show() so a second registerViewForInteraction cannot show the
                // same ad again, even when show() throws.
                isAdLoaded = false;
                ad.show();
                return true;
            } catch (Exception e) {
                Logger.w(TAG, "show is failed: " + e.getMessage());
                return false;
            }
        }

        @Override
        public void unregisterView() {
            // The listener is removed before destroy so no further events reach this object.
            // mInterstitialAd stays non-null, but the cleared flag blocks any later show.
            super.unregisterView();
            isAdLoaded = false;
            if (mInterstitialAd != null) {
                mInterstitialAd.setListener(null);
                mInterstitialAd.destroy();
            }
            Logger.d(TAG, "unregisterView");
        }

        @Override
        public String getAdTypeName() {
            return "mti";
        }

        private MyTargetInterstitialAd(Context context, int slotId) {
            mInterstitialAd = new InterstitialAd(slotId, context);
            mInterstitialAd.setListener(new InterstitialAd.InterstitialAdListener() {
                @Override
                public void onLoad(@NonNull InterstitialAd interstitialAd) {
                    Logger.d(TAG, "onAdLoad");
                    isAdLoaded = true;
                    MyTargetInterstitialAdapter.this.notifyNativeAdLoaded(MyTargetInterstitialAd.this);
                }

                @Override
                public void onNoAd(@NonNull String s, @NonNull InterstitialAd interstitialAd) {
                    Logger.d(TAG, "onNoAd: " + s);
                    // A failed load tears down the myTarget object before the host is told, so a
                    // failed ad never stays registered.
                    unregisterView();
                    MyTargetInterstitialAdapter.this.notifyNativeAdFailed(s);
                }

                @Override
                public void onClick(@NonNull InterstitialAd interstitialAd) {
                    Logger.d(TAG, "onClick");
                    notifyNativeAdClick(MyTargetInterstitialAd.this);
                }

                @Override
                public void onDismiss(@NonNull InterstitialAd interstitialAd) {
                    Logger.d(TAG, "onDismiss");
                    // The caller's callback is told first, then the host receives the full-screen
                    // dismiss; a collected callback is simply skipped.
                    if (mWeakCallback != null) {
                        InterstitialAdCallback callback = mWeakCallback.get();
                        if (callback != null) {
                            callback.onAdDismissed();
                        }
                    }
                    notifyFullScreenAdDismiss(MyTargetInterstitialAd.this);
                }

                @Override
                public void onVideoCompleted(@NonNull InterstitialAd interstitialAd) {
                    Logger.d(TAG, "onVideoCompleted");
                    if (isDisplayReported) {
                        return;
                    }
                    isDisplayReported = true;
                    if (mWeakCallback != null) {
                        InterstitialAdCallback callback = mWeakCallback.get();
                        if (callback != null) {
                            callback.onAdDisplayed();
                        }
                    }
                    // The completed video is reported to the caller as displayed and counted as an
                    // impression only if onDisplay has not already reported this showing.
                    notifyNativeAdImpression(MyTargetInterstitialAd.this);
                }

                @Override
                public void onDisplay(@NonNull InterstitialAd interstitialAd) {
                    Logger.d(TAG, "onDisplay");
                    // If onVideoCompleted already reported this showing, the event is ignored, so
                    // the caller and host never see two impressions.
                    if (isDisplayReported) {
                        return;
                    }
                    isDisplayReported = true;
                    if (mWeakCallback != null) {
                        InterstitialAdCallback callback = mWeakCallback.get();
                        if (callback != null) {
                            callback.onAdDisplayed();
                        }
                    }
                    notifyNativeAdImpression(MyTargetInterstitialAd.this);
                }
            });
        }
    }
}
