package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Small stored values of the older screens. A value lives in the default preferences (the name
 * given to init), in the self-update store, or, with Scope.EVERY_LUNCH, only for this launch.
 */
public final class PrefUtils {
    /** Which preferences file. */
    public enum Store { DEFAULT, SELF_UPDATE }

    /** How long a value lasts: for good, or until the process ends. */
    public enum Scope { ONLY_ONCE, EVERY_LUNCH }

    private static String name = AppSettings.PREFS;
    private static final Map<String, Object> launch = new ConcurrentHashMap<>();

    private PrefUtils() {
    }

    public static void init(String prefsName) {
        name = prefsName;
    }

    private static SharedPreferences prefs(Object where) {
        String file = where == Store.SELF_UPDATE ? "glgm_self_update" : name;
        return AppContext.get().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean def, Object... where) {
        if (where.length > 0 && where[0] == Scope.EVERY_LUNCH) {
            Object v = launch.get(key);
            return v instanceof Boolean ? (Boolean) v : def;
        }
        return prefs(where.length > 0 ? where[0] : null).getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value, Object... where) {
        if (where.length > 0 && where[0] == Scope.EVERY_LUNCH) launch.put(key, value);
        else prefs(where.length > 0 ? where[0] : null).edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return prefs(null).getInt(key, def);
    }

    public static void putInt(String key, int value) {
        prefs(null).edit().putInt(key, value).apply();
    }

    public static long getLong(String key) {
        return prefs(null).getLong(key, 0);
    }

    public static void putLong(String key, long value) {
        prefs(null).edit().putLong(key, value).apply();
    }

    /** The stored number under the key equals the value. */
    public static boolean check(String key, int value) {
        return prefs(null).contains(key) && prefs(null).getInt(key, 0) == value;
    }
}
