package com.xiaomi.miglobaladsdk.internal.nativemanager;

/** What the dynamic-floor logic needs of a manager. */
interface AdLoadManager {
    /** Marks the DSP as floored: it waits for a bid floor and is not loaded in the waterfall. */
    void setFloorPrice(String requestId);

    void reportDspFailed(String requestId, boolean timeout, String message);
}
