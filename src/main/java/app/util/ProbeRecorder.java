/*
 * Lazily created singleton that writes a next-fetch-time string into the "probe_rec" shared
 * preferences. context is a public field that must be set before saveNextFetchTime is called, or
 * that call throws a NullPointerException.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class ProbeRecorder {
    private static ProbeRecorder instance;
    public Context context;

    private ProbeRecorder() {
    }

    public static ProbeRecorder getInstance() {
        if (instance == null) {
            instance = new ProbeRecorder();
        }

        return instance;
    }

    public final void saveNextFetchTime(String nextFetchTime) {
        SharedPreferences.Editor editor = context.getSharedPreferences("probe_rec", Context.MODE_PRIVATE).edit();
        editor.putString("next_fetch_time", nextFetchTime);
        editor.apply();
    }
}
