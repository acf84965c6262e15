package com.xiaomi.miglobaladsdk.internal.setting;

import com.xiaomi.miglobaladsdk.internal.net.GuUtils;

/** Experiments bucket a device by its "gu" id, so it is made at init, before the first request. */
public final class ExperimentInitializer {
    private ExperimentInitializer() {
    }

    public static void init() {
        GuUtils.initGu();
    }
}
