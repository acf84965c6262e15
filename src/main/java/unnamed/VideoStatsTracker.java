/*
 * Sends one VIDEO_EXPOSURE event through RefEventTracker with network, game, package, video, site
 * and ads as string fields. String.valueOf writes nulls as "null" and the ads flag as "true" or
 * "false".
 */
package unnamed;

/** Reports the videos of feed cards that came into view. */
public final class VideoStatsTracker {
    private VideoStatsTracker() {
    }

    public static void reportVideoExposure(String network, String gameName, String packageName, String category, String a,
                                           String video, String b, String c, String site, boolean isAds) {
        RefEventTracker.track("VIDEO_EXPOSURE", null, TrackParams.create().add("network", network).add("game", gameName)
                .add("package", packageName).add("video", video).add("site", site).add("ads", isAds));
    }
}
