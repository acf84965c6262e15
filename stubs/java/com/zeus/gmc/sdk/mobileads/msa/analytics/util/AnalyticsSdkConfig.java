// Stand-in for the MSA analytics SDK's settings: keeps the debug flag.
package com.zeus.gmc.sdk.mobileads.msa.analytics.util;

public final class AnalyticsSdkConfig {
    private static volatile boolean debug;

    private AnalyticsSdkConfig() {
    }

    public static void setDebug(boolean on) {
        debug = on;
    }
}
