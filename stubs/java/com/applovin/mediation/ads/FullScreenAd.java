// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk is not served here). Shared part
// of its full-screen formats: a load answers on the main thread with a placeholder ad; a show
// reports displayed, then hidden, as if the user closed it at once.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

abstract class FullScreenAd {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    final String adUnitId;
    MaxAdListener listener;
    MaxAd ad;

    FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MAIN.post(() -> {
            ad = new MaxAd(adUnitId, null);
            if (listener != null) listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    public void showAd(android.app.Activity activity) {
        showAd();
    }

    public void showAd() {
        final MaxAd shown = ad;
        ad = null;
        if (shown == null) {
            if (listener != null) listener.onAdDisplayFailed(new MaxAd(adUnitId, null), new MaxError(-23, "not ready"));
            return;
        }
        if (listener != null) listener.onAdDisplayed(shown);
        onShown(shown);
        MAIN.post(() -> {
            if (listener != null) listener.onAdHidden(shown);
        });
    }

    void onShown(MaxAd shown) {
    }
}
