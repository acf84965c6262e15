package unnamed;

import com.raltarel.youtube.ui.DefaultPlayerUIController;

/** Reports a video played to its end, with what it is about. */
public class PlaybackReporter {
    /**
     * One shared reporter; getInstance returns this same object.
     */
    public static final PlaybackReporter INSTANCE = new PlaybackReporter();

    public static PlaybackReporter getInstance() {
        return INSTANCE;
    }

    public static VideoReportInfo keyOf(DefaultPlayerUIController controls) {
        // The report info comes from the player that the controller drives.
        return controls.getPlayer().getReportInfo();
    }

    public void report(VideoReportInfo info, Object item) {
        TrackParams p = TrackParams.create();
        // With null info the event is sent with no fields; each field is added as read from the
        // info.
        if (info != null) p.add("game", info.gameName).add("package", info.packageName).add("site", info.site).add("autoplay", info.autoplay);
        // The item's own tracking extras go with the event only when the item is a TrackExtra.
        RefEventTracker.track("VIDEO_END", null, p, item instanceof TrackExtra ? (TrackExtra) item : null);
    }
}
