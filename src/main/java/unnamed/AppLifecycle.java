package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fenririx.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The older screens' process state: which of their activities are open, whether this start is a
 * cold one (nothing cached yet), and Rx work tied to the application's life.
 */
public final class AppLifecycle {
    /** True until the first activity has been created in this process. */
    public static boolean coldStart = true;
    private static final List<String> openActivities = new CopyOnWriteArrayList<>();
    private static final CompositeDisposable subscriptions = new CompositeDisposable();
    private static Application.ActivityLifecycleCallbacks callbacks;

    private AppLifecycle() {
    }

    public static void init() {
        if (callbacks != null) return;
        callbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
                openActivities.add(activity.getClass().getName());
                coldStart = false;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                openActivities.remove(activity.getClass().getName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        };
        ((Application) AppContext.get()).registerActivityLifecycleCallbacks(callbacks);
    }

    public static void dispose() {
        subscriptions.clear();
        if (callbacks != null) ((Application) AppContext.get()).unregisterActivityLifecycleCallbacks(callbacks);
        callbacks = null;
    }

    public static boolean isOpen(String activityClass) {
        return openActivities.contains(activityClass);
    }

    public static boolean isDarkTheme(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** The context as a one-value source to chain work on. */
    public static Single<Context> from(Context context) {
        return Single.just(context);
    }

    /** Runs the chain; it lives until it ends or the application disposes its work. */
    public static void subscribe(Single<?> work) {
        subscriptions.add(work.subscribe(v -> { }, e -> Logger.error("AppLifecycle", e)));
    }
}
