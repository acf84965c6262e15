package unnamed;

/** The page of an inline player, told when it starts and when it goes back to its cover. */
public interface PlaybackCallback {
    void onPlay();

    void onReset();
}
