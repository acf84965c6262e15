package unnamed;

/** What the user did with the update dialog; source: how it was shown (e.g. display_by_check). */
public final class UpdateTracker {
    private UpdateTracker() {
    }

    public static void trackCancel(String source) {
        EventTracker.track("UPDATE_CANCEL", "source", source);
    }

    public static void trackUpdateNow(String source) {
        EventTracker.track("UPDATE_NOW", "source", source);
    }
}
