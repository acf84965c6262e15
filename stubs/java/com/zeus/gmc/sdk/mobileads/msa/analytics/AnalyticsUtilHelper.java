// Stand-in for the vendor's MSA analytics SDK (not served by any registry): trackAction keeps each
// tracked event in memory, newest last, up to 500, instead of uploading it.
package com.zeus.gmc.sdk.mobileads.msa.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AnalyticsUtilHelper {
    private static final AnalyticsUtilHelper INSTANCE = new AnalyticsUtilHelper();
    private final List<Map<String, Object>> tracked = new ArrayList<>();

    public static AnalyticsUtilHelper getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized void trackAction(String configKey, String event, Map<String, ?> params) {
        Map<String, Object> record = new LinkedHashMap<>(params);
        record.put("configKey", configKey);
        record.put("event", event);
        tracked.add(record);
        if (tracked.size() > 500) {
            tracked.remove(0);
        }
    }

    /** The events tracked so far in this process. */
    public synchronized List<Map<String, Object>> getTrackedActions() {
        return new ArrayList<>(tracked);
    }
}
