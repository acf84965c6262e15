package unnamed;

/** Reports post views, likes and whether a post page loaded. */
public final class PostStatsTracker {
    private PostStatsTracker() {
    }

    public static void trackLoadResult(boolean ok) {
        EventTracker2.track("POST_LOAD", null, TrackParams.create().add("ok", ok));
    }

    public static void trackPostView(String gameName, String a, String b, String c, String d, String postId, String title, String e, boolean onlyVideo) {
        EventTracker2.track("POST_VIEW", null, TrackParams.create().add("game", gameName).add("postId", postId).add("title", title).add("onlyVideo", onlyVideo));
    }
}
