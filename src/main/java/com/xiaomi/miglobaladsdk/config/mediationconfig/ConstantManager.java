package com.xiaomi.miglobaladsdk.config.mediationconfig;

import com.xiaomi.miglobaladsdk.internal.config.SettingsConfigResponse;

import java.util.List;

/** Staging switch and retry policy of the config requests. */
public final class ConstantManager {
    private static final ConstantManager INSTANCE = new ConstantManager();
    private volatile boolean useStaging;

    public static ConstantManager getInstace() {
        return INSTANCE;
    }

    public boolean issUseStaging() {
        return useStaging;
    }

    void setUseStaging(boolean useStaging) {
        this.useStaging = useStaging;
    }

    public int getMaxRetryCount() {
        return getRetryIntervalTimes().size();
    }

    /** Seconds to wait before each retry, from the settings config (ct 5). */
    public List<Integer> getRetryIntervalTimes() {
        return SettingsConfigResponse.DEFAULT_INTERVALS;
    }
}
