package unnamed;

/** Events about games and comments, sent through RefEventTracker. */
public final class EventTracker {
    private EventTracker() {
    }

    public static void trackComment(String text, String event, int rating, GameInfo game) {
        TrackParams p = RefEventTracker.itemParams(event, game);
        p.put("rating", rating);
        p.put("length", String.valueOf(text == null ? 0 : text.length()));
        RefEventTracker.track("COMMENT", null, p);
    }

    /** A game was made a favourite. */
    public static void trackFavorite(GameInfo game) {
        RefEventTracker.track("FAVORITE", null, RefEventTracker.itemParams("game_detail", game));
    }

    /** An event with one parameter. */
    public static void track(String event, String key, String value) {
        RefEventTracker.track(event, null, TrackParams.create().add(key, value));
    }

    public static void trackSupport(String content, String type) {
        RefEventTracker.track("SUPPORT", null, TrackParams.create().add("type", type));
    }

    /** A game row or card came into view; pos is its place in the list (-1: not given). */
    public static void reportExposure(GameInfo game, boolean homePage) {
        reportExposure(game, homePage, -1);
    }

    public static void reportExposure(GameInfo game, boolean homePage, int pos) {
        RefEventTracker.track("GAME_EXPOSURE", null, TrackParams.create().add("gameId", game.getGameId())
                .add("package", game.getPackageName()).add("home", homePage).add("pos", pos));
    }
}
