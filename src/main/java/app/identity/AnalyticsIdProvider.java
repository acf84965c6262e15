/*
 * Supplies the Firebase Analytics app instance id, kept only in memory. fetch asks
 * FirebaseAnalytics for the id asynchronously. On success, the completion listener passes a step
 * to dispatch that stores the result and runs the success callback; on failure, it passes the
 * failure callback to dispatch. The id starts empty, so get has nothing useful to return until a
 * fetch succeeds. reset clears the analytics data, and regenerate clears it and then fetches
 * again.
 */
package app.identity;

import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.miui.AppContextHolder;

import identifier.IdProvider;
import identifier.IdSource;

public class AnalyticsIdProvider implements IdProvider, IdSource {
    public static final AnalyticsIdProvider INSTANCE = new AnalyticsIdProvider();
    private String analyticsId = "";

    private AnalyticsIdProvider() {
    }

    private void storeResult(Task task, Runnable successCallback) {
        this.analyticsId = (String) task.getResult();
        if (successCallback != null) {
            successCallback.run();
        }
    }

    private void onTaskComplete(Runnable successCallback, Runnable failureCallback, Task task) {
        // A failed task leaves the cached id unchanged.
        if (task.isSuccessful()) {
            dispatch(() -> storeResult(task, successCallback));
        } else {
            dispatch(failureCallback);
        }
    }

    @Override
    public void fetch(Runnable onSuccess, Runnable onFailure) {
        // A cached id is reported at once; the id is still fetched again.
        if (!TextUtils.isEmpty(this.analyticsId) && onSuccess != null) {
            onSuccess.run();
        }
        // With a cached id and a success callback, the callback can run twice: once above, and
        // again when this fetch succeeds.
        FirebaseAnalytics.getInstance(AppContextHolder.getContext()).getAppInstanceId()
                .addOnCompleteListener(task -> onTaskComplete(onSuccess, onFailure, task));
    }

    @Override
    public boolean canReset() {
        return true;
    }

    @Override
    public void reset(Runnable successCallback, Runnable failureCallback) {
        // The cached analyticsId is not cleared here, so get still returns the old id until the
        // next successful fetch.
        FirebaseAnalytics.getInstance(AppContextHolder.getContext()).resetAnalyticsData();
        dispatch(successCallback);
    }

    @Override
    public boolean canRegenerate() {
        return true;
    }

    @Override
    public void regenerate(Runnable successCallback, Runnable failureCallback) {
        FirebaseAnalytics.getInstance(AppContextHolder.getContext()).resetAnalyticsData();
        fetch(successCallback, failureCallback);
    }

    @Override
    public String get() {
        return this.analyticsId;
    }

    public void refresh() {
        fetch((Runnable) null, (Runnable) null);
    }
}
