// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk is not served here). A banner view:
// a load answers on the main thread and shows a plain placeholder label for its unit.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final Map<String, String> extras = new HashMap<>();
    private MaxAdViewAdListener listener;
    private boolean autoRefresh = true;

    public MaxAdView(String adUnitId) {
        this(adUnitId, MaxAdFormat.BANNER);
    }

    /**
     * The format is ignored in this stub; the AppLovin SDK sizes and requests the ad by it.
     */
    public MaxAdView(String adUnitId, MaxAdFormat format) {
        super(AppLovinSdk.context());
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setExtraParameter(String key, String value) {
        extras.put(key, value);
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    /**
     * This stub never reports onAdLoadFailed, unlike the SDK, where a load can fail.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            removeAllViews();
            TextView label = new TextView(getContext());
            label.setText("AppLovin banner " + adUnitId);
            addView(label);
            if (listener != null) listener.onAdLoaded(new MaxAd(adUnitId, null));
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
