/*
 * Gives a per-install id kept in private shared preferences and cached in a static field for the
 * life of the process. When the cache is set, getInstallationId returns it without locking.
 * Otherwise it takes a lock and reads the stored id. If there is none, it generates a random UUID,
 * strips its non-alphanumeric characters, lowercases it and stores it.
 */
package app.installation;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;


public abstract class MiapmInstallationId {
    private static final Pattern NON_ALNUM_PATTERN = Pattern.compile("[^\\p{Alnum}]");
    private static String cachedId = null;

    private static String createAndStoreId(SharedPreferences prefs) {
        String id = normalize(UUID.randomUUID().toString());
        prefs.edit().putString("miapm.installation.id", id).apply();
        return id;
    }

    private static String normalize(String id) {
        if (id == null) {
            return null;
        }
        // Example: a UUID written as 8-4-4-4-12 hex digits loses its four hyphens and becomes 32
        // lowercase characters.
        return NON_ALNUM_PATTERN.matcher(id).replaceAll("").toLowerCase(Locale.US);
    }

    public static String getInstallationId(Context context) {
        String current = cachedId;
        if (current != null) {
            return current;
        }
        synchronized (MiapmInstallationId.class) {
            // Checked again inside the lock, so threads that waited on it do not each create and
            // store a different id.
            if (cachedId == null) {
                SharedPreferences prefs = getPreferences(context);
                String id = readStoredId(prefs);
                cachedId = id;
                if (id == null) {
                    cachedId = createAndStoreId(prefs);
                }
            }
        }
        return cachedId;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("com.miui.miapm.installation", Context.MODE_PRIVATE);
    }

    private static String readStoredId(SharedPreferences prefs) {
        return prefs.getString("miapm.installation.id", null);
    }
}
