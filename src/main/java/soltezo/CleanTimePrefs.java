/*
 * Stores and reads the time of the last garbage clean as a long in a private SharedPreferences
 * file, which is opened on first use through the application context.
 */
package soltezo;

import android.content.Context;
import android.content.SharedPreferences;

import app.miui.AppContextHolder;

public abstract class CleanTimePrefs {
    private static SharedPreferences prefs;

    public static long getLastCleanTime() {
        if (prefs == null) {
            initPrefs();
        }

        // Returns 0 when no time has been saved yet.
        return prefs.getLong("key_last_clean_garbage_time", 0L);
    }

    private static void initPrefs() {
        if (prefs == null) {
            prefs = AppContextHolder.get().getSharedPreferences("sp_video_box", Context.MODE_PRIVATE);
        }

    }

    public static void saveLastCleanTime(long time) {
        if (prefs == null) {
            initPrefs();
        }

        prefs.edit().putLong("key_last_clean_garbage_time", time).apply();
    }
}
