/*
 * Routes every logging call to android.util.Log through the private print method. The public names
 * differ only in the priority they pass, VERBOSE, DEBUG, INFO, WARN or ERROR, and the forms
 * without a tag log under "Logger". print never checks isDebug, so output is written whatever it
 * returns.
 */
package com.fenririx;

import android.util.Log;

import app.miui.AppContextHolder;

/**
 * The app's logging facade over android.util.Log. Each call takes a tag and the parts of the
 * message, which are joined; a Throwable part is logged with its stack trace.
 */
public final class Logger {
    private static final String TAG = "Logger";
    private static final Logger INSTANCE = new Logger();

    public static Logger getInstance() { return INSTANCE; }

    /** Debug output is on when the app is debuggable. */
    public static boolean isDebug() { return AppContextHolder.isDebug(); }
    /**
     * Both return the same value as isDebug.
     */
    public static boolean isDebugEnabled() { return isDebug(); }
    public static boolean isEnabled() { return isDebug(); }

    public static void v(String tag, Object... parts) { print(Log.VERBOSE, tag, parts); }
    public static void verbose(String tag, Object... parts) { print(Log.VERBOSE, tag, parts); }
    public static void d(String tag, Object... parts) { print(Log.DEBUG, tag, parts); }
    /**
     * A one-argument call binds here rather than to the varargs form, so the text is logged as the
     * message under "Logger", not used as a tag.
     */
    public static void debug(String msg) { print(Log.DEBUG, TAG, msg); }
    public static void debug(String tag, Object... parts) { print(Log.DEBUG, tag, parts); }
    public static void debugConcat(String tag, Object... parts) { print(Log.DEBUG, tag, parts); }
    public static void debugDetail(String tag, Object... parts) { print(Log.DEBUG, tag, parts); }
    public static void logDebug(String tag, Object... parts) { print(Log.DEBUG, tag, parts); }
    public static void log(String tag, Object... parts) { print(Log.DEBUG, tag, parts); }
    public static void logParts(String tag, Object... parts) { print(Log.DEBUG, tag, parts); }
    public static void i(String tag, Object... parts) { print(Log.INFO, tag, parts); }
    public static void info(String tag, Object... parts) { print(Log.INFO, tag, parts); }
    public static void logMessage(String tag, Object... parts) { print(Log.INFO, tag, parts); }
    public static void w(String tag, Object... parts) { print(Log.WARN, tag, parts); }
    public static void warn(String msg) { print(Log.WARN, TAG, msg); }
    public static void warn(String tag, Object... parts) { print(Log.WARN, tag, parts); }
    /**
     * Logs at WARN, not ERROR.
     */
    public static void fail(String tag, Object... parts) { print(Log.WARN, tag, parts); }
    public static void e(Throwable t) { print(Log.ERROR, TAG, t); }
    public static void e(String tag, Object... parts) { print(Log.ERROR, tag, parts); }
    public static void error(String msg) { print(Log.ERROR, TAG, msg); }
    public static void error(Throwable t) { print(Log.ERROR, TAG, t); }
    public static void error(String tag, Object... parts) { print(Log.ERROR, tag, parts); }
    public static void errorParts(String tag, Object... parts) { print(Log.ERROR, tag, parts); }
    public static void errorWithThrowable(String tag, Object... parts) { print(Log.ERROR, tag, parts); }
    public static void logErrors(String tag, Object... parts) { print(Log.ERROR, tag, parts); }
    public static void logError(Throwable t) { print(Log.ERROR, TAG, t); }
    public static void logError(String tag, Object... parts) { print(Log.ERROR, tag, parts); }
    public static void exception(Throwable t) { print(Log.ERROR, TAG, t); }
    public static void exception(String tag, Object... parts) { print(Log.ERROR, tag, parts); }
    public static void logException(Throwable t) { print(Log.ERROR, TAG, t); }
    public static void logException(String tag, Object... parts) { print(Log.ERROR, tag, parts); }
    public static void printThrowable(Throwable t) { print(Log.ERROR, TAG, t); }

    /**
     * Parts are appended with no separator. The first Throwable becomes a stack trace after a
     * newline, any later Throwable is appended as text, and an array part is flattened one level.
     * Example: d("Net", "code=", 200, ex) logs "code=200", a newline and ex's stack trace at DEBUG
     * under "Net".
     */
    private static void print(int priority, String tag, Object... parts) {
        StringBuilder sb = new StringBuilder();
        Throwable thrown = null;
        for (Object part : parts) {
            if (part instanceof Throwable && thrown == null) {
                thrown = (Throwable) part;
            } else if (part instanceof Object[]) {
                for (Object p : (Object[]) part) sb.append(p);
            } else {
                sb.append(part);
            }
        }
        if (thrown != null) sb.append(sb.length() > 0 ? "\n" : "").append(Log.getStackTraceString(thrown));
        // A null tag falls back to "Logger".
        Log.println(priority, tag == null ? TAG : tag, sb.toString());
    }
}
