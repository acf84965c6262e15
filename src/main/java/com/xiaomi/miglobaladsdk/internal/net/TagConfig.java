package com.xiaomi.miglobaladsdk.internal.net;

import org.json.JSONArray;

import java.util.HashSet;
import java.util.Set;

/** Tag ids the app's own default style document disables: these render no ad at all. */
public final class TagConfig {
    private static final Set<String> disabled = new HashSet<>();

    private TagConfig() {
    }

    public static synchronized void setDisabled(JSONArray tags) {
        disabled.clear();
        for (int i = 0; tags != null && i < tags.length(); i++) {
            disabled.add(tags.optString(i));
        }
    }

    public static synchronized boolean isDisabled(String tagId) {
        return disabled.contains(tagId);
    }
}
