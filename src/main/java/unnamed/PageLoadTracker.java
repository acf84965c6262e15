package unnamed;

/** Reports pages that could not show their content. */
public final class PageLoadTracker {
    private PageLoadTracker() {
    }

    public static void track(String page) {
        EventTracker2.track("PAGE_MISSING", null, TrackParams.create().add("page", page));
    }

    public static void reportArgumentError() {
        EventTracker2.trackEvent("page_argument_error");
    }
}
