package unnamed;

/** Page views of the older screens, kept with the other events of EventTracker2. */
public final class Analytics {
    private Analytics() {
    }

    public static void trackPageView(String page) {
        EventTracker2.trackEvent("page_view_" + page);
    }

    public static void trackPage(String page) {
        trackPageView(page);
    }

    /** A pull-to-refresh on a list page. */
    public static void trackRefresh(String page) {
        EventTracker2.trackEvent("refresh_" + page);
    }

    /** The message button; hasUnread "1" when it showed a count. */
    public static void trackMessageClick(String hasUnread) {
        EventTracker2.trackEvent("message_click_" + hasUnread);
    }

    /** The banner above the feed was tapped. */
    public static void trackClick() {
        EventTracker2.trackEvent("feature_header_click");
    }

    /** The home feed's header was seen; answers true once recorded. */
    public static boolean reportFeatureHeaderExposure() {
        EventTracker2.trackEvent("exposure_feature_header");
        return true;
    }
}
