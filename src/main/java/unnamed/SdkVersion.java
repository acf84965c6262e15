/*
 * Two flags computed once, when the class loads, that are true on Android N or later and on P or
 * later.
 */
package unnamed;

import android.os.Build;

/** Which platform features the device has. */
public final class SdkVersion {
    public static final boolean isAtLeastN = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    public static final boolean isAtLeastP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;

    private SdkVersion() {
    }
}
