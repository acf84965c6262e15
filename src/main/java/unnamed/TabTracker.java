/*
 * Sends bottom-tab exposures and clicks and video-tab item exposures through RefEventTracker, each
 * under a fixed event name with a map of string fields.
 */
package unnamed;

import java.util.Map;

/** Events of the bottom tab bar and of the video tab's items. */
public final class TabTracker {
    private TabTracker() {
    }

    public static void trackExposure(String name, String pos) {
        // String.valueOf turns a null name into "null", because Map.of rejects null values; pos is
        // passed as is, so it must not be null.
        RefEventTracker.track("tab_exposure", null, Map.of("name", String.valueOf(name), "pos", pos));
    }

    public static void trackClick(String name, String pos) {
        RefEventTracker.track("tab_click", null, Map.of("name", String.valueOf(name), "pos", pos));
    }

    public static void reportExposure(String gameName, String packageName, String category, String videoId, String videoUrl, String pos) {
        RefEventTracker.track("video_exposure", null, Map.of("game", String.valueOf(gameName), "package", String.valueOf(packageName),
                "category", String.valueOf(category), "videoId", String.valueOf(videoId), "video", String.valueOf(videoUrl), "pos", pos));
    }
}
