package unnamed;

/** Page views of the older screens, kept with the other events of EventTracker2. */
public final class Analytics {
    private Analytics() {
    }

    public static void trackPageView(String page) {
        EventTracker2.trackEvent("page_view_" + page);
    }

    /** The home feed's header was seen; answers true once recorded. */
    public static boolean reportFeatureHeaderExposure() {
        EventTracker2.trackEvent("exposure_feature_header");
        return true;
    }
}
