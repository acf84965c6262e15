package app.common;

import android.content.Context;
import android.os.Process;
import android.os.SystemClock;

/**
 * Start times of the app: the wall-clock start of the previous run (kept in preferences, so a
 * crash or exit reason of that run can be measured from its start) and this process's uptime.
 */
public final class UptimeTracker {
  private static final UptimeTracker INSTANCE = new UptimeTracker();
  private Long previousStart;

  public static UptimeTracker getInstance() {
    return INSTANCE;
  }

  /** The previous run's start (ms), -1 when there was none; this run's start is kept for the next. */
  public synchronized long getStartTime(Context context) {
    if (previousStart == null) {
      android.content.SharedPreferences prefs = context.getSharedPreferences("app_uptime", 0);
      previousStart = prefs.getLong("start_time", -1L);
      prefs.edit().putLong("start_time", System.currentTimeMillis() - getUptime()).apply();
    }
    return previousStart;
  }

  /** Milliseconds since this process started. */
  public long getUptime() {
    return SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
  }
}
