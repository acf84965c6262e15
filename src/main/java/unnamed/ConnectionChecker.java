package unnamed;

import com.raltarel.glgmcommon.net.MUNetMonitor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Start-up checks of the main screen: whether a network is there, the app's version name, and a
 * way to restart into a screen. start/setEnabled switch the network monitor the pages listen to.
 */
public final class ConnectionChecker {
    private ConnectionChecker() {
    }

    public static boolean check(Context context) {
        return NetworkUtils.isConnected(context);
    }

    public static boolean isConnected(Context context) {
        return NetworkUtils.isConnected(context);
    }

    public static void start(Context context) {
        MUNetMonitor.getInstance().start(context);
    }

    public static void setEnabled(Context context, boolean enabled) {
        if (enabled) MUNetMonitor.getInstance().start(context);
        else MUNetMonitor.getInstance().stop();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Starts the screen as a new task over a cleared one (a restart after a setting changed). */
    public static void startActivity(Activity from, Class<? extends Activity> screen) {
        from.startActivity(new Intent(from, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        from.finish();
    }
}
