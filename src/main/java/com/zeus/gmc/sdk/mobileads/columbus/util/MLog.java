package com.zeus.gmc.sdk.mobileads.columbus.util;

import com.fenririx.Logger;

/** The Columbus SDK's log calls, on the app's Logger. */
public final class MLog {
    private MLog() {
    }

    public static void d(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger.error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Logger.error(tag, msg, t);
    }
}
