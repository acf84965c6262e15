/*
 * Wraps a Mintegral splash handler as a mediation splash event. loadAd validates the activity and
 * parameters, then loadAfterInit builds a fresh handler from the placement and unit parts of
 * mInstancesKey, registers this object for load and show events, and preloads either plainly or
 * with the "pay_load" token. SDK events are passed on to the base class's onIns* methods, unless
 * destroy has set isDestroyed. show checks readiness and then displays on the main thread.
 * mPayload is shared by load, isReady and show, so all three use the same plain-or-token path.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseSplashEvent;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;

import java.util.Map;

public class MintegralSplash extends BaseSplashEvent implements MBSplashLoadListener, MBSplashShowListener {

    /**
     * A new handler is created on every load and set to null by destroy; null means nothing is
     * loaded, which isReady reports as false.
     */
    private MBSplashHandler mSplashHandler;
    private final String TAG = "MintegralSplash";
    /**
     * Bid token taken from the load parameters. If it is null or empty, the plain preLoad, isReady
     * and show calls are used; otherwise the token versions are used.
     */
    private String mPayload;

    @Override
    public void destroy(Activity activity) {
        // Set before the handler is released, so any SDK event that arrives later returns early
        // instead of reaching the mediation layer.
        isDestroyed = true;
        if (mSplashHandler != null) {
            mSplashHandler.onDestroy();
            mSplashHandler = null;
        }
    }

    @Override
    public boolean isReady() {
        if (mSplashHandler == null) {
            return false;
        }

        // Picks the same plain-or-token variant that loadAfterInit used for the preload, so
        // readiness is asked of the request that was actually made.
        if (TextUtils.isEmpty(mPayload)) {
            return mSplashHandler.isReady();
        } else {
            return mSplashHandler.isReady(mPayload);
        }
    }

    /**
     * Zoom-out events are only logged and never forwarded.
     */
    @Override
    public void isSupportZoomOut(MBridgeIds mBridgeIds, boolean b) {
        log("isSupportZoomOut id=" + mBridgeIds + " support=" + b);
    }

    @Override
    public void loadAd(final Activity activity, final Map<String, String> map) throws Throwable {
        super.loadAd(activity, map);
        // An activity check failure is reported as a load error. A failed parameter check returns
        // without any report from this method.
        if (!check(activity)) {
            onInsError(AdapterErrorBuilder.
                    buildLoadCheckError("Splash", mAdapterName, "Splash load failed, Activity state error"));
            return;
        }
        if (!check(activity, map, "Splash")) {
            return;
        }
        loadAfterInit(activity, map);
    }

    @Override
    public void onAdClicked(MBridgeIds mBridgeIds) {
        log("onAdClicked id=" + mBridgeIds);
        if (isDestroyed) {
            return;
        }
        onInsClicked();
    }

    @Override
    public void onAdTick(MBridgeIds mBridgeIds, long l) {
        log("onAdTick id=" + mBridgeIds + " time=" + l);
        if (isDestroyed) {
            return;
        }
        onInsTick(l);
    }

    @Override
    public void onDismiss(MBridgeIds mBridgeIds, int i) {
        log("onDismiss id=" + mBridgeIds + " " + i);
        if (isDestroyed) {
            return;
        }
        onInsDismissed();
    }

    @Override
    public void onLoadFailed(MBridgeIds mBridgeIds, String s, int i) {
        log("onLoadFailed id=" + mBridgeIds + " message=" + s + " " + i);
        if (isDestroyed) {
            return;
        }
        onInsError(AdapterErrorBuilder.buildLoadError("Splash", mAdapterName, s));
    }

    @Override
    public void onLoadSuccessed(MBridgeIds mBridgeIds, int i) {
        log("onLoadSuccessed id=" + mBridgeIds + " " + i);
        if (isDestroyed) {
            return;
        }
        onInsReady(null);
    }

    @Override
    public void onShowFailed(MBridgeIds mBridgeIds, String s) {
        log("onShowFailed id=" + mBridgeIds + " message=" + s);
        if (isDestroyed) {
            return;
        }
        onInsShowFailed(AdapterErrorBuilder.buildShowError("Splash", mAdapterName, s));
    }

    @Override
    public void onShowSuccessed(MBridgeIds mBridgeIds) {
        log("onShowSuccessed id=" + mBridgeIds);
        if (isDestroyed) {
            return;
        }
        onInsShowSuccess();
    }

    @Override
    public void onZoomOutPlayFinish(MBridgeIds mBridgeIds) {
        log("onZoomOutPlayFinish id=" + mBridgeIds);
    }

    @Override
    public void onZoomOutPlayStart(MBridgeIds mBridgeIds) {
        log("onZoomOutPlayStart id=" + mBridgeIds);
    }

    @Override
    public void show(Activity activity, final ViewGroup viewGroup) {
        super.show(activity, viewGroup);
        if (!check(activity)) {
            onInsShowFailed(AdapterErrorBuilder.buildShowError("Splash", mAdapterName, "Activity is null"));
            return;
        }
        if (!isReady()) {
            onInsShowFailed(AdapterErrorBuilder.buildShowError("Splash", mAdapterName, "Splash not ready"));
            return;
        }

        // The posted runnable checks isDestroyed again because it may run after destroy. Any
        // exception from the SDK's show becomes a show failure instead of escaping.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (isDestroyed) {
                    return;
                }
                try {
                    if (TextUtils.isEmpty(mPayload)) {
                        mSplashHandler.show(viewGroup);
                    } else {
                        mSplashHandler.show(viewGroup, mPayload);
                    }
                } catch (Exception e) {
                    onInsShowFailed(AdapterErrorBuilder.buildShowError("Splash", mAdapterName, e.getMessage()));
                }
            }
        };

        // Runs inline when already on the main thread; otherwise it posts to the main looper, so
        // show returns before display and any failure is reported later.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(runnable);
        }

    }

    private void loadAfterInit(Context context, Map<String, String> map) {
        // Releases the previous handler before replacing it, so it stops running under this
        // listener.
        if (mSplashHandler != null) {
            mSplashHandler.onDestroy();
        }
        // The first and second elements of the split key are passed as the handler's two
        // identifiers.
        String[] placementAndUnit = MintegralAdapter.splitPlacementAndUnit(mInstancesKey);
        mSplashHandler = new MBSplashHandler(placementAndUnit[0], placementAndUnit[1]);
        mSplashHandler.setSplashLoadListener(this);
        mSplashHandler.setSplashShowListener(this);
        // A missing "pay_load" key gives null, which TextUtils.isEmpty treats as empty, so the
        // plain preLoad path is taken.
        mPayload = map.get("pay_load");
        if (TextUtils.isEmpty(mPayload)) {
            mSplashHandler.preLoad();
        } else {
            mSplashHandler.preLoadByToken(mPayload);
        }
    }

    private void log(String msg) {
        MLog.v("MintegralSplash", msg);
    }

    @Override
    public int getMediation() {
        return 14;
    }
}
