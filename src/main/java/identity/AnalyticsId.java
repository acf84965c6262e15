/*
 * Singleton that holds the Firebase Analytics app instance ID: load asks FirebaseAnalytics for it
 * asynchronously and stores the result on the main thread, reset and clear wipe the analytics data
 * first, and get returns the last stored value, which is empty until the first fetch succeeds.
 */
package identity;

import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.miui.AppContextHolder;

import identifiers.IdProvider;
import identifiers.MainThreadRunner;

public class AnalyticsId implements IdProvider, MainThreadRunner {
    public static final AnalyticsId INSTANCE = new AnalyticsId();

    private String cachedValue = "";

    private AnalyticsId() {
    }

    // Store the result and notify completion
    private void storeResult(Task<String> task, Runnable onComplete) {
        cachedValue = task.getResult();
        if (onComplete != null) {
            onComplete.run();
        }
    }

    // Handle task completion, passing the outcome to the main thread
    private void onTaskComplete(Runnable onComplete, Runnable onError, Task<String> task) {
        // Both outcomes are posted to the main thread, so the cache is only written there.
        if (task.isSuccessful()) {
            runOnMainThread(() -> storeResult(task, onComplete));
        } else {
            runOnMainThread(onError);
        }
    }

    @Override
    public void reset(Runnable onComplete, Runnable onError) {
        FirebaseAnalytics.getInstance(AppContextHolder.getContext()).resetAnalyticsData();
        load(onComplete, onError);
    }

    @Override
    public void load(Runnable onComplete, Runnable onError) {
        // With a value already cached, onComplete runs at once and again when the new fetch
        // succeeds, so callers may see it twice.
        if (!TextUtils.isEmpty(cachedValue) && onComplete != null) {
            onComplete.run();
        }
        FirebaseAnalytics.getInstance(AppContextHolder.getContext())
                .getAppInstanceId()
                .addOnCompleteListener((task) -> onTaskComplete(onComplete, onError, task));
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    @Override
    public void clear(Runnable onComplete, Runnable onError) {
        FirebaseAnalytics.getInstance(AppContextHolder.getContext()).resetAnalyticsData();
        // Unlike reset, no new ID is fetched here, so get keeps returning the old cached value
        // until the next load.
        runOnMainThread(onComplete);
    }

    @Override
    public boolean isResettable() {
        return true;
    }

    @Override
    public String get() {
        return cachedValue;
    }

    public void reload() {
        load(null, null);
    }
}
