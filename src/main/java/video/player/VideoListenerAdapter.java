/*
 * Gives empty bodies for every VideoListener event except onVideoPlay, which a concrete subclass
 * must still write, and adds four extra no-op hooks that subclasses may override.
 */
package video.player;

public abstract class VideoListenerAdapter implements VideoListener {

    @Override
    public void onVideoInit() {
    }

    @Override
    public void onVideoLoad() {
    }

    @Override
    public void onVideoResume() {
    }

    @Override
    public void onVideoBuffering() {
    }

    @Override
    public void onVideoStop() {
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onVideoDestroy() {
    }

    @Override
    public void onVideoError() {
    }


    /**
     * These extra hooks are not part of VideoListener, so the dispatcher never calls them.
     */
    public void onProgressChanged(long duration, double percent) {
    }

    public void onVideoPause() {
    }

    public void onMute(boolean mute) {
    }

    public void onRepeat(int mode) {
    }
}
