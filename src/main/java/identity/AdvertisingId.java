/*
 * Singleton that reads the device advertising ID through AdIdProvider and, on the main thread,
 * records its limit-tracking flag and caches a non-empty ID while also saving it through
 * PrefHelper. get falls back to that saved preference until a load caches a value. reset and clear
 * do nothing.
 */
package identity;

import android.text.TextUtils;

import com.fenririx.play.helper.PrefHelper;

import app.miui.AppContextHolder;

import identifiers.AdIdProvider;
import identifiers.IdProvider;
import identifiers.MainThreadRunner;

public final class AdvertisingId implements IdProvider, MainThreadRunner {
    public static final AdvertisingId INSTANCE = new AdvertisingId();

    private String cachedAdId = null;
    private boolean adTrackingLimited;

    private AdvertisingId() {
    }

    // Store the advertising info and notify completion
    private void storeAdInfo(boolean isLimited, String adId, Runnable onComplete) {
        // The flag is updated even when the ID is empty; only a non-empty ID replaces the cache
        // and the preference.
        adTrackingLimited = isLimited;
        if (!TextUtils.isEmpty(adId)) {
            cachedAdId = adId;
            PrefHelper.instance.setGluGid(adId);
        }
        if (onComplete != null) {
            onComplete.run();
        }
    }

    @Override
    public void reset(Runnable onComplete, Runnable onError) {
    }

    @Override
    public void load(Runnable onComplete, Runnable onError) {
        // Any Throwable from the lookup is swallowed and neither callback runs, so callers must
        // not wait for onError.
        try {
            AdIdProvider.AdIdInfo info = AdIdProvider.getInfo(AppContextHolder.getContext());
            boolean isLimited = info.isLimitAdTrackingEnabled();
            String adId = info.getId();
            runOnMainThread(() -> storeAdInfo(isLimited, adId, onComplete));
        } catch (Throwable e) {
        }
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    @Override
    public void clear(Runnable onComplete, Runnable onError) {
    }

    @Override
    public boolean isResettable() {
        return false;
    }

    @Override
    public String get() {
        if (cachedAdId == null) {
            cachedAdId = PrefHelper.instance.getGluGid();
        }
        return cachedAdId;
    }

    public void reload() {
        load(null, null);
    }

    /**
     * Before any load completes the flag is false, so this reports true.
     */
    public boolean isAdTrackingEnabled() {
        return !adTrackingLimited;
    }
}
