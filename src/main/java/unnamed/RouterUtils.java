package unnamed;

import android.content.Intent;
import android.net.Uri;

/** Reads what a screen was opened with, from the intent's extras or its deep link's query. */
public final class RouterUtils {
    private RouterUtils() {
    }

    public static String extra(Intent intent, String name) {
        String value = intent.getStringExtra(name);
        Uri data = intent.getData();
        return value != null || data == null || data.isOpaque() ? value : data.getQueryParameter(name);
    }

    public static boolean isWebScheme(String scheme) {
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
