package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.fenririx.Logger;
import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.download.DownloadInfo;
import com.xiaomi.glgm.base.http.beans.RefBase;
import com.xiaomi.glgm.base.view.InstallButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Installs games through the store app and keeps install buttons in step: a button shows
 * install, the store's download progress (from its DOWNLOAD_INSTALL_RESULT broadcasts, see
 * AppDownloadReceiver), installing, update or open, and a tap installs or opens the game.
 */
public class AppStatusChecker implements Component {
    public static final int STATUS_NONE = 0, STATUS_UPDATE = 1, STATUS_DOWNLOADING = 2, STATUS_INSTALLING = 3,
            STATUS_WAITING = 4, STATUS_INSTALLED = 6;
    public final ComponentManager manager;
    /** Packages the store is downloading or installing for us, with their latest state. */
    public final Map<String, DownloadInfo> watching = new ConcurrentHashMap<>();
    public final Map<InstallButton, GameInfo> buttons = new WeakHashMap<>();
    public int favoriteVersion;

    public AppStatusChecker(ComponentManager manager) {
        this.manager = manager;
    }

    /** The watched packages, comma-separated. */
    public String getWatchList() {
        return String.join(",", watching.keySet());
    }

    /** A store broadcast about a watched package: keeps it and updates its buttons. */
    public void addDownloadInfo(DownloadInfo info) {
        boolean finished = info.getCode() == 2;
        if (finished) watching.remove(info.getPackageName());
        else watching.put(info.getPackageName(), info);
        if (finished) PackageFilter.getInstance().onAdded(info.getPackageName());
        manager.post(this::refreshButtons);
    }

    /** A favourite was added or removed; pages reading favourites reload when it changed. */
    public void notifyFavoriteChanged() {
        favoriteVersion++;
    }

    public int getAppStatus(String packageName, long versionCode) {
        DownloadInfo info = packageName == null ? null : watching.get(packageName);
        if (info != null) {
            return info.getProgress() <= 0 ? STATUS_WAITING : info.getProgress() < 100 ? STATUS_DOWNLOADING : STATUS_INSTALLING;
        }
        try {
            PackageInfo pi = manager.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return pi.getLongVersionCode() < versionCode ? STATUS_UPDATE : STATUS_INSTALLED;
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            return STATUS_NONE;
        }
    }

    public void bind(InstallButton button, GameInfo game, RefBase ref, String pos, TrackExtra extra) {
        bindInstallButton(button, game, null, null, ref, pos, extra);
    }

    /**
     * Shows the game's state on the button. A tap opens an installed game, or installs it through
     * the store and then runs onInstall; afterClick runs after every tap.
     */
    public void bindInstallButton(InstallButton button, GameInfo game, Runnable afterClick, Runnable onInstall, RefBase ref, String pos,
                                  TrackExtra extra) {
        buttons.put(button, game);
        button.setTrackInfo(ref, pos, extra);
        show(button, game);
        button.setButtonClickListener(v -> {
            button.trackClick();
            int status = getAppStatus(game.getPackageName(), game.getVersionCode());
            if (status == STATUS_INSTALLED) {
                open(game.getPackageName());
            } else if (status == STATUS_NONE || status == STATUS_UPDATE) {
                downloadGame(game.getPackageName(), ref, pos);
                show(button, game);
                if (onInstall != null) onInstall.run();
            }
            if (afterClick != null) afterClick.run();
        });
    }

    void show(InstallButton button, GameInfo game) {
        Context c = manager.getContext();
        switch (getAppStatus(game.getPackageName(), game.getVersionCode())) {
            case STATUS_INSTALLED:
                button.setText(c.getString(R.string.ware_open));
                break;
            case STATUS_UPDATE:
                button.setText(c.getString(R.string.game_ware_update));
                break;
            case STATUS_DOWNLOADING:
                button.setText(c.getString(R.string.game_ware_downloading));
                button.setProgress(watching.get(game.getPackageName()).getProgress());
                break;
            case STATUS_INSTALLING:
                button.setText(c.getString(R.string.game_ware_installing));
                break;
            case STATUS_WAITING:
                button.setText(c.getString(R.string.wait_download));
                break;
            default:
                button.setText(c.getString(R.string.game_ware_install));
        }
    }

    void refreshButtons() {
        for (Map.Entry<InstallButton, GameInfo> e : new ArrayList<>(buttons.entrySet())) show(e.getKey(), e.getValue());
    }

    void open(String packageName) {
        Intent launch = PackageFilter.getInstance().getLaunchIntent(packageName);
        if (launch != null) manager.getContext().startActivity(launch);
    }

    /** Asks the store app to download and install the package; it is watched until installed. */
    public void downloadGame(String packageName, RefBase ref, String tag) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mimarket://details?id=" + packageName
                + "&startDownload=true&ref=" + (ref == null ? "" : ref.getRef()) + "&ext_pos=" + tag))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            manager.getContext().startActivity(intent);
            watching.put(packageName, new DownloadInfo(System.currentTimeMillis(), packageName, 0, 0, 0, 0));
        } catch (ActivityNotFoundException e) {
            Logger.warn("AppStatusChecker", "no store app to install " + packageName);
            ToastHelper.show(manager.getContext(), R.string.no_market);
        }
    }

    public void installGames(List<? extends GameInfo> games, RefBase ref, String tag) {
        for (GameInfo g : games) {
            if (getAppStatus(g.getPackageName(), g.getVersionCode()) == STATUS_NONE) downloadGame(g.getPackageName(), ref, tag);
        }
    }
}
