/*
 * Writes the given colour int straight onto the activity window's status bar or navigation bar;
 * each helper changes only that one bar.
 */
package unnamed;

import android.app.Activity;

/** The system bars' colours. */
public final class StatusBarHelper {
    private StatusBarHelper() {
    }

    @SuppressWarnings("deprecation")
    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    @SuppressWarnings("deprecation")
    public static void setNavigationBarColor(Activity activity, int color) {
        activity.getWindow().setNavigationBarColor(color);
    }
}
