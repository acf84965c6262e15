/*
 * Exposes the CrashMonitor singleton only through its CrashMonitorConfig interface.
 */
package app.crash;

public abstract class CrashMonitorHelper {

    public static CrashMonitorConfig getCrashMonitor() {
        return CrashMonitor.getInstance();
    }

}
