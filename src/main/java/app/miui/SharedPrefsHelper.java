/*
 * Thin wrapper over one private SharedPreferences file. Getters pass straight through with the
 * caller's default, and each setter opens its own editor and stores one key with apply.
 */
package app.miui;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedPrefsHelper {
    private SharedPreferences prefs;

    /**
     * Uses AppContextHolder's context, so it throws IllegalStateException if AppContextHolder.init
     * has not run.
     */
    public SharedPrefsHelper(String prefsName) {
        prefs = AppContextHolder.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public SharedPrefsHelper(Context context, String prefsName) {
        this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Returns the map from SharedPreferences.getAll, holding every key of the file with its stored
     * value.
     */
    public Map getAll() {
        return prefs.getAll();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return this.prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return this.prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return this.prefs.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return this.prefs.getString(key, defValue);
    }

    public void putBoolean(String key, boolean defValue) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(key, defValue);
        // apply updates the in-memory values at once and writes to disk later, so a read right
        // after sees the new value.
        editor.apply();
    }

    public void putInt(String key, int defValue) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt(key, defValue);
        editor.apply();
    }

    public void putLong(String key, long defValue) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putLong(key, defValue);
        editor.apply();
    }

    public void putString(String key, String defValue) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(key, defValue);
        editor.apply();
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.remove(key);
        editor.apply();
    }
}
