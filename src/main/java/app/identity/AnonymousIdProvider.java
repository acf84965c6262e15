/*
 * Keeps an anonymous id that persists across runs. Under a class lock, fetch reads the id from
 * PrefHelper. If that is empty, it tries the browser's shared preferences and then a new random
 * UUID, and writes the chosen value back to PrefHelper. It then publishes the value in memory and
 * hands the success callback to dispatch. reset removes both stored copies and the in-memory
 * value. regenerate resets and then runs fetch on a ThreadHelper thread; with both stores empty,
 * that fetch creates a new UUID.
 */
package app.identity;

import android.content.Context;
import android.text.TextUtils;

import com.fenririx.Logger;
import com.fenririx.play.helper.PrefHelper;

import app.miui.AppContextHolder;

import com.fenririx.play.helper.ThreadHelper;

import identifier.IdProvider;
import identifier.IdSource;

import java.util.UUID;

public class AnonymousIdProvider implements IdProvider, IdSource {
    public static final AnonymousIdProvider INSTANCE = new AnonymousIdProvider();
    /**
     * Empty until fetch runs; volatile so that callers of get see the latest write.
     */
    private volatile String anonymousId = "";

    private AnonymousIdProvider() {
    }

    private void retryLoad(Runnable successCallback, Runnable failureCallback) {
        fetch(successCallback, failureCallback);
    }

    private void loadInBackground(Runnable successCallback, Runnable failureCallback) {
        ThreadHelper.execute(() -> retryLoad(successCallback, failureCallback));
    }

    @Override
    public void fetch(Runnable successCallback, Runnable failureCallback) {
        // The lock makes the read, fallback and write one step, so two concurrent fetches cannot
        // create and store two different UUIDs.
        synchronized (AnonymousIdProvider.class) {
        String value = PrefHelper.INSTANCE.getAnonymousId();
        if (TextUtils.isEmpty(value)) {
            // Fall back to the id kept by the browser, then to a new random one.
            value = AppContextHolder.getContext().getSharedPreferences("browser_anonymous_id", Context.MODE_PRIVATE).getString("anonymous_id", "");
            if (TextUtils.isEmpty(value)) {
                value = UUID.randomUUID().toString();
            }
            // Copying the fallback value into PrefHelper means the next fetch finds it on the
            // first read.
            PrefHelper.INSTANCE.setAnonymousId(value);
        }
        this.anonymousId = value;
        }
        Logger.log("UUID", this.anonymousId);
        dispatch(() -> {
            if (successCallback != null) {
                successCallback.run();
            }
        });
    }

    @Override
    public boolean canReset() {
        return true;
    }

    @Override
    public void reset(Runnable successCallback, Runnable failureCallback) {
        PrefHelper.INSTANCE.remove(PrefHelper.KEY.KEY_ANONYMOUS_ID.getValue());
        AppContextHolder.getContext().getSharedPreferences("browser_anonymous_id", Context.MODE_PRIVATE).edit().remove("anonymous_id").apply();
        this.anonymousId = "";
        dispatch(successCallback);
    }

    @Override
    public boolean canRegenerate() {
        return true;
    }

    @Override
    public void regenerate(Runnable successCallback, Runnable failureCallback) {
        // reset's success callback starts the background fetch, and reset itself is given no
        // failure callback.
        reset(() -> loadInBackground(successCallback, failureCallback), (Runnable) null);
    }

    @Override
    public String get() {
        return this.anonymousId;
    }

    public void refresh() {
        fetch((Runnable) null, (Runnable) null);
    }
}
