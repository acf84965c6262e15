/*
 * Banner event that hands loading to the shared InMobiSingleton and relays the singleton's
 * listener events to the base event's callbacks. Each relay returns early once isDestroyed is set,
 * so late events are dropped. The extras map from loadAd is kept so destroy can name the same
 * banner to the singleton.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.app.Activity;
import android.view.View;

import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseBannerEvent;

import java.util.Map;

public class InMobiBanner extends BaseBannerEvent {

    /**
     * Set in loadAd and passed to destroyBanner; it is still null if destroy runs before any load.
     */
    private Map<String, String> mExtra;

    @Override
    public void loadAd(Activity activity, Map<String, String> extra) throws Throwable {
        // super runs before the check and listener so the base event state they read is already
        // set up.
        super.loadAd(activity, extra);
        mExtra = extra;

        // Loading starts only when the base check passes; otherwise nothing further happens in
        // this method.
        if (check(activity, extra, "Native")) {
            try {
                InMobiSingleton.getInstance().loadBanner(activity, extra, new InMobiSingleton.AdapterBannerAdListener() {
                    @Override
                    public void onLoadSuccess(View bannerView) {
                        // Listener events can arrive after destroy; returning here keeps a
                        // torn-down event from reporting readiness.
                        if (isDestroyed) {
                            return;
                        }
                        onInsReady(bannerView);
                    }

                    @Override
                    public void onLoadFailed(int errorCode, String msg) {
                        if (isDestroyed) {
                            return;
                        }
                        onInsError(AdapterErrorBuilder.buildLoadError("Banner", mAdapterName, errorCode, msg));
                    }

                    @Override
                    public void onClick() {
                        if (isDestroyed) {
                            return;
                        }
                        onInsClicked();
                    }

                    @Override
                    public void onImpression() {
                        if (isDestroyed) {
                            return;
                        }
                        onInsShowSuccess();
                    }

                    // The revenue overload forwards the impression value to the base event instead
                    // of the plain show-success call.
                    @Override
                    public void onImpression(double revenue) {
                        if (isDestroyed) {
                            return;
                        }
                        onInsShowSuccess(revenue);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // A null exception message becomes "unknown" so the error always carries text;
                // thrown exceptions use code 10, while listener failures carry the code the
                // singleton supplies.
                String msg = e.getMessage() == null ? "unknown" : e.getMessage();
                onInsError(AdapterErrorBuilder.buildLoadError("Banner", mAdapterName, 10, msg));
            }
        }
    }

    @Override
    public void destroy(Activity activity) {
        // Tear-down goes through the singleton, for this event's banner only. This method does
        // not call super.destroy.
        InMobiSingleton.getInstance().destroyBanner(mExtra);
    }

    @Override
    public int getMediation() {
        return 23;
    }

}
