package unnamed;

/** Reports when a guide (comment, install) is shown. */
public final class GuideEventLogger {
    private GuideEventLogger() {
    }

    public static void log(String guide) {
        EventTracker2.track("GUIDE_SHOW", null, TrackParams.create().add("guide", guide));
    }
}
