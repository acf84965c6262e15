/*
 * Converts dp to pixels with the display density and reads the screen width, both from a given
 * context's resources, and checks device identity and hinge-sensor support through Build fields
 * and the package manager.
 */
package app.ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import app.miui.AppContextHolder;

public abstract class DisplayUtils {
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Compares two hard-coded names against Build.DEVICE and Build.MODEL, ignoring case.
     */
    public static boolean isBerylliumDevice() {
        return "beryllium".equalsIgnoreCase(Build.DEVICE) || "e10".equalsIgnoreCase(Build.MODEL);
    }

    public static float dpToPxFloat(float v, Context context) {
        return v * getDensity(context);
    }

    public static int dpToPx(float v, Context context) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10dp at
        // density 2.625 is 26.25, plus 0.5 is 26.75, giving 26.
        return (int) (dpToPxFloat(v, context) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** A foldable reports a hinge angle sensor. */
    public static boolean isFoldDevice() {
        return AppContextHolder.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE);
    }
}
