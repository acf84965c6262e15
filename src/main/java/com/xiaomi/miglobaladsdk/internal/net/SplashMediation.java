package com.xiaomi.miglobaladsdk.internal.net;

import android.content.Context;

import com.xiaomi.miglobaladsdk.internal.config.AdConfigManager;

/** Whether app-open ads go through mediation: on unless the config's extras turn it off. */
public final class SplashMediation {
    private SplashMediation() {
    }

    public static boolean isMediationSplash(Context context) {
        return !"0".equals(AdConfigManager.getInstance().getConfigValue("mediationSplash"));
    }
}
