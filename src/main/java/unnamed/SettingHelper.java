package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.io.File;

/** The settings page's actions: the app's cache, the feedback form and the vendor account. */
public class SettingHelper {
    public final Context appContext;
    public final Activity activity;
    public final SettingPresenter presenter;

    public SettingHelper(Context appContext, Activity activity, SettingPresenter presenter) {
        this.appContext = appContext;
        this.activity = activity;
        this.presenter = presenter;
    }

    public boolean hasCache() {
        String[] files = appContext.getCacheDir().list();
        return files != null && files.length > 0;
    }

    /** Deletes what the cache folder holds (images, responses), keeping the folder. */
    public void clearCache(Context context) {
        File[] files = context.getCacheDir().listFiles();
        if (files != null) for (File f : files) CacheCleaner.delete(f);
    }

    public void openFeedback() {
        activity.startActivity(new Intent().setClassName(activity, "com.fenririx.play.accelerator.setting.feedback.FeedbackFromActivity"));
    }

    /** Signed in: the system's account settings; else the sign-in. */
    public void openMiAccount() {
        if (!presenter.isLoggedIn()) {
            presenter.login(activity);
            return;
        }
        try {
            activity.startActivity(new Intent(Settings.ACTION_SYNC_SETTINGS));
        } catch (ActivityNotFoundException e) {
            presenter.view.showError();
        }
    }
}
