package unnamed;

/** Reports when a guide (comment, install) is shown. */
public final class GuideEventLogger {
    private GuideEventLogger() {
    }

    public static void log(String guide) {
        RefEventTracker.track("GUIDE_SHOW", null, TrackParams.create().add("guide", guide));
    }

    /** The user goes to write a comment on a game, from the given place. */
    public static void logAddComment(GameInfo game, String from) {
        RefEventTracker.track("ADD_COMMENT", null, RefEventTracker.itemParams(from, game));
    }
}
