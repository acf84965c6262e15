package common;

import com.fenririx.Logger;

/** The ads SDK's log calls: the app's Logger, with the SDK's own debug switch for debug lines. */
public final class AdLogger {
    private static volatile boolean debugEnabled;

    private AdLogger() {
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    /** Back to the app's own level: debug lines only in a debuggable build. */
    public static void refreshLogLevel() {
        debugEnabled = Logger.isDebug();
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Logger.debug(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        Logger.info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Logger.warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        Logger.error(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Logger.error(tag, msg, t);
    }
}
