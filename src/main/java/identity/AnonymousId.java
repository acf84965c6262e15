/*
 * Singleton that keeps a random anonymous ID in PrefHelper. load reads it, migrates a value from
 * an older SharedPreferences file when the preference is empty, or creates a new UUID, then caches
 * it; clear removes both stores and the cache. reset chains clear and then a load on a
 * ThreadHelper worker, with completion delivered on the main thread.
 */
package identity;

import android.content.Context;
import android.text.TextUtils;

import com.fenririx.play.helper.PrefHelper;

import java.util.UUID;

import app.miui.AppContextHolder;

import com.fenririx.play.helper.ThreadHelper;

import identifiers.IdProvider;
import identifiers.MainThreadRunner;

public class AnonymousId implements IdProvider, MainThreadRunner {
    public static final AnonymousId INSTANCE = new AnonymousId();

    private String cachedId = "";

    private AnonymousId() {
    }

    // Run the callback if one was given
    private static void runCallback(Runnable callback) {
        if (callback != null) {
            callback.run();
        }
    }

    // Load and notify completion
    private void loadAndNotify(Runnable onComplete, Runnable onError) {
        load(onComplete, onError);
    }

    // Perform load operation on background thread
    private void loadOnWorker(Runnable onComplete, Runnable onError) {
        ThreadHelper.execute(() -> loadAndNotify(onComplete, onError));
    }

    @Override
    public void reset(Runnable onComplete, Runnable onError) {
        // clear calls its callback on the main thread, which hands the reload to a worker thread;
        // the onError given here is never used.
        clear(() -> loadOnWorker(onComplete, onError), null);
    }

    @Override
    public void load(Runnable onComplete, Runnable onError) {
        PrefHelper prefHelper = PrefHelper.instance;
        String id = prefHelper.getAnonymousId();

        if (TextUtils.isEmpty(id)) {
            String legacyId = AppContextHolder.getContext()
                    .getSharedPreferences("browser_anonymous_id", Context.MODE_PRIVATE)
                    .getString("anonymous_id", "");

            // Fallback order is the current preference, then the legacy file, then a fresh UUID;
            // whichever is chosen is written back, so later loads take the first branch.
            if (TextUtils.isEmpty(legacyId)) {
                legacyId = UUID.randomUUID().toString();
            }

            id = legacyId;
            prefHelper.setAnonymousId(id);
        }

        cachedId = id;
        runOnMainThread(() -> runCallback(onComplete));
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    @Override
    public void clear(Runnable onComplete, Runnable onError) {
        PrefHelper.instance.removeKey(PrefHelper.KEY.KEY_ANONYMOUS_ID.getValue());
        AppContextHolder.getContext().getSharedPreferences("browser_anonymous_id", Context.MODE_PRIVATE).edit().remove("anonymous_id").apply();
        // Emptying the cache means get returns "" until the next load, which then creates a fresh
        // UUID because both stores are gone.
        cachedId = "";
        runOnMainThread(onComplete);
    }

    @Override
    public boolean isResettable() {
        return true;
    }

    @Override
    public String get() {
        return cachedId;
    }

    public void reload() {
        load(null, null);
    }
}
