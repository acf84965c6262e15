package com.xiaomi.miglobaladsdk.internal.config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Style configs by tag id: the local ones from the app's default style document and the remote
 * ones from the style server, plus the tags the remote document disables.
 */
final class ConfigHelper {
    static final Store localConfig = new Store();
    static final Store remoteConfig = new Store();
    private static final Set<String> disabledTags = new HashSet<>();

    private ConfigHelper() {
    }

    /** Loads the app's default style document if that has not happened yet. */
    static void prepare() {
        StyleConfigManager.getInstance().loadDefault();
    }

    static synchronized boolean isTagDisabled(String tagId) {
        return disabledTags.contains(tagId);
    }

    /** Applies a remote style document: {"styleList": [{"tagid", ...}], "disableList": [tag ids]}. */
    static synchronized void applyRemote(JSONObject doc) {
        remoteConfig.configs.clear();
        remoteConfig.fill(doc);
        JSONArray disabled = doc.optJSONArray("disableList");
        disabledTags.clear();
        for (int i = 0; disabled != null && i < disabled.length(); i++) {
            disabledTags.add(disabled.optString(i));
        }
    }

    static final class Store {
        private final Map<String, String> configs = new ConcurrentHashMap<>();

        String read(String tagId, String def) {
            String config = tagId != null ? configs.get(tagId) : null;
            return config != null ? config : def;
        }

        void fill(JSONObject doc) {
            JSONArray list = doc.optJSONArray("styleList");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject style = list.optJSONObject(i);
                if (style != null) {
                    configs.put(style.optString("tagid"), style.toString());
                }
            }
        }
    }
}
