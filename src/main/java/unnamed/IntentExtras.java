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

    /** Puts the query parameters of the intent's link into its extras (extras already there stay). */
    public static Intent copyQuery(Intent intent) {
        android.net.Uri uri = intent.getData();
        if (uri != null && uri.isHierarchical()) {
            for (String key : uri.getQueryParameterNames()) {
                if (!intent.hasExtra(key)) intent.putExtra(key, uri.getQueryParameter(key));
            }
        }
        return intent;
    }
}
