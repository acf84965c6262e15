package com.xiaomi.onetrack.util;

import android.text.TextUtils;

import mc.MiuiBuildFlags;

/** Which channel serves a region, and what kind of build the SDK runs on. */
public class OneTrackUtil {
    private static volatile String region;
    private static volatile boolean international;
    private static volatile boolean overrideRegion;

    public static void setRegion(String configRegion, boolean isInternational, boolean override) {
        region = configRegion;
        international = isInternational;
        overrideRegion = override;
    }

    /** Domestic builds use the OneTrack channel; international regions use PubSub. */
    public static boolean isOneTrackRegion(String newRegion) {
        String r = newRegion != null ? newRegion : region;
        return !international || TextUtils.isEmpty(r) || "CN".equalsIgnoreCase(r);
    }

    /** True on the vendor's own OS build, where the system analytics service runs. */
    public static boolean isSystemBuild() {
        return MiuiBuildFlags.IS_TYPE_A || MiuiBuildFlags.IS_TYPE_S;
    }

    public static boolean isOverrideMiuiRegionSetting() {
        return overrideRegion;
    }
}
