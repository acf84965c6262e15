/*
 * Holds process-wide ad settings in one shared instance: the package name read from a Context, a
 * main-process-only flag, named boolean defaults and a readiness flag. Every method locks the
 * instance, so writes from different threads are serialized.
 */
package com.xiaomi.miglobaladsdk.internal.config;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Which processes may use ads, the app's default switches, and whether this process is ready. */
public final class ProcessConfig {
    private static final ProcessConfig INSTANCE = new ProcessConfig();
    private final Map<String, Boolean> defaults = new HashMap<>();
    private boolean onlyMainProcess;
    private boolean processReady;
    private String packageName;

    public static ProcessConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        packageName = context.getPackageName();
    }

    public synchronized void enableOnlyMainProcess() {
        onlyMainProcess = true;
    }

    public synchronized void disableOnlyMainProcess() {
        onlyMainProcess = false;
    }

    public synchronized void setDefault(String key, boolean value) {
        // A repeated key replaces its earlier value.
        defaults.put(key, value);
    }

    public synchronized void setProcessReady(boolean ready) {
        processReady = ready;
    }

    /**
     * The package name set by init is kept; only the defaults and both flags go back to empty and
     * false.
     */
    public synchronized void reset() {
        defaults.clear();
        onlyMainProcess = false;
        processReady = false;
    }
}
