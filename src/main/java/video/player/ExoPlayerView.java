/*
 * Wraps an ExoPlayer in a FrameLayout that plays one looping, muted video from a VideoData URL and
 * turns the player's state changes into VideoListener events. The constructor inflates the layout
 * and finds the styled player view and cover image. prepareAndPlay builds the player on first use
 * through initPlayer, and releasePlayer tears it down. Public calls resume, suspend, replay and
 * release drive the player, while onPlayerStateChanged reads shared flags (started, paused,
 * stopped, user-paused, resume-requested) plus a saved item index and position to choose which
 * event to send. Each event goes both to the process-wide dispatcher and to this view's own
 * listener, and most also show or hide the cover and toggle the window's keep-screen-on flag.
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

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.HandlerWrapper;
import com.fenririx.Logger;
import com.fenririx.exoplayer.VideoData;

import java.lang.reflect.Field;


public class ExoPlayerView extends FrameLayout implements Player.Listener {
    private static final String TAG = "ExoPlayerView";
    protected ExoPlayer player;
    protected StyledPlayerView playerView;
    protected VideoData videoData;
    protected VideoListener playListener;
    /**
     * Shared singleton: every ExoPlayerView sends its events to the same dispatcher, so the
     * dispatcher's listeners hear all views, while playListener hears only this one.
     */
    protected VideoEventDispatcher eventDispatcher = VideoEventDispatcher.getInstance();
    private Surface surface;
    /**
     * Set on the first READY with playWhenReady true and cleared on ENDED or in releasePlayer; it
     * chooses between load and buffering events and between play and resume.
     */
    private boolean playbackStarted;
    private boolean initNotified;
    /**
     * Set by resume and cleared by the next READY, which then seeks to the saved point or sends a
     * resume event.
     */
    private boolean resumeRequested;
    /**
     * Set when the player reaches READY without playWhenReady and the pause did not come through
     * suspend.
     */
    private boolean paused;
    private boolean stopped;
    /**
     * Marks a pause that came through suspend; the next BUFFERING or READY reads it and then
     * clears it.
     */
    private boolean userPaused;
    private ImageView coverView;
    /**
     * Set by setVideoData when the URL differs from the previous one, so resume prepares the new
     * URL instead of only unpausing.
     */
    private boolean dataChanged;
    /**
     * Saved playback point used after a resume; resetPosition sets these to C.TIME_UNSET and
     * C.INDEX_UNSET.
     */
    private long position;
    private int windowIndex;

    public ExoPlayerView(Context context) {
        super(context);
        // Runs from the constructor, so an override of inflateView or initView runs before the
        // subclass's own field initializers.
        initView();
    }

    private void prepareAndPlay(String url) {
        // A null or empty URL does nothing and leaves any current player untouched.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The player is created on first use; later calls reuse it and only swap the media item.
        if (player == null) {
            initPlayer();
        }
        MediaItem mediaSource = MediaItem.fromUri(url);
        player.setMediaItem(mediaSource);
        // Loops the single item rather than stopping at its end.
        player.setRepeatMode(Player.REPEAT_MODE_ONE);
        player.prepare();
        player.play();
    }

    private void releasePlayer() {
        if (player != null) {
            // Listeners are removed before release so events raised while the player shuts down do
            // not reach this view.
            player.removeListener(this);
            removeAnalyticsListeners(player);
            player.release();
            // Must run before player is set to null, because removeAllMessages reads the player
            // field.
            removeAllMessages();
            player = null;
        }
        if (playerView != null) {
            // Detaches the released player from the view so it no longer renders it.
            playerView.setPlayer(null);
        }
        playbackStarted = false;
    }

    // Clears pending messages on the player's internal playback handler via reflection.
    private void removeAllMessages() {
        // Reads private fields by name on the runtime classes; any failure, such as a missing
        // field or a wrong type, is caught as a Throwable and logged, and release carries on.
        try {
            Field field1 = player.getClass().getDeclaredField("internalPlayer");
            field1.setAccessible(true);
            Object internalPlayer = field1.get(player);
            if (internalPlayer != null) {
                Field field = internalPlayer.getClass().getDeclaredField("internalPlaybackThread");
                field.setAccessible(true);
                HandlerThread internalPlaybackThread = (HandlerThread) field.get(internalPlayer);

                Field handlerField = internalPlayer.getClass().getDeclaredField("handler");
                handlerField.setAccessible(true);
                HandlerWrapper handlerWrapper = (HandlerWrapper) handlerField.get(internalPlayer);
                // Messages are cleared only while the playback thread is still alive and the
                // handler was found.
                if (internalPlaybackThread != null && internalPlaybackThread.isAlive() && handlerWrapper != null) {
                    handlerWrapper.removeCallbacksAndMessages(null);
                    Logger.log(TAG, "handlerWrapper.removeCallbacksAndMessages");
                }
            }

        } catch (Throwable e) {
            Logger.log(TAG, "removeAllMessage error : " + e);
        }
    }

    // Detaches the analytics collector from the media source and bandwidth meter via reflection.
    private void removeAnalyticsListeners(Object player) {
        // Reads the bandwidth meter, media source and analytics collector fields by name, then
        // unregisters the collector from whichever of the first two is non-null.
        try {
            Field fi;
            Class<?> playerClass = player.getClass();
            fi = playerClass.getDeclaredField("bandwidthMeter");
            fi.setAccessible(true);
            BandwidthMeter bandwidthMeter = (BandwidthMeter) fi.get(player);
            fi = playerClass.getDeclaredField("mediaSource");
            fi.setAccessible(true);
            MediaSource mediaSource = (MediaSource) fi.get(player);
            fi = playerClass.getDeclaredField("analyticsCollector");
            fi.setAccessible(true);
            AnalyticsCollector analyticsCollector = (AnalyticsCollector) fi.get(player);
            if (mediaSource != null)
                mediaSource.removeEventListener(analyticsCollector);
            if (bandwidthMeter != null)
                bandwidthMeter.removeEventListener(analyticsCollector);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the furthest point seen: with 5000 ms saved and 3000 ms current, 5000 stays; when
     * nothing positive is saved (0 or C.TIME_UNSET), the current position is taken, floored at 0.
     */
    private void savePosition() {
        if (player == null) {
            return;
        }
        windowIndex = player.getCurrentMediaItemIndex();
        if (position <= 0) {
            position = Math.max(0, player.getCurrentPosition());
        } else {
            position = Math.max(position, player.getCurrentPosition());
        }
    }

    private boolean hasSavedWindow() {
        // The fields start at 0, so this is true until resetPosition has set the index to
        // C.INDEX_UNSET.
        return windowIndex != C.INDEX_UNSET;
    }

    private void initPlayer() {
        // Releasing first keeps at most one player per view, even when a player already exists.
        releasePlayer();
        DefaultRenderersFactory renderersFactory =
                new DefaultRenderersFactory(getContext());
        player = new ExoPlayer.Builder(getContext(), renderersFactory, new DefaultMediaSourceFactory(getContext(), new DefaultExtractorsFactory()
        ), new DefaultTrackSelector(getContext()), new DefaultLoadControl(), DefaultBandwidthMeter.getSingletonInstance(getContext()), new DefaultAnalyticsCollector(Clock.DEFAULT)).build();
        // Starts muted; nothing in this class unmutes it.
        player.setVolume(0);
        playerView.setPlayer(player);
        player.addListener(this);
        // Together with play() in prepareAndPlay, this starts playback as soon as the item is
        // ready.
        player.setPlayWhenReady(true);

        // Hides the built-in transport controls, so playback is controlled only through this
        // class's methods.
        playerView.setUseController(false);
    }

    private void notifyError() {
        setViewKeepScreenOn(false);
        eventDispatcher.onVideoError();
        if (playListener != null)
            playListener.onVideoError();
    }

    private void setViewKeepScreenOn(boolean isKeepOn) {
        try {
            // Casts the context to Activity; any exception, such as one from a non-Activity
            // context, is swallowed and the window flag is left as it was.
            if (isKeepOn) {
                ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (Exception e) {
        }
    }

    public void pause() {
        if (player != null) {
            // No flag is set here, so the following READY marks paused and sends a stop event.
            player.setPlayWhenReady(false);
        }
    }

    public void resume() {
        // Always marks the resume, so the next READY can seek to the saved point or send a resume
        // event.
        resumeRequested = true;
        // An existing player with unchanged data is simply unpaused; otherwise the current URL is
        // prepared again, creating the player if needed, and only that path clears dataChanged.
        if (player != null && !dataChanged) {
            player.setPlayWhenReady(true);
        } else {
            if (videoData != null) {
                prepareAndPlay(videoData.getVideoUrl());
                dataChanged = false;
            }
        }
    }

    public void suspend() {
        // Flags the pause as user-made, so the next READY leaves paused false and the next
        // BUFFERING sends a stop event.
        userPaused = true;
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        // A stop event is sent here only if the player had already paused on its own.
        if (paused) {
            notifyVideoStop();
        }
        // The position is saved before the synthetic ENDED below, which leaves the saved fields
        // alone; if playback had started, that ENDED also clears every flag, including the
        // userPaused set above, and sends a finish event.
        savePosition();
        // Treat a suspend like the end of playback so listeners are notified.
        onPlayerStateChanged(false, Player.STATE_ENDED);
    }

    public void replay() {
        // Prepares the current URL again, starting from the beginning of the item rather than from
        // any saved position.
        if (videoData == null) {
            return;
        }
        prepareAndPlay(videoData.getVideoUrl());
    }

    public ImageView getCoverView() {
        if (playerView != null) {
            // Finds the cover inside the player view's layout, so this returns null until initView
            // has set playerView.
            return playerView.findViewById(com.xiaomi.glgm.R.id.cover);
        }
        return null;
    }

    public VideoData getVideoData() {
        return videoData;
    }

    public void resetPosition() {
        // These sentinel values make hasSavedWindow false and let savePosition take the next
        // current position.
        windowIndex = C.INDEX_UNSET;
        position = C.TIME_UNSET;
    }

    public void releaseSurface() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    /**
     * Passing true attaches the layout to this view, and the call returns this view as the root.
     */
    protected View inflateView() {
        return LayoutInflater.from(getContext())
                .inflate(com.xiaomi.glgm.R.layout.view_exo_player, this, true);
    }

    protected void initView() {
        View rootView = inflateView();
        playerView = rootView.findViewById(com.xiaomi.glgm.R.id.player_view);
        // Zoom fills the view by cropping the video; setPlayViewStyle can change the mode later.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        // Stored for setPlayerState, which shows or hides the cover.
        coverView = getCoverView();
    }

    public boolean isActive() {
        // True only after the first playing READY, and only while no stop or pause has been
        // recorded.
        return playbackStarted && !paused && !stopped;
    }

    protected void notifyVideoBuffering() {
        Logger.log(TAG, "notifyVideoBuffering");
        setViewKeepScreenOn(true);
        eventDispatcher.onVideoBuffering();
        if (playListener != null)
            playListener.onVideoBuffering();
    }


    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlayerError(PlaybackException error) {
        error.printStackTrace();
        // Value 4 leaves the cover as it is, because setPlayerState changes it only for 0 and 5.
        setPlayerState(4);
        notifyError();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_IDLE:
                // IDLE always shows the cover; the init event is sent only once, until an ENDED
                // clears initNotified.
                notifyVideoIdle();
                if (!initNotified) {
                    notifyVideoInit();
                    initNotified = true;
                }
                break;
            case Player.STATE_BUFFERING:
                setPlayerState(3);
                // Buffering right after a suspend is reported as a stop; otherwise it is a load
                // event before the first play and a buffering event after it.
                if (userPaused) {
                    stopped = true;
                    paused = false;
                    notifyVideoStop();
                } else {
                    if (playbackStarted) {
                        notifyVideoBuffering();
                    } else {
                        notifyVideoLoad();
                    }
                }
                userPaused = false;
                break;
            case Player.STATE_READY:
                setPlayerState(0);
                if (playWhenReady) {
                    // The first playing READY sends the play event and drops any saved position.
                    if (!playbackStarted) {
                        playbackStarted = true;
                        notifyVideoPlay();
                        resetPosition();
                    } else {
                        if (resumeRequested) {
                            // After a resume, a saved point is sought and then cleared; any later
                            // READY from the seek finds resumeRequested already cleared, so this
                            // path sends no resume event.
                            if (hasSavedWindow()) {
                                player.seekTo(windowIndex, position);
                                resetPosition();
                            } else {
                                notifyVideoResume();
                            }
                        }
                    }
                    paused = false;
                    stopped = false;
                } else {
                    // Ready but not playing counts as stopped; paused is set only when the pause
                    // did not come through suspend.
                    stopped = true;
                    notifyVideoStop();
                    paused = !userPaused;
                }

                userPaused = false;
                resumeRequested = false;
                break;
            case Player.STATE_ENDED:
                // An ENDED before any play is ignored; otherwise every flag returns to its start
                // value, so the next playing READY counts as a first play.
                if (playbackStarted) {
                    initNotified = false;
                    playbackStarted = false;
                    paused = false;
                    stopped = false;
                    userPaused = false;
                    resumeRequested = false;
                    setPlayerState(2);
                    notifyVideoFinish();
                }
                break;
            default:
                break;
        }
    }

    protected void notifyVideoDestroy() {
        Logger.log(TAG, "notifyVideoDestroy");
        setViewKeepScreenOn(false);
        eventDispatcher.onVideoDestroy();
        if (playListener != null)
            playListener.onVideoDestroy();
        setPlayerState(5);
    }

    protected void notifyVideoFinish() {
        Logger.log(TAG, "notifyVideoFinish");
        setViewKeepScreenOn(false);
        eventDispatcher.onVideoComplete();
        if (playListener != null)
            playListener.onVideoComplete();
        setPlayerState(5);
    }

    public void setPlayListener(VideoListener playListener) {
        this.playListener = playListener;
    }

    public void setPlayViewStyle(int resizeMode) {
        playerView.setResizeMode(resizeMode);
    }

    public void setPlayerState(int state) {
        // 5 shows the cover, 0 hides it, and any other value leaves it unchanged; coverView must
        // already be set.
        if (state == 5) {
            coverView.setVisibility(View.VISIBLE);
        } else if (state == 0) {
            coverView.setVisibility(View.INVISIBLE);
        }
    }

    public void setVideoData(VideoData videoData) {
        // Compares against the previous VideoData kept in the view's tag; the first call and a
        // call with an equal URL leave dataChanged as it was.
        if (playerView.getTag() != null && !((VideoData) playerView.getTag()).getVideoUrl().equals(videoData.getVideoUrl())) {
            dataChanged = true;
        }
        this.videoData = videoData;
        // Stored as the tag so the next call can compare URLs.
        playerView.setTag(videoData);
    }

    protected void notifyVideoIdle() {
        Logger.log(TAG, "notifyVideoDestroy");
        setPlayerState(5);
    }


    protected void notifyVideoInit() {
        Logger.log(TAG, "notifyVideoInit");
        setViewKeepScreenOn(false);
        eventDispatcher.onVideoInit();
        if (playListener != null)
            playListener.onVideoInit();
        setPlayerState(5);
    }

    protected void notifyVideoLoad() {
        Logger.log(TAG, "notifyVideoLoad");
        eventDispatcher.onVideoLoad();
        if (playListener != null)
            playListener.onVideoLoad();
    }

    protected void notifyVideoPlay() {
        Logger.log(TAG, "notifyVideoPlay");
        setViewKeepScreenOn(true);
        eventDispatcher.onVideoPlay();
        if (playListener != null)
            playListener.onVideoPlay();
        setPlayerState(0);
    }

    protected void notifyVideoResume() {
        Logger.log(TAG, "notifyVideoResume");
        setViewKeepScreenOn(true);
        eventDispatcher.onVideoResume();
        if (playListener != null)
            playListener.onVideoResume();
        setPlayerState(0);
    }

    protected void notifyVideoStop() {
        Logger.log(TAG, "notifyVideoStop");
        setViewKeepScreenOn(false);
        eventDispatcher.onVideoStop();
        if (playListener != null)
            playListener.onVideoStop();
        setPlayerState(5);
    }

    public void release() {
        // Destroy is sent before playListener is cleared, so this view's listener still receives
        // it.
        notifyVideoDestroy();
        playListener = null;
        resetPosition();
        releaseSurface();
        // The player is released last; a later prepareAndPlay would build a new one.
        releasePlayer();
    }

}
