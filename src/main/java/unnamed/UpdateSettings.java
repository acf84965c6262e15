package unnamed;

import android.content.pm.PackageManager;

/**
 * How the store updates apps: mode 2 on its own, 1 after asking. Only where the store app is
 * installed (it does the updates); kept with the app's settings.
 */
public final class UpdateSettings {
    private static final UpdateSettings INSTANCE = new UpdateSettings();

    public static UpdateSettings getInstance() {
        return INSTANCE;
    }

    public boolean isSupported() {
        try {
            AppContext.get().getPackageManager().getPackageInfo("com.xiaomi.market", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A mode has been chosen. */
    public boolean hasAutoUpgradeApps() {
        return AppSettings.prefs().contains("upgrade_mode");
    }

    /** 0 (off) until enabled. */
    public int getMode() {
        return AppSettings.prefs().getBoolean("upgrade_enabled", false) ? AppSettings.prefs().getInt("upgrade_mode", 1) : 0;
    }

    public void setMode(int mode) {
        AppSettings.prefs().edit().putInt("upgrade_mode", mode).apply();
    }

    public void setEnabled(boolean enabled) {
        AppSettings.prefs().edit().putBoolean("upgrade_enabled", enabled).apply();
    }
}
