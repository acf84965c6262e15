/*
 * Holds millisecond durations as static ints, plus a day-boundary comparison built on them.
 */
package app.miui;

import java.util.Calendar;

public abstract class TimeUtils {
    public static int SECOND = 1000;
    public static int MINUTE;
    public static int HOUR;
    public static int HALF_DAY;
    public static int DAY;
    public static int WEEK;

    // True when the start of the day `dayOffset` days after baseTime is not later than targetTime
    public static boolean isBeforeOffsetDay(long baseTime, long targetTime, int dayOffset) {
        Calendar offsetDay = Calendar.getInstance();
        // DAY is 86,400,000 ms, so an offset of 2 moves baseTime two days ahead before the hour,
        // minute and second are zeroed.
        offsetDay.setTimeInMillis(baseTime + (long) dayOffset * DAY);
        offsetDay.set(Calendar.HOUR_OF_DAY, 0);
        offsetDay.set(Calendar.MINUTE, 0);
        offsetDay.set(Calendar.SECOND, 0);

        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(targetTime);
        return offsetDay.compareTo(target) <= 0;
    }

    static {
        // The static block runs after SECOND is assigned, so each value is in milliseconds, e.g.
        // HOUR = 3,600,000 and WEEK = 604,800,000.
        MINUTE = SECOND * 60;
        HOUR = MINUTE * 60;
        HALF_DAY = MINUTE * 720;
        DAY = MINUTE * 1440;
        WEEK = MINUTE * 10080;
    }
}
