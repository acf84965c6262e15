package unnamed;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.xiaomi.glgm.base.http.beans.FilterInstalledInfo;
import com.xiaomi.glgm.home.model.Recommend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The packages installed on the device (read by load, kept up to date by MyPackageMonitor), used
 * to leave installed games out of lists and to launch an installed game.
 */
public final class PackageFilter {
    private static final PackageFilter INSTANCE = new PackageFilter();
    private final Set<String> installed = ConcurrentHashMap.newKeySet();

    public static PackageFilter getInstance() {
        return INSTANCE;
    }

    public void load() {
        PackageManager pm = AppContext.get().getPackageManager();
        installed.clear();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) installed.add(info.packageName);
    }

    public void onAdded(String packageName) {
        installed.add(packageName);
    }

    public void onRemoved(String packageName) {
        installed.remove(packageName);
    }

    public boolean isInstalled(String packageName) {
        if (packageName == null) return false;
        if (installed.contains(packageName)) return true;
        try {
            AppContext.get().getPackageManager().getPackageInfo(packageName, 0);
            installed.add(packageName);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The games that are not installed, in order. */
    public <T extends GameInfo> List<T> filter(List<T> games) {
        if (games == null) return null;
        List<T> out = new ArrayList<>();
        for (T g : games) if (g != null && !isInstalled(g.getPackageName())) out.add(g);
        return out;
    }

    /**
     * Leaves installed games out while at least minLen remain, and keeps at most maxLen; when
     * leaving them out would leave fewer than minLen, the list stays as it was (cut to maxLen).
     */
    public List<Recommend> filter(List<Recommend> games, FilterInstalledInfo info) {
        if (games == null) return null;
        List<Recommend> notInstalled = filter(games);
        List<Recommend> kept = notInstalled.size() >= info.getMinLen() ? notInstalled : games;
        return info.getMaxLen() > 0 && kept.size() > info.getMaxLen() ? new ArrayList<>(kept.subList(0, info.getMaxLen())) : kept;
    }

    public List<String> getInstalled() {
        return Collections.unmodifiableList(new ArrayList<>(installed));
    }

    /** The launcher intent of an installed package; null when it is not installed. */
    public Intent getLaunchIntent(String packageName) {
        if (packageName == null) return null;
        Intent intent = AppContext.get().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
