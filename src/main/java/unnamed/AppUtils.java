package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Installed packages' info and labels. */
public final class AppUtils {
    private AppUtils() {
    }

    /** The installed package's info; null when it is not installed. */
    public static PackageInfo getPackageInfo(String packageName, int flags) {
        try {
            return AppContext.get().getPackageManager().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppLabel(PackageInfo info) {
        if (info == null) return "";
        return info.applicationInfo == null ? info.packageName
                : String.valueOf(info.applicationInfo.loadLabel(AppContext.get().getPackageManager()));
    }
}
