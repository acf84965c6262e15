/*
 * Forwards log messages to the YXArtemisLogCallback held in logCallback, and drops them while it
 * is null.
 */
package app.util;

import com.netease.yunxin.artemis.Artemis.YXArtemisLogCallback;

public abstract class ArtemisLogger {
    public static YXArtemisLogCallback logCallback;

    public static void log(String message) {
        YXArtemisLogCallback callback = logCallback;
        if (callback != null) {
            callback.onLog(message);
        }

    }
}
