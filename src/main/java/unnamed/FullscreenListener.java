package unnamed;

/** Controls that change their look when their player goes full screen and back. */
public interface FullscreenListener {
    void onEnterFullscreen();

    void onExitFullscreen();
}
