/*
 * Process-wide wrapper over one private SharedPreferences file named "MyPrefs", created lazily
 * from the application context so that no Activity is held. A single Editor is reused. Each put
 * applies at once, which updates memory immediately and writes to disk asynchronously.
 */
package adtrack.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    private static PrefsHelper sInstance;

    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    private PrefsHelper(Context context) {
        this.prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        this.editor = prefs.edit();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized PrefsHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PrefsHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public String getString(String key,String defaultValue){
        return prefs.getString(key, defaultValue);
    }

    public void putInt(String key, int value) {
        this.editor.putInt(key, value);
        this.editor.apply();
    }

    public void putString(String key, String value) {
        this.editor.putString(key, value);
        this.editor.apply();
    }

}
