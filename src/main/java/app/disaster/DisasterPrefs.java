/*
 * Stores disaster counters in a private SharedPreferences file. init must run before getInstance,
 * which throws otherwise. init creates the single instance and opens the file once. Three
 * timestamp lists are stored as comma-joined strings. Each record method drops expired entries,
 * appends the new one, writes the list back and returns its size. Long values hold the plugin's
 * last dispatch times. Every accessor returns defaults or does nothing while the file is not open.
 */
package app.disaster;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.LinkedList;


final class DisasterPrefs {
  /**
   * Static and shared by every caller. Null until init.
   */
  private static SharedPreferences prefs;

  private abstract static class DisasterPrefsHolder {

    /**
     * Null until init. getInstance checks it under the class lock.
     */
    private static DisasterPrefs instance = null;
  }

  private DisasterPrefs() {
  }

  public static synchronized DisasterPrefs getInstance() {
    if (DisasterPrefsHolder.instance == null) {
      throw new IllegalStateException("You should Call DisaterPerfs.initialize() first.");
    }
    return DisasterPrefsHolder.instance;
  }

  public static synchronized void init(Context context) {
    if (DisasterPrefsHolder.instance == null) {
      DisasterPrefsHolder.instance = new DisasterPrefs();
    }
    if (prefs == null) {
      prefs = context.getSharedPreferences("com.miui.miapm.disaster", Context.MODE_PRIVATE);
    }
  }

  public LinkedList<Long> getTimestamps(String str) {
    LinkedList<Long> linkedList = new LinkedList<>();
    if (prefs != null) {
      String joinTs = prefs.getString(str, "");
      if (!TextUtils.isEmpty(joinTs)) {
        for (String s : joinTs.split(",")) {
          // Entries are millisecond values. A part that is not a number throws
          // NumberFormatException.
          linkedList.add(Long.parseLong(s));
        }
      }
    }
    return linkedList;
  }

  public Long getLong(String key, Long defaultValue) {
    if (prefs != null) {
      return prefs.getLong(key, defaultValue);
    }
    return defaultValue;
  }

  public void putTimestamps(String key, LinkedList<Long> timestamps) {
    if (prefs != null) {
      SharedPreferences.Editor editor = prefs.edit();
      String joinTs = TextUtils.join(",", timestamps);
      editor.putString(key, joinTs);
      // commit writes synchronously, so the new list is on disk before the method returns.
      editor.commit();
    }
  }

  public void putLong(String key, Long value) {
    if (prefs != null) {
      prefs.edit().putLong(key, value).commit();
    }
  }

  public int recordAnr(Long value, long windowSeconds) {
    LinkedList<Long> timestamps = getTimestamps("recent_anr_timestamps");
    long windowStartTime = value - windowSeconds * 1000L;
    // New entries are appended in call order, so pruning from the front stops at the first
    // timestamp at or after the window start. Example: window 300 s, value 1,000,000 ms, start
    // 700,000. The list [600000, 800000] loses 600000, gains 1000000, and returns 2.
    while (!timestamps.isEmpty()) {
      Long timestamp = timestamps.peekFirst();
      if (timestamp == null || timestamp >= windowStartTime) {
        break;
      }
      timestamps.removeFirst();
    }
    timestamps.add(value);
    putTimestamps("recent_anr_timestamps", timestamps);
    return timestamps.size();
  }

  public int recordCrash(Long value, long windowSeconds) {
    // Same pruning as recordAnr, on the Java crash list.
    LinkedList<Long> timestamps = getTimestamps("recent_crash_timestamps");
    long windowStartTime = value - windowSeconds * 1000L;
    while (!timestamps.isEmpty()) {
      Long timestamp = timestamps.peekFirst();
      if (timestamp == null || timestamp >= windowStartTime) {
        break;
      }
      timestamps.removeFirst();
    }
    timestamps.add(value);
    putTimestamps("recent_crash_timestamps", timestamps);
    return timestamps.size();
  }

  public int recordNativeCrash(Long value, long windowSeconds) {
    // Same pruning as recordAnr, on the native crash list.
    LinkedList<Long> timestamps = getTimestamps("recent_native_crash_timestamps");
    long windowStartTime = value - windowSeconds * 1000L;
    while (!timestamps.isEmpty()) {
      Long timestamp = timestamps.peekFirst();
      if (timestamp == null || timestamp >= windowStartTime) {
        break;
      }
      timestamps.removeFirst();
    }
    timestamps.add(value);
    putTimestamps("recent_native_crash_timestamps", timestamps);
    return timestamps.size();
  }
}
