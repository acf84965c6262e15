/*
 * Wraps a named private SharedPreferences file from the app context; every call fetches the
 * preferences afresh and quietly does nothing, or returns the supplied default, when the name is
 * empty or no context exists. Writes use apply(), so memory updates at once and disk later.
 */
package com.xiaomi.miglobaladsdk.internal.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.xiaomi.miglobaladsdk.MiAdManager;

import com.fenririx.Logger;

import app.miui.AppContextHolder;

public class PreferenceHelper {
    private String preferenceName;

    public PreferenceHelper(String preferenceName) {
        this.preferenceName = preferenceName;
    }

    /**
     * Returns null when the preferences can't be obtained; every writer checks for this and skips
     * the write.
     */
    private SharedPreferences.Editor getEditor() {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            return preferences.edit();
        }
        return null;
    }

    /**
     * Any throwable while obtaining the file is logged and turned into null, so callers get no
     * exception from here.
     */
    private SharedPreferences getPreferences() {
        try {
            if (TextUtils.isEmpty(preferenceName) || AppContextHolder.getContext() == null) {
                Logger.logMessage("PreferenceHelper","PreferenceName or context is null");
                return null;
            }
            return AppContextHolder.getContext()
                    .getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        } catch (Throwable th) {
            Logger.logError("PreferenceHelper","Get gaid error",th);
        }
        return null;
    }

    /**
     * Builds the per-app file name by prefixing the app id, e.g. an id of 123 gives "miadsdk_123".
     */
    public static String getDefaultPreferenceName() {
        return "miadsdk_" + MiAdManager.getAppId();
    }

    /**
     * 清空SharedPreferences文件。
     *
     */
    public void clear() {
        // With no editor nothing happens; otherwise removal of every key is applied
        // asynchronously.
        SharedPreferences.Editor editor = getEditor();
        if (editor != null) {
            editor.clear();
            editor.apply();
        }
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getEditor();
        if (editor != null) {
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    /**
     * False comes back both when the key is absent and when the preferences are unavailable, so
     * false alone doesn't prove the key is missing.
     */
    public boolean contains(String key) {
        boolean contains = false;
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            contains = preferences.contains(key);
        }
        return contains;
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = getEditor();
        if (editor != null) {
            editor.putInt(key, value);
            editor.apply();
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        boolean value = defaultValue;
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            // The platform getBoolean throws ClassCastException if this key holds another type,
            // and nothing here catches it.
            value = preferences.getBoolean(key, defaultValue);
        }
        return value;
    }

    public int getInt(String key, int defaultValue) {
        int value = defaultValue;
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            value = preferences.getInt(key, defaultValue);
        }
        return value;
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = getEditor();
        if (editor != null) {
            editor.putLong(key, value);
            editor.apply();
        }
    }

    public long getLong(String key, long defaultValue) {
        long value = defaultValue;
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            value = preferences.getLong(key, defaultValue);
        }
        return value;
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = getEditor();
        if (editor != null) {
            editor.putString(key, value);
            editor.apply();
        }
    }

    public String getString(String key, String defaultValue) {
        String value = defaultValue;
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            value = preferences.getString(key, defaultValue);
        }
        return value;
    }

}
