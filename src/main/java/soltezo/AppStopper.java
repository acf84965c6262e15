package soltezo;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

/** Force-stops a package through the system's hidden ActivityManager call; only logs when refused. */
public abstract class AppStopper {
    public static void forceStop(Context context, String packageName) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.class.getMethod("forceStopPackage", String.class).invoke(manager, packageName);
        } catch (Throwable e) {
            Log.w("AppStopper", "force stop " + packageName + " failed: " + e);
        }
    }
}
