package unnamed;

/** The states the shared player reports, by index. */
public final class PlayerStates {
    public static final String[] NAMES = {"UNKNOWN", "UNSTARTED", "ENDED", "PLAYING", "PAUSED", "BUFFERING", "VIDEO_CUED"};

    private PlayerStates() {
    }
}
