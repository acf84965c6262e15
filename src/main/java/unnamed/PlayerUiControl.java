package unnamed;

/** The controls of an inline player: what the shared player asks of them and shows on them. */
public interface PlayerUiControl {
    String getTitle();

    /** The URL of the video these controls play. */
    String getInstanceKey();

    /** The second to start from. */
    int getCurrentProgress();

    void onPlayerStopped();

    /** Another player took the video: back to the cover. */
    void stopAndReset();

    void showLoading();

    void hideLoading();

    void showBuffering();

    void stopPlayback();

    void showControls();
}
