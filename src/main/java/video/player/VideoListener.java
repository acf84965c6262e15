/*
 * Declares the nine playback events that the player view and the dispatcher send, one method per
 * event.
 */
package video.player;

public interface VideoListener{
    public void onVideoInit();
    public void onVideoLoad();
    public void onVideoPlay();
    public void onVideoResume();
    public void onVideoBuffering();
    public void onVideoStop();
    public void onVideoComplete();
    public void onVideoDestroy();
    public void onVideoError();
}
