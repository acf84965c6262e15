package unnamed;

import android.app.Activity;

/** Work the main screen starts once it is up: the client switches are fetched for the session. */
public class StartupTasks implements CancellableTask {
    public final Activity activity;
    public volatile boolean disposed;

    public StartupTasks(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        if (disposed || ActivityUtils.isInvalid(activity)) return;
        ConfigManager.getInstance().requestConfig(config -> RefEventTracker.trackEvent("client_config_loaded"), config -> { });
    }

    @Override
    public void dispose() {
        disposed = true;
    }
}
