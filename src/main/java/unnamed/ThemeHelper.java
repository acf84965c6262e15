package unnamed;

import android.app.Activity;

import androidx.core.view.WindowCompat;

/** Status bar icons dark (for a light page top) or light (for a dark one). */
public final class ThemeHelper {
    private ThemeHelper() {
    }

    public static void apply(Activity activity, boolean lightStatusBar) {
        WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView())
                .setAppearanceLightStatusBars(lightStatusBar);
    }
}
