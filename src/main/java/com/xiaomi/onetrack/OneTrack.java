/*
 * Public entry point of the analytics SDK. createInstance wraps a backend built on the application
 * context, and track passes each event name and its parameters to that backend unchanged. The
 * debug flag is static, so all instances in the process share it.
 */
package com.xiaomi.onetrack;

import android.content.Context;

import com.xiaomi.onetrack.api.OneTrackImpl;

import java.util.Map;

/** An app's handle to the analytics SDK: tracks named events with their parameters. */
public class OneTrack {
    public enum Mode { APP, PLUGIN, SDK }

    private static volatile boolean debugMode;
    private final OneTrackImpl impl;

    private OneTrack(Context context, Configuration configuration) {
        // Only the application context is passed on, so the instance never holds the caller's
        // Activity.
        impl = new OneTrackImpl(context.getApplicationContext(), configuration);
    }

    public static OneTrack createInstance(Context context, Configuration configuration) {
        return new OneTrack(context, configuration);
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public void track(String eventName, Map<String, ?> params) {
        impl.track(eventName, params);
    }
}
