/*
 * A single ExoPlayer view shared by many sets of controls. requestFocus picks whose video plays.
 * attachController picks which controls get state, length and progress reports and whose seeks
 * reach the player. The view listens to its own playback events and turns each into a state number
 * for the attached controls. While it is active, it posts a progress report every 500 ms. The
 * focused and attached controls may differ, and pause answers to either one.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.fenririx.exoplayer.VideoData;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import video.player.ExoPlayerView;
import video.player.VideoListener;

/**
 * The one inline video player the older screens share: an ExoPlayer view that moves into the
 * player that plays. It plays the URL of the controls that asked last and reports its states
 * (PlayerStates indexes), length and position to the controls attached to it.
 */
public class SharedPlayer extends ExoPlayerView implements VideoListener {
    public final PlayerManager manager;
    public final PublishSubject<PlayerUiControl> focusing = PublishSubject.create();
    public final Runnable progressTask = this::reportProgress;
    public PlayerUiControl focused;
    public PlayerUiControl attached;
    public long lastAttachTime;
    public int startSecond;
    public boolean muted = true;

    public SharedPlayer(Context context, PlayerManager manager) {
        super(context);
        this.manager = manager;
        setPlayListener(this);
    }

    public Observable<PlayerUiControl> getFocusingPlayerControlObservable() {
        return focusing;
    }

    /** These controls play now: their video is loaded (from their last second) and started. */
    public void requestFocus(PlayerUiControl controls) {
        focused = controls;
        focusing.onNext(controls);
        String url = ExposureHelper.extractUrl(controls.getInstanceKey());
        if (TextUtils.isEmpty(url)) return;
        // A new video loads only when the URL changes. For the same URL, playback simply resumes
        // from where it is.
        if (videoData == null || !url.equals(videoData.getVideoUrl())) {
            VideoData data = new VideoData();
            data.setVideoUrl(url);
            setVideoData(data);
            // The start second is stored here and applied in onVideoPlay, once the new video
            // starts.
            startSecond = controls.getCurrentProgress();
        }
        resume();
    }

    /** From now on these controls get the reports, and seek the player. */
    public void attachController(PlayerUiControl controls) {
        attached = controls;
        lastAttachTime = System.currentTimeMillis();
        // The manager routes the controls' seek requests to seekTo.
        manager.bind(controls, this::seekTo);
        // When the player is already active, new controls get state 3 at once, the same state that
        // play and resume report.
        if (isActive()) report(3);
    }

    public boolean isControlling(PlayerUiControl controls) {
        return controls != null && controls == attached;
    }

    public void removeListener(PlayerEventListener listener) {
        // Only the attached controls are unbound; any other listener is ignored.
        if (listener == attached) {
            manager.unbind(attached);
            attached = null;
        }
    }

    public void pause(PlayerUiControl controls) {
        if (controls == focused || controls == attached) pause();
    }

    public void mute() {
        muted = true;
        if (player != null) player.setVolume(0);
    }

    public void unMute() {
        muted = false;
        if (player != null) player.setVolume(1);
    }

    public void seekTo(int second) {
        // Controls give seconds and the player takes milliseconds, so 12 becomes 12000.
        if (player != null) player.seekTo(second * 1000L);
    }

    void report(int state) {
        if (attached instanceof PlayerEventListener) ((PlayerEventListener) attached).onStateChange(state);
    }

    void reportProgress() {
        // Removing the pending task first keeps a single progress loop, even when both play and
        // resume start one.
        removeCallbacks(progressTask);
        if (player == null || !(attached instanceof PlayerEventListener)) return;
        PlayerEventListener listener = (PlayerEventListener) attached;
        listener.onCurrentSecond(player.getCurrentPosition() / 1000f);
        listener.onVideoLoadedFraction(player.getBufferedPercentage() / 100f);
        // The task reposts itself every 500 ms while the player is active. Once the player is
        // inactive the loop stops until the next play or resume.
        if (isActive()) postDelayed(progressTask, 500);
    }

    @Override
    public void onVideoInit() {
        report(1);
    }

    @Override
    public void onVideoLoad() {
        report(5);
    }

    @Override
    public void onVideoPlay() {
        // Applies the mute state chosen earlier, because mute and unMute only touch a player that
        // already exists.
        player.setVolume(muted ? 0 : 1);
        if (startSecond > 0) seekTo(startSecond);
        // Cleared so that a later play of the same video does not jump back to this second.
        startSecond = 0;
        if (attached instanceof PlayerEventListener && player.getDuration() > 0) {
            ((PlayerEventListener) attached).onVideoDuration(player.getDuration() / 1000f);
        }
        report(3);
        reportProgress();
    }

    @Override
    public void onVideoResume() {
        report(3);
        reportProgress();
    }

    @Override
    public void onVideoBuffering() {
        report(5);
    }

    @Override
    public void onVideoStop() {
        report(4);
    }

    @Override
    public void onVideoComplete() {
        report(2);
    }

    @Override
    public void onVideoDestroy() {
        report(0);
    }

    @Override
    public void onVideoError() {
        // An error reaches onError with 0 only for PlayerEventListener controls, but any attached
        // controls are told the player stopped.
        if (attached instanceof PlayerEventListener) ((PlayerEventListener) attached).onError(0);
        if (attached != null) attached.onPlayerStopped();
    }
}
