/*
 * Stores strings in a private SharedPreferences file of its own, kept apart from the app's other
 * preferences.
 */
package s1;

import android.content.Context;

/** The payment page's own key-value store. */
public class StorageUtil {
    private static final String PREFS = "iap_sdk_prefs";

    public static String getString(Context context, String key) {
        // A missing key yields "" rather than null.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply() writes to disk in the background, while a read right after already sees the new
        // value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
