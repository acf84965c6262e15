package util;

import com.fenririx.Logger;

/** The push module's log lines, under one tag. */
public class PushLog {
    public static void debug(String msg) {
        Logger.debug("PushModule", msg);
    }
}
