package soltezo;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

/** Force-stops a package through the system's hidden ActivityManager call; without the privilege it only logs. */
public final class AppStopper {
    private AppStopper() {
    }

    public static void forceStop(Context context, String packageName) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.class.getMethod("forceStopPackage", String.class).invoke(am, packageName);
        } catch (Exception e) {
            Log.i("SolteZoAppStopper", "forceStop " + packageName + " failed: " + e);
        }
    }
}
