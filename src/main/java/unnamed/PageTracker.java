package unnamed;

import android.os.SystemClock;

/** Times how long a page stays open and reports it when it closes. */
public final class PageTracker {
    private static long start;

    private PageTracker() {
    }

    public static void onPageStart() {
        start = SystemClock.elapsedRealtime();
    }

    public static void onPageEnd() {
        RefEventTracker.track("PAGE_DURATION", null, TrackParams.create().add("ms", SystemClock.elapsedRealtime() - start));
    }
}
