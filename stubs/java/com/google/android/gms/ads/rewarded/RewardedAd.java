// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads is not served here). A load answers on the
// main thread with a placeholder rewarded ad for the unit; a show reports impression, the reward,
// a paid value of zero, then dismissal, as if watched to the end.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

public class RewardedAd {
    private final ResponseInfo info;
    private FullScreenContentCallback contentCallback;
    private OnPaidEventListener paidListener;

    private RewardedAd(String adUnitId) {
        info = new ResponseInfo("stand-in-" + adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new RewardedAd(adUnitId)));
    }

    public ResponseInfo getResponseInfo() {
        return info;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        contentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (contentCallback != null) {
            contentCallback.onAdShowedFullScreenContent();
            contentCallback.onAdImpression();
        }
        if (paidListener != null) {
            paidListener.onPaidEvent(new AdValue(0L, "USD"));
        }
        listener.onUserEarnedReward(new RewardItem());
        if (contentCallback != null) {
            contentCallback.onAdDismissedFullScreenContent();
        }
    }
}
