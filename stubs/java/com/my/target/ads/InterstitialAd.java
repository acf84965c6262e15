// Stand-in for the myTarget SDK (com.my.target:mytarget-sdk is not served here). See FullscreenAd.
package com.my.target.ads;

import android.content.Context;

public class InterstitialAd extends FullscreenAd {
    private InterstitialAdListener listener;

    /**
     * Only onLoad, onDisplay and onDismiss fire here; the real SDK also reports no-fill, clicks
     * and video completion.
     */
    public interface InterstitialAdListener {
        void onLoad(InterstitialAd ad);

        void onNoAd(String reason, InterstitialAd ad);

        void onClick(InterstitialAd ad);

        void onDisplay(InterstitialAd ad);

        void onDismiss(InterstitialAd ad);

        void onVideoCompleted(InterstitialAd ad);
    }

    public InterstitialAd(int slotId, Context context) {
        super(slotId, context);
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    void onLoaded() {
        if (listener != null) listener.onLoad(this);
    }

    @Override
    void onShown() {
        if (listener != null) listener.onDisplay(this);
    }

    @Override
    void onClosed() {
        if (listener != null) listener.onDismiss(this);
    }
}
