package com.xiaomi.miglobaladsdk.internal.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/** The SDK's debug mode: on for a debuggable app, or by the debug marker file or property. */
public final class DebugSwitch {
    public static volatile boolean enabled;

    private DebugSwitch() {
    }

    public static void init(Context context) {
        enabled |= (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
