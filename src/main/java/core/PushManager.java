/*
 * Process-wide push state. The first Application attached is kept, a lifecycle callback counts
 * started activities to tell whether the app is in front, and refresh reports the stored token.
 * attachApplication or registerLifecycle must run first; until then refresh does nothing.
 */
package core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import config.PushConfig;

import util.EventReporter;
import util.PushLog;

/** Keeps the push module's view of the app: its Application, whether it is in front, its token. */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Application application;
    private boolean lifecycleRegistered;
    private int startedActivities;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void attachApplication(Application application) {
        // Later calls with another Application are ignored.
        if (this.application == null) this.application = application;
    }

    public boolean isForeground() {
        // Started minus stopped activities. Example: two starts and one stop leave 1, so the app
        // counts as in front.
        return startedActivities > 0;
    }

    /** Counts started activities once per process. */
    public synchronized void registerLifecycle(Application application) {
        attachApplication(application);
        // A repeat call returns early, so each activity start is counted once rather than once per
        // registration.
        if (lifecycleRegistered) return;
        lifecycleRegistered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityStarted(Activity a) { startedActivities++; }
            public void onActivityStopped(Activity a) { startedActivities--; }
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
    }

    /** Reports the stored token so the push side can address this device. */
    public void refresh() {
        if (application == null) return;
        String token = PushConfig.getInstance(application).getToken();
        // Nothing is reported until a token has been stored through PushConfig.setToken.
        if (TextUtils.isEmpty(token)) {
            PushLog.debug("refresh: no token yet");
            return;
        }
        // Sent on every refresh that finds a token, even when the token has not changed.
        EventReporter.report("token_refresh", "push_token", "", token);
    }
}
