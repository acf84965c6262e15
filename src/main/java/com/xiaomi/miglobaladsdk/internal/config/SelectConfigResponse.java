/*
 * Parses select configuration JSON: createFromJson fills two string lists from the selectLogKey
 * and selectDsp arrays, and extractConfigApp returns the app value of the first config entry whose
 * ct is "3". Errors are swallowed or logged, never thrown.
 */
package com.xiaomi.miglobaladsdk.internal.config;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.fenririx.Logger;

class SelectConfigResponse {
    private final List<String> selectLogKeys = new ArrayList<>();
    private final List<String> selectDsps = new ArrayList<>();

    List getSelectLogKeys() {
        return selectLogKeys;
    }

    List getSelectDsps() {
        return selectDsps;
    }

    /**
     * Returns at the first ct "3" match; an empty or unparseable string, or an element that throws
     * before any match, yields "".
     */
    static String extractConfigApp(String configStr) {
        try {
            JSONArray jsonArray = new JSONArray(configStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject configObj = jsonArray.getJSONObject(i);
                if ("3".equals(configObj.getString("ct"))) {
                    return configObj.getString("app");
                }
            }
        } catch (Exception e) {
            // ignore...
        }
        return "";
    }

    static SelectConfigResponse createFromJson(String configStr) {
        if (TextUtils.isEmpty(configStr)) {
            return null;
        }

        SelectConfigResponse instance = null;
        try {
            instance = new SelectConfigResponse();

            // Both arrays are fetched before either list is filled, so if selectDsp is missing,
            // selectLogKeys also stays empty; the instance is still returned.
            JSONObject configJson = new JSONObject(configStr);
            JSONArray selectLogKeys = configJson.getJSONArray("selectLogKey");
            JSONArray selectDsps = configJson.getJSONArray("selectDsp");

            fillList(instance.selectLogKeys, selectLogKeys);
            fillList(instance.selectDsps, selectDsps);
        } catch (Exception e) {
            Logger.error("ConfigResponse", "ConfigResponse create error", e);
        }
        return instance;
    }

    private static void fillList(List list, JSONArray jsonArray) {
        if (list == null) {
            return;
        }

        if (jsonArray == null) {
            return;
        }

        // Replaces earlier contents and drops empty entries; an exception mid-loop keeps the
        // entries added so far.
        list.clear();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                String logKey = jsonArray.optString(i);
                if (!TextUtils.isEmpty(logKey)) {
                    list.add(logKey);
                }
            }
        } catch (Exception e) {
            // ignore...
        }
    }
}
