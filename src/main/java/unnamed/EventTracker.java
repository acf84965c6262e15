package unnamed;

/** Events about games and comments, sent through EventTracker2. */
public final class EventTracker {
    private EventTracker() {
    }

    public static void trackComment(String text, String event, int rating, GameInfo game) {
        TrackParams p = EventTracker2.itemParams(event, game);
        p.put("rating", rating);
        p.put("length", String.valueOf(text == null ? 0 : text.length()));
        EventTracker2.track("COMMENT", null, p);
    }

    /** An event with one parameter. */
    public static void track(String event, String key, String value) {
        EventTracker2.track(event, null, TrackParams.create().add(key, value));
    }

    public static void trackSupport(String content, String type) {
        EventTracker2.track("SUPPORT", null, TrackParams.create().add("type", type));
    }
}
