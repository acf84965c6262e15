package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * Drops the older screens' response cache (cache/glgm, written by ApiClient) when the app's
 * version changed since it was written, and tells the app's version code.
 */
public final class CacheCleaner {
    private CacheCleaner() {
    }

    public static long getVersionCode() {
        try {
            PackageInfo info = AppContext.get().getPackageManager().getPackageInfo(AppContext.get().getPackageName(), 0);
            return info.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static void clean() {
        long version = getVersionCode();
        if (AppSettings.prefs().getLong("cache_version", -1) == version) return;
        delete(new File(AppContext.get().getCacheDir(), "glgm"));
        AppSettings.prefs().edit().putLong("cache_version", version).apply();
    }

    static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }
}
