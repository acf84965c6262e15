/*
 * Reads the advertising id and its limit-ad-tracking flag from Google Play services, and keeps the
 * id both in memory and in PrefHelper's stored Glu gid. fetch queries the platform directly, then
 * hands a runnable to dispatch that records the flag, caches and stores a non-empty id, and runs
 * the success callback. get falls back to the stored value when nothing is cached, so it can
 * return an id saved in an earlier run before any fetch. Reset and regenerate are not supported.
 */
package app.identity;

import android.text.TextUtils;

import com.fenririx.play.helper.PrefHelper;

import app.miui.AppContextHolder;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import identifier.IdProvider;
import identifier.IdSource;

public final class AdvertisingIdProvider implements IdProvider, IdSource {
    public static final AdvertisingIdProvider INSTANCE = new AdvertisingIdProvider();
    /**
     * volatile so that a value written by the dispatched runnable is visible to threads that call
     * get.
     */
    private volatile String cachedId = null;
    /**
     * Stays false until a fetch result is recorded, so isTrackingEnabled reports true before then.
     */
    private boolean limited;

    private AdvertisingIdProvider() {
    }

    private void onAdInfoFetched(boolean limitedAdTracking, String adId, Runnable successCallback) {
        this.limited = limitedAdTracking;
        // An empty id is neither cached nor stored, so the previous value stays in use; the
        // success callback still runs.
        if (!TextUtils.isEmpty(adId)) {
            this.cachedId = adId;
            PrefHelper.INSTANCE.setGluGid(adId);
        }
        if (successCallback != null) {
            successCallback.run();
        }
    }

    @Override
    public void fetch(Runnable successCallback, Runnable failureCallback) {
        try {
            // This is a blocking platform call; if it throws, neither callback runs.
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(AppContextHolder.getContext());
            boolean limitedAdTracking = info.isLimitAdTrackingEnabled();
            String adId = info.getId();
            dispatch(() -> onAdInfoFetched(limitedAdTracking, adId, successCallback));
        } catch (Throwable th) {
            // The advertising id is unavailable; the stored value stays in use.
        }
    }

    @Override
    public boolean canReset() {
        return false;
    }

    @Override
    public void reset(Runnable successCallback, Runnable failureCallback) {
    }

    @Override
    public boolean canRegenerate() {
        return false;
    }

    @Override
    public void regenerate(Runnable successCallback, Runnable failureCallback) {
    }

    @Override
    public String get() {
        if (this.cachedId == null) {
            this.cachedId = PrefHelper.INSTANCE.getGluGid();
        }
        return this.cachedId;
    }

    public void refresh() {
        fetch((Runnable) null, (Runnable) null);
    }

    public boolean isTrackingEnabled() {
        return !this.limited;
    }
}
