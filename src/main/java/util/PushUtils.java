/*
 * Two helpers for the push module: a sampling check on message data, and an activity start that
 * logs the failure and returns false instead of throwing.
 */
package util;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

public class PushUtils {
    public static final boolean DEBUG = false;

    /** Messages are tracked unless the sampling marks them out ("sampling_hit" = "0"). */
    public static boolean needReport(Context context, Map<String, String> data) {
        // A missing key counts as tracked.
        return !"0".equals(data.get("sampling_hit"));
    }

    public static boolean startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            PushLog.debug("start activity failed: " + e);
            return false;
        }
    }
}
