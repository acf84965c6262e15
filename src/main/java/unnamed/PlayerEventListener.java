package unnamed;

/** What the shared player reports to the controls it plays for; states are PlayerStates indexes. */
public interface PlayerEventListener {
    void onReady();

    void onStateChange(int state);

    void onPlaybackQualityChange(int quality);

    void onPlaybackRateChange(int rate);

    void onError(int error);

    void onApiChange();

    void onCurrentSecond(float second);

    void onVideoDuration(float duration);

    void onVideoLoadedFraction(float fraction);

    void onVideoId(String videoId);
}
