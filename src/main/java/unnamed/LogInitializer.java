package unnamed;

import android.content.Context;

/** Gives the push and tracking modules the log sink they write to. */
public final class LogInitializer {
    public static LogCallback callback = new LogBridge();

    private LogInitializer() {
    }

    public static void init(Context context, LogCallback logCallback) {
        callback = logCallback;
    }
}
