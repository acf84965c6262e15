package com.zeus.gmc.sdk.mobileads.columbus.common;

/** Whether the Columbus SDK reports under its staging config key. */
public final class SdkConfig {
    public static boolean USE_STAGING = false;

    private SdkConfig() {
    }
}
