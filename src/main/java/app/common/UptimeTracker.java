package app.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Start times for the disaster detector: this process's start, fixed by the first call, which the
 * app makes first thing at start-up (com.fenririx.AppInitializer); and the previous run's start,
 * kept in preferences, from which the exit reasons of that run are measured.
 */
public final class UptimeTracker {
    private static final UptimeTracker INSTANCE = new UptimeTracker();
    private long startTime;
    private long previousStart = -1L;

    public static UptimeTracker getInstance() {
        return INSTANCE;
    }

    /** The previous run's start (ms), -1 when unknown; this run's start is kept for the next run. */
    public synchronized long getStartTime(Context context) {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            if (context != null) {
                SharedPreferences prefs = context.getSharedPreferences("app_uptime", Context.MODE_PRIVATE);
                previousStart = prefs.getLong("start_time", -1L);
                prefs.edit().putLong("start_time", startTime).apply();
            }
        }
        return previousStart;
    }

    public long getUptime() {
        getStartTime(null);
        return System.currentTimeMillis() - startTime;
    }
}
