package unnamed;

import android.os.Build;

/** Build flags of the older screens. */
public final class AppConfig {
    public static boolean isDebug = false;
    public static boolean debugEnabled = false;
    public static boolean isMonkey = false;
    public static boolean trackingEnabled = true;
    /** Gallery pages refuse to open in restricted mode. */
    public static boolean restrictedMode = false;
    /** Opening a detail page from the message list closes it when one is open already. */
    public static boolean checkDetailStack = true;
    public static String channel = "default";
    public static final boolean isAndroidPOrAbove = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;

    private AppConfig() {
    }
}
