/*
 * Parses log-event configuration from JSON strings. createFromJson reads the logEvents array and
 * the dislikeMA flag into a new instance. extractPubSubConfig picks the app object of a config
 * entry with ct "4" and pushes its pubsub_interval to PubSubManager. Parse errors are logged
 * rather than thrown.
 */
package com.xiaomi.miglobaladsdk.internal.config;

import android.text.TextUtils;

import com.zeus.gmc.sdk.mobileads.msa.analytics.pubsub.PubSubManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.fenririx.Logger;

import app.miui.AppContextHolder;

class LogEventsConfigResponse {
    private final List<String> logEvents = new ArrayList<>();
    private boolean dislikeMa = false;

    public boolean isDislikeMa() {
        return dislikeMa;
    }

    List getLogEvents() {
        return logEvents;
    }

    /**
     * Scans every element and keeps the last ct "4" match, so later entries override earlier ones;
     * any exception stops the scan and returns what str held then, for example "" if the first
     * element lacks ct.
     */
    static String extractPubSubConfig(String configStr) {
        if (TextUtils.isEmpty(configStr)) {
            return "";
        }
        String str = "";
        try {
            JSONArray jsonArray = new JSONArray(configStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject configObj = jsonArray.getJSONObject(i);
                if ("4".equals(configObj.getString("ct"))) {
                    JSONObject app = configObj.getJSONObject("app");
                    str = app.toString();
                    // Runs after str is set, so a match missing pubsub_interval still returns its
                    // app string while the upload interval stays unchanged.
                    PubSubManager.setUploadInterval(
                            AppContextHolder.getContext(),
                            app.getInt("pubsub_interval")
                    );
                }
            }
        } catch (Exception e) {
            Logger.error("LogEventsConfigResponse", "LogEventsConfigResponse getConfigString error",
                    e);
        }
        return str;
    }

    static LogEventsConfigResponse createFromJson(String configStr) {
        if (TextUtils.isEmpty(configStr)) {
            return null;
        }

        LogEventsConfigResponse instance = null;
        try {
            instance = new LogEventsConfigResponse();

            // Once configStr is non-empty an instance is returned even if parsing fails; because
            // logEvents is read before dislikeMA, a missing logEvents array leaves dislikeMa false
            // and the list empty.
            JSONObject configJson = new JSONObject(configStr);
            JSONArray  logEvents = configJson.getJSONArray("logEvents");
            instance.dislikeMa = configJson.optBoolean("dislikeMA", false);

            saveToList(instance.logEvents, logEvents);
        } catch (Exception e) {
            Logger.error("LogEventsConfigResponse", "LogEventsConfigResponse createFromConfigJson error",
                    e);
        }
        return instance;
    }

    private static void saveToList(List list, JSONArray jsonArray) {
        if (list == null) {
            Logger.info("LogEventsConfigResponse", "logEvent is null");
            return;
        }

        if (jsonArray == null) {
            Logger.info("LogEventsConfigResponse", "jsonArray is null");
            return;
        }

        // Clears before filling so the list holds only this array's entries; empty strings,
        // including the "" that optString gives for missing values, are skipped.
        list.clear();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                String logEvent = jsonArray.optString(i);
                if (!TextUtils.isEmpty(logEvent)) {
                    Logger.debug("LogEventsConfigResponse", "logEvent: "+ logEvent);
                    list.add(logEvent);
                }
            }
        } catch (Exception e) {
            Logger.error("LogEventsConfigResponse", "LogEventsConfigResponse saveToList error",
                    e);
        }
    }
}
