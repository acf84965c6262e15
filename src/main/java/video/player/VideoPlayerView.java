/*
 * Hosts a muted, looping ExoPlayer inside a StyledPlayerView with a cover image over it. It turns
 * the player's state changes into VideoPlayListener events, sent first to the shared
 * VideoPlayDispatcher and then to an optional per-view listener. setVideoData picks the source,
 * play() creates the player on demand and then loads or resumes it, pause() and stop() clear
 * play-when-ready, and release() emits destroy and frees the player. The public commands only set
 * request flags and playWhenReady; onPlayerStateChanged reads and clears those flags on the next
 * buffering or ready state and chooses the event. Events also toggle the window's keep-screen-on
 * flag and the cover's visibility.
 */
package video.player;

import android.app.Activity;
import android.content.Context;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.HandlerWrapper;
import com.mi.global.base.R;
import com.fenririx.exoplayer.VideoData;
import com.fenririx.Logger;

import java.lang.reflect.Field;

public class VideoPlayerView extends FrameLayout implements Player.Listener {
    /**
     * Current source; it is also stored as playerView's tag so that setVideoData can compare the
     * next URL against it.
     */
    protected VideoData videoData;
    protected StyledPlayerView playerView;
    protected ExoPlayer player;
    private Surface surface;
    private ImageView coverView;
    protected VideoPlayListener playListener;
    protected VideoPlayDispatcher globalListener;
    /**
     * Limits the init event to the first IDLE state. Only the ENDED branch clears it, so
     * releasePlayer alone does not re-arm it.
     */
    private boolean initialized;
    /**
     * Set on the first READY with playWhenReady and cleared by ENDED or releasePlayer. It decides
     * between the play event and the resume path, and between the buffering and load events.
     */
    private boolean playing;
    /**
     * True after a pause that did not come from stop(). stop() checks it to send a stop event
     * itself, because clearing playWhenReady again causes no new state change.
     */
    private boolean paused;
    private boolean interrupted;
    /**
     * Saved resume point, written by savePosition and consumed by the READY branch's seek; an
     * index of -1 means nothing is saved.
     */
    private int windowIndex;
    private long position;
    /**
     * Set when setVideoData receives a different URL, so the next play() reloads instead of
     * resuming the old item.
     */
    private boolean sourceChanged;

    /**
     * One-shot requests from stop() and play(); onPlayerStateChanged reads them on the next
     * BUFFERING or READY state and then clears them.
     */
    private boolean stopRequested;
    private boolean resumeRequested;

    /**
     * Null or empty URLs are ignored. setMediaItem replaces whatever item the player held, so an
     * existing player is reused for a new source; prepare starts loading and play sets
     * playWhenReady.
     */
    private void playUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (this.player == null) {
                this.createPlayer();
            }

            MediaItem mediaItem = MediaItem.fromUri(url);
            this.player.setMediaItem(mediaItem);
            // Player.REPEAT_MODE_ONE loops the item instead of letting it reach its natural end.
            this.player.setRepeatMode(Player.REPEAT_MODE_ONE);
            // Because the item loops, the player does not end by itself; the finish event comes
            // from stop() passing STATE_ENDED to onPlayerStateChanged.
            this.player.prepare();
            this.player.play();
        }
    }

    /**
     * Removing this view as a listener first keeps later player callbacks from reaching
     * onPlayerStateChanged. Both reflective cleanup helpers run before the field is nulled, since
     * removeMessages reads this.player. Clearing playing makes the next READY count as a fresh
     * start with a play event.
     */
    private void releasePlayer() {
        if (this.player != null) {
            this.player.removeListener(this);
            detachListeners(this.player);
            this.player.release();
            removeMessages();
            this.player = null;
        }

        if (this.playerView != null) {
            this.playerView.setPlayer(null);
        }

        this.playing = false;
    }

    // Clears pending messages of the player's internal playback thread via reflection.
    private void removeMessages() {
        // Fields are looked up with getDeclaredField on the concrete classes, so they must be
        // declared there and not inherited. Any failure, including a missing field or a bad cast,
        // is caught and logged, so release carries on. Passing null to removeCallbacksAndMessages
        // removes every pending callback and message, and this is done only while the thread is
        // alive.
        try {
            Field playerField = this.player.getClass().getDeclaredField("internalPlayer");
            playerField.setAccessible(true);
            Object internalPlayer = playerField.get(this.player);
            if (internalPlayer == null) {
                return;
            }

            Field threadField = internalPlayer.getClass().getDeclaredField("internalPlaybackThread");
            threadField.setAccessible(true);
            HandlerThread handlerThread = (HandlerThread)threadField.get(internalPlayer);
            Field handlerField = internalPlayer.getClass().getDeclaredField("handler");
            handlerField.setAccessible(true);
            HandlerWrapper handlerWrapper = (HandlerWrapper)handlerField.get(internalPlayer);
            if (handlerThread != null && handlerThread.isAlive() && handlerWrapper != null) {
                handlerWrapper.removeCallbacksAndMessages((Object)null);
                Logger.log("ExoPlayerView", "handlerWrapper.removeCallbacksAndMessages");
            }
        } catch (Throwable e) {
            Logger.log("ExoPlayerView", "removeAllMessage error : " + e);
        }

    }

    // Unregisters the analytics collector from the player's media source and bandwidth meter via reflection.
    private void detachListeners(Object player) {
        // getDeclaredField does not search superclasses, so the three fields must be declared on
        // the player's own class. Only missing-field, access and null-pointer errors are caught
        // and printed; other exceptions, such as a failed cast, propagate to releasePlayer.
        try {
            Class clazz = player.getClass();
            Field cFieldMeter = clazz.getDeclaredField("bandwidthMeter");
            cFieldMeter.setAccessible(true);
            BandwidthMeter bandwidthMeter = (BandwidthMeter)cFieldMeter.get(player);
            Field cFieldSource = clazz.getDeclaredField("mediaSource");
            cFieldSource.setAccessible(true);
            MediaSource mediaSource = (MediaSource)cFieldSource.get(player);
            Field cFieldCollector = clazz.getDeclaredField("analyticsCollector");
            cFieldCollector.setAccessible(true);
            AnalyticsCollector analyticsCollector = (AnalyticsCollector)cFieldCollector.get(player);
            if (mediaSource != null) {
                mediaSource.removeEventListener(analyticsCollector);
            }

            if (bandwidthMeter != null) {
                bandwidthMeter.removeEventListener(analyticsCollector);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Keeps the larger of the stored and current position, so a second save never moves the point
     * back. After resetPosition the stored value is negative, so the first save takes the current
     * position clamped at 0. For example, a stored 4000 ms with a current 2500 ms keeps 4000.
     */
    private void savePosition() {
        if (this.player != null) {
            this.windowIndex = this.player.getCurrentMediaItemIndex();
            if (this.position <= 0L) {
                this.position = Math.max(0L, this.player.getCurrentPosition());
            } else {
                this.position = Math.max(this.position, this.player.getCurrentPosition());
            }

        }
    }

    private boolean hasWindowIndex() {
        return windowIndex != -1;
    }

    /**
     * Any existing player is released first, so only one is attached. Volume 0 mutes playback,
     * playWhenReady true starts it once prepared, and the built-in controller is hidden.
     * playerView must already exist, so initView has to have run.
     */
    private void createPlayer() {
        this.releasePlayer();
        this.player = new ExoPlayer.Builder(this.getContext(), new DefaultRenderersFactory(this.getContext()), new DefaultMediaSourceFactory(this.getContext(), new DefaultExtractorsFactory()), new DefaultTrackSelector(this.getContext()), new DefaultLoadControl(), DefaultBandwidthMeter.getSingletonInstance(null), new DefaultAnalyticsCollector(Clock.DEFAULT)).build();
        this.player.setVolume(0.0F);
        this.playerView.setPlayer(this.player);
        this.player.addListener(this);
        this.player.setPlayWhenReady(true);
        this.playerView.setUseController(false);
    }

    /**
     * Clears keep-screen-on and reports the error to the dispatcher and then to the per-view
     * listener.
     */
    private void notifyVideoError() {
        this.setViewKeepScreenOn(false);
        this.globalListener.onVideoError();
        if (this.playListener != null) {
            this.playListener.onVideoError();
        }

    }

    /**
     * Needs the view's context to be an Activity. With any other context the cast fails, the
     * exception is swallowed and the window flag is left unchanged.
     */
    private void setViewKeepScreenOn(boolean value) {
        try {
            if (value) {
                ((Activity)this.getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                ((Activity)this.getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Only clears playWhenReady; the stop event and the paused flag follow when the player reports
     * READY with playWhenReady false. Does nothing before the player exists.
     */
    public void pause() {
        if (this.player != null) {
            this.player.setPlayWhenReady(false);
        }
    }

    /**
     * resumeRequested is set first so the next READY can seek to a saved point or emit resume. An
     * existing player with an unchanged source just resumes. With no player or a changed URL, the
     * current videoData is loaded from the start and sourceChanged is cleared. With neither a
     * player nor videoData nothing happens.
     */
    public void play() {
        resumeRequested = true;
        if (this.player != null && !sourceChanged) {
            this.player.setPlayWhenReady(true);
        } else if (this.videoData != null) {
            this.playUrl(this.videoData.getVideoUrl());
            sourceChanged = false;
        }
    }

    /**
     * stopRequested is set before playWhenReady changes, so the following BUFFERING or READY
     * callback treats the pause as a stop and leaves paused false. If playback is already paused,
     * no new transition will report it, so the stop event is sent here. The position is then
     * saved, and STATE_ENDED is fed to onPlayerStateChanged, which resets every flag and emits
     * finish if playback had started.
     */
    public void stop() {
        stopRequested = true;
        if (this.player != null) {
            this.player.setPlayWhenReady(false);
        }
        if (paused) {
            this.notifyVideoStop();
        }
        this.savePosition();
        this.onPlayerStateChanged(false, Player.STATE_ENDED);
    }

    /**
     * Reloads the current URL from the start through playUrl, whether or not it changed;
     * sourceChanged is left as it is.
     */
    public void replay() {
        if (this.videoData != null) {
            this.playUrl(this.videoData.getVideoUrl());
        }

    }

    /**
     * -1 marks no saved index for hasWindowIndex, and the negative position makes savePosition
     * treat the next save as the first.
     */
    public void resetPosition() {
        this.windowIndex = -1;
        this.position = -9223372036854775807L;
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    /**
     * The cover lives inside playerView's layout, so this returns null until initView has set
     * playerView.
     */
    public ImageView getCoverView() {
        View videoView = this.playerView;
        if (videoView != null) {
            return (ImageView)videoView.findViewById(R.id.d);
        }
        return null;
    }

    public VideoData getVideoData() {
        return this.videoData;
    }

    /**
     * Repeat calls are no-ops because the field is cleared after release.
     */
    public void releaseSurface() {
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }

    }

    /**
     * With attachToRoot true, inflate adds the layout to this view and returns this view itself. A
     * subclass may supply another layout, but it must contain the ids that initView looks up.
     */
    protected View inflateLayout() {
        return (View)LayoutInflater.from(getContext()).inflate(R.layout.b, this, true);
    }

    /**
     * coverView is resolved after playerView because getCoverView searches inside it.
     */
    protected void initView() {
        View view = this.inflateLayout();
        this.playerView = view.findViewById(R.id.g);
        // With RESIZE_MODE_ZOOM the video fills the view and is cropped.
        this.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        this.coverView = getCoverView();
    }

    /**
     * globalListener is set before initView runs. initView and inflateLayout can be overridden and
     * run from this constructor, so subclass overrides execute before the subclass's own fields
     * are initialized.
     */
    public VideoPlayerView(Context context) {
        super(context);
        this.globalListener = VideoPlayDispatcher.getInstance();
        this.initView();
    }

    /**
     * True only after playback has started and while it is neither paused nor interrupted.
     */
    public boolean isPlaying() {
        return this.playing && !this.paused && !this.interrupted;
    }

    /**
     * The error is printed and reported; playing, paused and interrupted keep their values.
     */
    @Override
    public void onPlayerError(PlaybackException error) {
        error.printStackTrace();
        this.setPlayerState(4);
        this.notifyVideoError();
    }

    /**
     * Called by the player on state changes and directly by stop() with STATE_ENDED; each branch
     * maps a state plus the current flags to at most one lifecycle event.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch(playbackState) {
            // Each IDLE shows the cover; init fires only on the first IDLE after creation or after
            // ENDED has reset initialized.
            case Player.STATE_IDLE:
                this.notifyVideoReady();
                if (!this.initialized) {
                    this.notifyVideoInit();
                    this.initialized = true;
                }
                break;
            // State 3 leaves the cover unchanged. A pending stop wins and is reported as a stop.
            // Otherwise, a player that already played is rebuffering, and one that has not is
            // loading for the first time.
            case Player.STATE_BUFFERING:
                this.setPlayerState(3);
                if (stopRequested) {
                    this.interrupted = true;
                    this.paused = false;
                    this.notifyVideoStop();
                } else if (this.playing) {
                    this.notifyVideoBuffering();
                } else {
                    this.notifyVideoLoad();
                }
                stopRequested = false;

                break;
            // On the first READY with playWhenReady, the play event fires and any saved point is
            // discarded. On a later READY after play(), a saved index triggers a seek to it and is
            // then cleared. The seek's own READY arrives with resumeRequested already cleared, so
            // no resume event follows it. Without a saved index, resume fires directly.
            case Player.STATE_READY:
                this.setPlayerState(0);
                if (playWhenReady) {
                    if (!this.playing) {
                        this.playing = true;
                        this.notifyVideoPlay();
                        this.resetPosition();
                    } else if (resumeRequested) {
                        if (this.hasWindowIndex()) {
                            this.player.seekTo(windowIndex, position);
                            this.resetPosition();
                        } else {
                            this.notifyVideoResume();
                        }
                    }

                    this.paused = false;
                    this.interrupted = false;
                } else {
                    this.interrupted = true;
                    this.notifyVideoStop();
                    this.paused = !stopRequested;
                }
                stopRequested = false;
                resumeRequested = false;

                break;
            // Handled only if playback had started, so a stop() before the first play emits
            // nothing here. Every flag is reset, including initialized, so the next IDLE emits
            // init again.
            case Player.STATE_ENDED:
                if (this.playing) {
                    this.initialized = false;
                    this.playing = false;
                    this.paused = false;
                    this.interrupted = false;
                    stopRequested = false;
                    resumeRequested = false;
                    this.setPlayerState(2);
                    this.notifyVideoFinish();
                }
        }

    }

    /**
     * Keeps the screen on while buffering but leaves the cover as it is.
     */
    protected void notifyVideoBuffering() {
        Logger.log("ExoPlayerView", "notifyVideoBuffering");
        this.setViewKeepScreenOn(true);
        this.globalListener.onVideoBuffering();
        if (this.playListener != null) {
            this.playListener.onVideoBuffering();
        }

    }

    /**
     * Emitted from release() before the listener is dropped; it lets the screen turn off and shows
     * the cover again.
     */
    protected void notifyVideoDestroy() {
        Logger.log("ExoPlayerView", "notifyVideoDestroy");

        this.setViewKeepScreenOn(false);
        this.globalListener.onVideoDestroy();
        if (this.playListener != null) {
            this.playListener.onVideoDestroy();
        }

        this.setPlayerState(5);
    }

    protected void notifyVideoFinish() {
        Logger.log("ExoPlayerView", "notifyVideoFinish");
        this.setViewKeepScreenOn(false);
        this.globalListener.onVideoComplete();
        if (this.playListener != null) {
            this.playListener.onVideoComplete();
        }
        this.setPlayerState(5);
    }

    /**
     * Only one per-view listener is held, and a new call replaces it. null is allowed because
     * every notify method checks for it.
     */
    public void setPlayListener(VideoPlayListener playListener) {
        this.playListener = playListener;
    }

    /**
     * Takes an AspectRatioFrameLayout resize mode and overrides the zoom mode set in initView.
     */
    public void setPlayViewStyle(int resizeMode) {
        this.playerView.setResizeMode(resizeMode);
    }

    // State 5 shows the cover image, state 0 hides it; other states leave it unchanged.
    public void setPlayerState(int state) {
        if (state == 5) {
            this.coverView.setVisibility(View.VISIBLE);
        } else if (state == 0) {
            this.coverView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * videoData must be non-null. The first call never marks a change because the tag is still
     * empty. After that, a different URL sets sourceChanged and an equal one leaves it as it was:
     * A, then B, then A keeps it true until play() clears it.
     */
    public void setVideoData(VideoData videoData) {
        if (playerView.getTag() != null) {
            if (!((VideoData)playerView.getTag()).getVideoUrl().equals(videoData.getVideoUrl())) {
                sourceChanged = true;
            }
        }
        this.videoData = videoData;
        playerView.setTag(videoData);
    }

    /**
     * Only shows the cover; no listener is told.
     */
    protected void notifyVideoReady() {
        Logger.log("ExoPlayerView", "notifyVideoDestroy");
        this.setPlayerState(5);
    }

    protected void notifyVideoInit() {
        Logger.log("ExoPlayerView", "notifyVideoInit");
        this.setViewKeepScreenOn(false);
        this.globalListener.onVideoInit();
        if (this.playListener != null) {
            this.playListener.onVideoInit();
        }

        this.setPlayerState(5);
    }

    /**
     * Unlike the other events, load changes neither the screen flag nor the cover.
     */
    protected void notifyVideoLoad() {
        Logger.log("ExoPlayerView", "notifyVideoLoad");
        this.globalListener.onVideoLoad();
        if (this.playListener != null) {
            this.playListener.onVideoLoad();
        }

    }

    /**
     * Play and resume both keep the screen on and hide the cover.
     */
    protected void notifyVideoPlay() {
        Logger.log("ExoPlayerView", "notifyVideoPlay");
        this.setViewKeepScreenOn(true);
        this.globalListener.onVideoPlay();
        if (this.playListener != null) {
            this.playListener.onVideoPlay();
        }
        this.setPlayerState(0);
    }

    protected void notifyVideoResume() {
        Logger.log("ExoPlayerView", "notifyVideoResume");
        this.setViewKeepScreenOn(true);
        this.globalListener.onVideoResume();
        if (this.playListener != null) {
            this.playListener.onVideoResume();
        }
        this.setPlayerState(0);
    }

    /**
     * Lets the screen turn off and shows the cover again.
     */
    protected void notifyVideoStop() {
        Logger.log("ExoPlayerView", "notifyVideoStop");
        this.setViewKeepScreenOn(false);
        this.globalListener.onVideoStop();
        if (this.playListener != null) {
            this.playListener.onVideoStop();
        }

        this.setPlayerState(5);
    }

    /**
     * The destroy event goes out while playListener is still set, and then the listener is dropped
     * so later callbacks do not reach it. Afterwards the player field is null, so play() builds a
     * new player.
     */
    public void release() {
        this.notifyVideoDestroy();
        this.playListener = null;
        this.resetPosition();
        this.releaseSurface();
        this.releasePlayer();
    }
}
