package unnamed;

import android.content.Intent;

/** Extras that come as a boolean from the app and as text ("true"/"false") from a link. */
public final class IntentExtras {
    private IntentExtras() {
    }

    public static boolean getBoolean(Intent intent, String key, boolean def) {
        Object value = intent.getExtras() == null ? null : intent.getExtras().get(key);
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof String) return Boolean.parseBoolean((String) value);
        return def;
    }
}
