// Stand-in for the myTarget SDK (com.my.target:mytarget-sdk is not served here). See FullscreenAd; a
// shown rewarded ad grants its reward before it is dismissed.
package com.my.target.ads;

import android.content.Context;

public class RewardedAd extends FullscreenAd {
    private RewardedAdListener listener;

    public interface RewardedAdListener {
        void onLoad(RewardedAd ad);

        void onNoAd(String reason, RewardedAd ad);

        void onClick(RewardedAd ad);

        void onDisplay(RewardedAd ad);

        void onDismiss(RewardedAd ad);

        void onReward(Reward reward, RewardedAd ad);
    }

    public RewardedAd(int slotId, Context context) {
        super(slotId, context);
    }

    public void setListener(RewardedAdListener listener) {
        this.listener = listener;
    }

    @Override
    void onLoaded() {
        if (listener != null) listener.onLoad(this);
    }

    @Override
    void onShown() {
        if (listener != null) {
            listener.onDisplay(this);
            listener.onReward(new Reward(), this);
        }
    }

    @Override
    void onClosed() {
        if (listener != null) listener.onDismiss(this);
    }
}
