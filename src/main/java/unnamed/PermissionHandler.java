package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Runs what was waiting for a permission once the user grants it. */
public final class PermissionHandler {
    private static final Map<Integer, Runnable> pending = new ConcurrentHashMap<>();

    private PermissionHandler() {
    }

    /** Asks for the permissions; onGranted runs when all are granted. */
    public static void request(Activity activity, int requestCode, String[] permissions, Runnable onGranted) {
        pending.put(requestCode, onGranted);
        activity.requestPermissions(permissions, requestCode);
    }

    public static void onResult(Activity activity, int requestCode, String[] permissions, int[] grants) {
        Runnable r = pending.remove(requestCode);
        if (r == null || grants.length == 0) return;
        for (int g : grants) if (g != PackageManager.PERMISSION_GRANTED) return;
        r.run();
    }
}
