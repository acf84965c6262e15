package util;

import android.app.Application;

/**
 * The push module's report point for message and click events. The tree names no push backend,
 * so the events go to the log.
 */
public class EventReporter {
    private static Application application;

    public static void init(Application app) {
        if (application == null) application = app;
    }

    public static void report(String type, String event, String cluster, String message) {
        PushLog.debug("report " + event + " type=" + type + " cluster=" + cluster + " " + message);
    }
}
