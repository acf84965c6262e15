// Stand-in for miuix's auto-density entry (miuix is not served). The vendor library rescales the
// display density of IDensity activities; on this host the platform density is kept, so init only
// records whether the application asked for adaptation.
package miuix.autodensity;

import android.app.Application;

public final class AutoDensityConfig {
    private static boolean enabled;

    private AutoDensityConfig() {
    }

    public static void init(Application application) {
        enabled = application instanceof IDensity && ((IDensity) application).shouldAdaptAutoDensity();
    }
}
