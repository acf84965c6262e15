package app.common;

import android.content.Context;

/**
 * The time this process started, as the disaster detector measures uptime from it: fixed by the
 * first call, which the app makes first thing at start-up (com.fenririx.AppInitializer).
 */
public final class UptimeTracker {
    private static final UptimeTracker INSTANCE = new UptimeTracker();
    private long startTime;

    public static UptimeTracker getInstance() {
        return INSTANCE;
    }

    public synchronized long getStartTime(Context context) {
        if (startTime == 0) startTime = System.currentTimeMillis();
        return startTime;
    }

    public long getUptime() {
        return System.currentTimeMillis() - getStartTime(null);
    }
}
