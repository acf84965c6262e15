package unnamed;

/** Reports pages that could not show their content. */
public final class PageLoadTracker {
    private PageLoadTracker() {
    }

    public static void track(String page) {
        RefEventTracker.track("PAGE_MISSING", null, TrackParams.create().add("page", page));
    }

    public static void reportArgumentError() {
        RefEventTracker.trackEvent("page_argument_error");
    }
}
