package unnamed;

import android.content.Context;

import java.util.Locale;

/** Notices a change of the device language, so language-bound caches are dropped once. */
public final class LocaleManager {
    private static LocaleManager instance;
    private final Context context;
    private Locale current;

    private LocaleManager(Context context) {
        this.context = context.getApplicationContext();
        current = Locale.getDefault();
    }

    public static synchronized LocaleManager get(Context context) {
        if (instance == null) instance = new LocaleManager(context);
        return instance;
    }

    public boolean hasChanged(Locale locale) {
        return locale != null && !locale.equals(current);
    }

    /** Takes the new language and drops what was cached in the old one. */
    public void update() {
        current = Locale.getDefault();
        CacheCleaner.clean();
    }
}
