/*
 * Process-wide store over one private preferences file. It holds config entries keyed by package
 * name plus type, per-type refresh intervals in minutes, per-type request counts, the last request
 * clock time and pending track records. Every write uses apply, so it is visible in memory at once
 * and written to disk in the background.
 */
package com.xiaomi.miglobaladsdk.config.mediationconfig;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/** The fetched config entries, their intervals and the request bookkeeping, in preferences. */
public final class MediationConfigCache {
    private static volatile MediationConfigCache instance;
    private final SharedPreferences prefs;
    private final Context context;

    private MediationConfigCache(Context context) {
        // The application context is kept so the singleton holds no activity; the first caller's
        // context decides which one.
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("mediation_config_cache", Context.MODE_PRIVATE);
    }

    public static MediationConfigCache getInstance(Context context) {
        // Double-checked locking on the volatile field; once the instance exists, later calls
        // ignore their context argument.
        if (instance == null) {
            synchronized (MediationConfigCache.class) {
                if (instance == null) {
                    instance = new MediationConfigCache(context);
                }
            }
        }
        return instance;
    }

    public void save(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String get(String key) {
        return prefs.getString(key, null);
    }

    public boolean containsKey(String key) {
        return prefs.contains(key);
    }

    /** Drops one config type before a fresh answer is stored. */
    public void reset(String type) {
        // Removes one type's entry and interval but keeps its request count.
        prefs.edit().remove(context.getPackageName() + type).remove("interval_" + type).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }

    /** The legacy on-disk copy of the config; the entries live in preferences now. */
    public void deleteCatchFile() {
        new File(context.getCacheDir(), "mediation_config").delete();
    }

    public void saveConfigInterval(String type, int minutes) {
        prefs.edit().putInt("interval_" + type, minutes).apply();
    }

    public int getConfigInterval(String type) {
        // Returns 0 when no interval was saved for the type.
        return prefs.getInt("interval_" + type, 0);
    }

    public void saveCountRequest(String type) {
        // A type never counted starts from 0, so its first call stores 1.
        prefs.edit().putInt("count_" + type, prefs.getInt("count_" + type, 0) + 1).apply();
    }

    public long getLastClockTime() {
        return prefs.getLong("last_clock_time", 0L);
    }

    public void saveLastClockTime() {
        prefs.edit().putLong("last_clock_time", System.currentTimeMillis()).apply();
    }

    public void resetLastClockTime() {
        prefs.edit().remove("last_clock_time").apply();
    }

    /** Track records wait here until the next request sends them ("tk"), then are cleared. */
    public void saveTrackInfo(String info) {
        // Appends to the records already pending; an empty store starts from the empty string.
        prefs.edit().putString("track_info", prefs.getString("track_info", "") + info).apply();
    }

    public String getTrackInfo(String packageName) {
        String info = prefs.getString("track_info", "");
        // Reading consumes the records: they are removed, so a second call returns the empty
        // string until new records are saved.
        prefs.edit().remove("track_info").apply();
        return info;
    }

    public int getInitRetryTimes() {
        return prefs.getInt("init_retry_times", 0);
    }
}
