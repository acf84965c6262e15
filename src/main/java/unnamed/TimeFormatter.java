package unnamed;

import android.content.Context;
import android.text.format.DateUtils;

/** When something was posted: "5 minutes ago" within a week, else the date. */
public final class TimeFormatter {
    private TimeFormatter() {
    }

    public static String format(Context context, long timeMs) {
        long now = System.currentTimeMillis();
        if (now - timeMs < DateUtils.WEEK_IN_MILLIS) {
            return DateUtils.getRelativeTimeSpanString(timeMs, now, DateUtils.MINUTE_IN_MILLIS).toString();
        }
        return DateUtils.formatDateTime(context, timeMs, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }
}
