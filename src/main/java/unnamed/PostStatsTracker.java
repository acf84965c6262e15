/*
 * Builds post events as TrackParams maps and hands them to RefEventTracker.track without a page
 * ref, so the logged line carries no ref, refs or chain. All members are static, and the private
 * constructor keeps the class from being created.
 */
package unnamed;

/** Reports post views, likes and whether a post page loaded. */
public final class PostStatsTracker {
    private PostStatsTracker() {
    }

    /**
     * The outcome is recorded as the single ok parameter.
     */
    public static void trackLoadResult(boolean ok) {
        RefEventTracker.track("POST_LOAD", null, TrackParams.create().add("ok", ok));
    }

    public static void trackPostView(String gameName, String a, String b, String c, String d, String postId, String title, String e, boolean onlyVideo) {
        RefEventTracker.track("POST_VIEW", null, TrackParams.create().add("game", gameName).add("postId", postId).add("title", title).add("onlyVideo", onlyVideo));
    }

    /** A post card came into view (empty strings where the card has no such field). */
    public static void reportExposure(String gameName, String packageName, String category, String a, String b, String docId,
                                      String reviewId, String title, String site, boolean isAds) {
        // Passes -1 as the position, so exposures reported without one are recorded with pos=-1.
        reportExposure(gameName, packageName, category, a, b, docId, reviewId, title, site, isAds, -1);
    }

    public static void reportExposure(String gameName, String packageName, String category, String a, String b, String docId,
                                      String reviewId, String title, String site, boolean isAds, int pos) {
        // The position is appended last, after the card's identifying fields and its ads flag.
        RefEventTracker.track("POST_EXPOSURE", null, TrackParams.create().add("game", gameName).add("package", packageName)
                .add("docId", docId).add("reviewId", reviewId).add("title", title).add("site", site).add("ads", isAds).add("pos", pos));
    }

    /**
     * A like is recorded by review id and title alone.
     */
    public static void trackLike(String reviewId, String title) {
        RefEventTracker.track("POST_LIKE", null, TrackParams.create().add("reviewId", reviewId).add("title", title));
    }
}
