package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenririx.Logger;
import com.xiaomi.glgm.base.http.Result;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import io.reactivex.disposables.Disposable;

/**
 * The app's self-update: asks the server whether a newer version of this app exists (with its
 * version name and what is new, and whether it is a forced update), tells the listeners, and
 * updates (run) through the store app.
 */
public class ServiceModule implements Component, Runnable {
    /** Told the outcome of each update check. */
    public interface UpdateListener {
        void onUpdateAvailable();

        void onForceUpdate();

        default void onNoUpdate() {
        }
    }

    public final ComponentManager manager;
    public final Set<UpdateListener> listeners = new CopyOnWriteArraySet<>();
    public GlgmApi.UpdateInfo info;
    public Disposable request;

    public ServiceModule(ComponentManager manager) {
        this.manager = manager;
    }

    public void addListener(UpdateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(UpdateListener listener) {
        listeners.remove(listener);
    }

    public void checkUpdate(Context context) {
        ActivityUtils.dispose(request);
        request = ApiClient.request(ApiClient.get().create(GlgmApi.class).checkUpdate(CacheCleaner.getVersionCode()), this::onChecked,
                e -> Logger.warn("ServiceModule", "update check failed: " + e));
    }

    /** Checks again, e.g. after the store has installed a new version of this app. */
    public void refresh() {
        info = null;
        checkUpdate(manager.getContext());
    }

    void onChecked(Result<GlgmApi.UpdateInfo> result) {
        info = result.getData();
        for (UpdateListener l : listeners) {
            if (!hasUpdate()) l.onNoUpdate();
            else if (info.force) l.onForceUpdate();
            else l.onUpdateAvailable();
        }
    }

    public boolean hasUpdate() {
        return info != null && info.versionCode > CacheCleaner.getVersionCode();
    }

    public String getVersionInfo() {
        return info == null ? "" : info.versionName;
    }

    public String[] getUpdateNotes() {
        return info == null || info.notes == null ? new String[0] : info.notes;
    }

    /** Opens this app's page in the store app, which does the update. */
    @Override
    public void run() {
        Context context = manager.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mimarket://details?id=" + context.getPackageName() + "&startDownload=true"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn("ServiceModule", "no store app to update with");
        }
    }
}
