/*
 * Loads retry intervals for config requests. The constructor finds the config entry with ct "5"
 * and caches its app string in preferences; when no entry is found it falls back to the cached
 * string. It then reads configRetryInterval from that string. That value is a comma-separated list
 * of integers that replaces the contents of the shared DEFAULT_INTERVALS list, which getIntervals
 * returns.
 */
package com.xiaomi.miglobaladsdk.internal.config;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.xiaomi.miglobaladsdk.internal.net.PreferenceHelper;
import com.fenririx.Logger;

public class SettingsConfigResponse {
    /**
     * Mutable despite the name: it starts as 30, 60, 180 and afterwards holds whatever the latest
     * parse wrote.
     */
    public static final List<Integer> DEFAULT_INTERVALS = new ArrayList<>(Arrays.asList(30, 60, 180));
    private final String logTag = "SettingsConfigResponse";

    private final String configType = "5";
    private final String preferenceKey = "miadsdk_config_settings";
    private PreferenceHelper preferences = new PreferenceHelper(PreferenceHelper.getDefaultPreferenceName());
    // Shares the static default list, so parsed intervals replace the defaults
    private final List<Integer> intervals = DEFAULT_INTERVALS;
    private final String retryIntervalKey = "configRetryInterval";

    public SettingsConfigResponse(String configStr) {
        loadConfig(configStr);
    }

    private String readCachedConfig() {
        return preferences != null ? preferences.getString(preferenceKey, "") : "";
    }

    private void parseIntervals(String configStr) {
        if (TextUtils.isEmpty(configStr)) {
            return;
        }

        try {
            Logger.debug(logTag, "config intervalStr = " + configStr);

            // Parses in order after clearing, so a bad value keeps only the values before it: "30,
            // 60" leaves [30], because " 60" with a space fails Integer.parseInt.
            String[] values = configStr.split(",");
            synchronized (intervals) {
                intervals.clear();
                for (String s : values) {
                    int intValue = Integer.parseInt(s);
                    intervals.add(intValue);
                }
            }
        } catch (Exception e) {
            Logger.error(logTag, "setRetryInterval had error:", e);
        }
    }

    private void cacheConfig(String  configStr) {
        if (preferences != null) {
            preferences.putString(preferenceKey, configStr);
        }
    }

    /**
     * Returns the live shared list rather than a copy, so callers see later parses.
     */
    public List<Integer> getIntervals() {
        return intervals;
    }

    /**
     * A found entry always overwrites the cache, even if its JSON later fails to parse; only an
     * empty result from extractConfig falls back to the cache.
     */
    private void loadConfig(String configStr) {
        String parsedConfig = extractConfig(configStr);
        if (TextUtils.isEmpty(parsedConfig)) {
            parsedConfig = readCachedConfig();
            Logger.info(logTag, "get settings config from cache");
        } else {
            cacheConfig(parsedConfig);
        }

        if (TextUtils.isEmpty(parsedConfig)) {
            Logger.debug(logTag, "settings config is empty, return");
            return;
        }

        try {
            JSONObject cfgObj = new JSONObject(parsedConfig);
            // A missing key gives "", which parseIntervals ignores, leaving the current intervals
            // in place.
            String retryInterval = cfgObj.optString(retryIntervalKey, "");
            parseIntervals(retryInterval);
        } catch (Exception e) {
            Logger.error(logTag, "analytics settings config had error", e);
        }
    }

    private String extractConfig(String configStr) {
        if (TextUtils.isEmpty(configStr)) {
            return "";
        }

        try {
            JSONArray array = new JSONArray(configStr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                if (configType.equals(obj.getString("ct"))) {
                    return obj.getString("app");
                }
            }
        } catch (Exception e) {
            Logger.error(logTag, "get Settings Config had error", e);
        }

        return "";
    }
}
