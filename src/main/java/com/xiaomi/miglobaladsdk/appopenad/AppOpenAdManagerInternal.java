/*
 * Runs app-open ad requests and the show flow on top of NativeAdManagerInternal. loadAd queues
 * requestAd on a background executor, which records whether mediation splash is on and then either
 * posts a load failure or lets the base class make the request. showAd takes the loaded ad and
 * either launches OpenNativeAdActivity for native ads or registers the ad directly. Outcomes of
 * the native path go to reportClose with the time since launch and are forwarded to the
 * AppOpenAdCallback.
 */
package com.xiaomi.miglobaladsdk.appopenad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.miglobaladsdk.internal.net.SplashMediation;
import com.xiaomi.miglobaladsdk.internal.nativemanager.InteractiveNativeAd;
import com.xiaomi.miglobaladsdk.internal.nativemanager.NativeAdManagerInternal;
import com.xiaomi.miglobaladsdk.internal.adholder.AdInteractionListener;
import com.xiaomi.miglobaladsdk.internal.adholder.NativeAdHolder;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

import com.fenririx.Logger;

import app.ads.SafeRunnable;
import com.fenririx.play.helper.ThreadHelper;

class AppOpenAdManagerInternal extends NativeAdManagerInternal {

    /**
     * requestAd writes this on the executor thread and showAd reads it on the caller's thread,
     * hence volatile; showAd refuses to show until a request has seen it true.
     */
    private volatile boolean mediationSplash;
    private AppOpenAdCallback appOpenAdCallback;

    private INativeAd shownAd;
    /**
     * Set when OpenNativeAdActivity is started; reportShowResult measures elapsed time from it.
     */
    private long showStartTime;

    AppOpenAdManagerInternal(Context context, String positionId) {
        super(context, positionId);
    }

    @Override
    public void requestAd(boolean preLoad) {
        // Checked on every request. When it is off, the failure is posted through ThreadHelper.post,
        // and neither prepareRequest nor super.requestAd runs.
        mediationSplash = SplashMediation.isMediationSplash(context);
        if (!mediationSplash) {
            Logger.w("AppOpenAdManagerInternal", "Is No Mediation Splash");
            ThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    if(adListener != null) {
                        adListener.adFailedToLoad(10019);
                    }
                }
            });
            return;
        }
        prepareRequest(true);
        super.requestAd(preLoad);
    }

    @Override
    public void unbindAd(INativeAd ad) {
        super.unbindAd(ad);
        shownAd = null;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void recycle() {
        super.recycle();
        // After the base recycle, the shown ad's views are unregistered and the ad is forgotten,
        // so a later recycle does nothing more for it.
        if (shownAd != null) {
            shownAd.unregisterView();
            shownAd = null;
        }
    }

    protected void setCallback(AppOpenAdCallback callback) {
        this.appOpenAdCallback = callback;
    }

    public void loadAd() {
        // Returns at once. The request runs on ThreadHelper.EXECUTOR inside a SafeRunnable, always
        // with preLoad false.
        ThreadHelper.EXECUTOR.execute(new SafeRunnable("AppOpenAdManagerInternal", "requestAd") {
            @Override
            public void execute() {
                AppOpenAdManagerInternal.this.requestAd(false);
            }
        });
    }

    boolean showAd(Activity activity) {
        Logger.d("AppOpenAdManagerInternal", "showAd");
        // The ad is kept in shownAd so recycle can later unregister it; false is returned when
        // mediation splash is off or no ad is available.
        if (mediationSplash) {
            if ((shownAd = getAd()) == null) {
                return false;
            }
        } else {
            return false;
        }
        shownAd.setShowTime(System.currentTimeMillis());
        Logger.d("AppOpenAdManagerInternal", "registerViewForInteraction");
        try {
            if (shownAd.isNativeAd()) {
                return showNativeAd(activity, shownAd);
            }
            String adTypeName = shownAd.getAdTypeName();
            // Ads whose type name contains one of these substrings are cast to InteractiveNativeAd
            // and shown against the activity; others register with a null view. A failed cast
            // throws and is caught below.
            if (!TextUtils.isEmpty(adTypeName)
                    && (adTypeName.contains("uti") || adTypeName.contains("abi") || adTypeName.contains("azi")
                    || adTypeName.contains("aziv") || adTypeName.contains("abo") || adTypeName.contains("mio")
                    || adTypeName.contains("ydo") || adTypeName.contains("ydi") || adTypeName.contains("pgi")
                    || adTypeName.contains("alo") || adTypeName.contains("pgo"))) {
                return ((InteractiveNativeAd) shownAd).registerViewForInteraction(activity);
            } else {
                return shownAd.registerViewForInteraction(null);
            }
        } catch (Exception e) {
            // Any exception while showing is logged and the method returns false.
            Logger.e("AppOpenAdManagerInternal", "showAd error", e);
        }
        return false;
    }

    private boolean showNativeAd(Activity activity, INativeAd shownAd) {

        // The holder's listener maps each outcome to a report code: completed 1, clicked 2,
        // skipped 0, each followed by onAdDismissed. A show error only forwards the message and
        // reports nothing.
        NativeAdHolder holder = new NativeAdHolder(shownAd);
        holder.setBinding(new AdInteractionListener() {
            @Override
            public void onAdClicked() {
                reportShowResult(2);
                if (appOpenAdCallback != null) {
                    appOpenAdCallback.onAdDismissed();
                }
            }

            @Override
            public void onAdShowError(final String errMsg) {
                if (appOpenAdCallback != null) {
                    appOpenAdCallback.onAdShowError(errMsg);
                }
            }

            @Override
            public void onAdCompleted() {
                reportShowResult(1);
                if (appOpenAdCallback != null) {
                    appOpenAdCallback.onAdCompleted();
                    appOpenAdCallback.onAdDismissed();
                }
            }

            @Override
            public void onAdSkipped() {
                reportShowResult(0);
                if (appOpenAdCallback != null) {
                    appOpenAdCallback.onAdSkipped();
                    appOpenAdCallback.onAdDismissed();
                }
            }

        });
        // Taken just before the launch attempt, so reported durations run from that moment.
        showStartTime = System.currentTimeMillis();

        try {
            OpenNativeAdActivity.start(activity);
        } catch (Exception e) {
            Logger.i("AppOpenAdManagerInternal", "can not start in this activity : " + e);
            // A failed start is logged at info level and reported to the caller as false.
            return false;
        }
        return true;
    }

    private void reportShowResult(int resultType) {
        // Example: with showStartTime 1000 and now 4500, a skip gives reportClose(3500, 0).
        reportClose(System.currentTimeMillis() - showStartTime, resultType);
    }
}
