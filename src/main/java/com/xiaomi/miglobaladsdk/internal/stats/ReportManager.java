/*
 * Keeps a process-wide tally of events, counted per position and event code in one synchronized
 * singleton map.
 */
package com.xiaomi.miglobaladsdk.internal.stats;

import java.util.HashMap;
import java.util.Map;

/** Counts events (1 = impression) per ad position for this process. */
public final class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();
    private final Map<String, Integer> counts = new HashMap<>();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public synchronized void recordEvent(String positionId, int event) {
        // The key joins position and event code, so an impression at position "top" counts under
        // "top_1". A key seen for the first time starts at 1.
        String key = positionId + "_" + event;
        Integer n = counts.get(key);
        counts.put(key, n == null ? 1 : n + 1);
    }

}
