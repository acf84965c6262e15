package unnamed;

/** Page views of the older screens, kept with the other events of RefEventTracker. */
public final class Analytics {
    private Analytics() {
    }

    public static void trackPageView(String page) {
        RefEventTracker.trackEvent("page_view_" + page);
    }

    public static void trackPage(String page) {
        trackPageView(page);
    }

    /** A pull-to-refresh on a list page. */
    public static void trackRefresh(String page) {
        RefEventTracker.trackEvent("refresh_" + page);
    }

    /** The message button; hasUnread "1" when it showed a count. */
    public static void trackMessageClick(String hasUnread) {
        RefEventTracker.trackEvent("message_click_" + hasUnread);
    }

    /** The banner above the feed was tapped. */
    public static void trackClick() {
        RefEventTracker.trackEvent("feature_header_click");
    }

    /** The home feed's header was seen; answers true once recorded. */
    public static boolean reportFeatureHeaderExposure() {
        RefEventTracker.trackEvent("exposure_feature_header");
        return true;
    }
}
