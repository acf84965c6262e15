/*
 * Wraps a StyledPlayerView in a FrameLayout and runs an ExoPlayer-based player for one video URL
 * at a time, turning the player's state callbacks into lifecycle events. Callers set a VideoData,
 * then resumePlayback or replayVideo start playback through playUrl, which builds the player on
 * first use via initPlayer. pausePlayback, pauseVideo and destroyView pause playback or tear it
 * down. State changes arrive in j0 and errors in e0; both update shared boolean flags and fire
 * notify methods. Each notify method reports to the shared VideoEventNotifier and the optional
 * VideoPlayListener, sets the window's keep-screen-on flag, and shows or hides the shutter cover
 * image.
 */
package com.fenririx.exoplayer;

import android.app.Activity;
import android.content.Context;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.analytics.v1;
import com.google.android.exoplayer2.n3_2;
import com.google.android.exoplayer2.n_2;
import com.google.android.exoplayer2.s_2;
import com.google.android.exoplayer2.source.f0_2;
import com.google.android.exoplayer2.source.l_2;
import com.google.android.exoplayer2.t2_2;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.e;
import com.google.android.exoplayer2.upstream.u_2;
import com.google.android.exoplayer2.util.p_2;
import com.mi.global.base.R;
import com.fenririx.LogUtil;

import java.lang.reflect.Field;

/**
 * Implements the player listener interface so that j0 and e0 can be called back once initPlayer
 * hands this view to the player.
 */
public class PlayView extends FrameLayout implements n3_2.g_2 {
    private static final String TAG = "ExoPlayerView";
    protected StyledPlayerView playerView;
    protected s_2 player;
    protected VideoPlayListener playListener;
    protected VideoData videoData;
    /**
     * Singleton notifier. Most notify methods report to it before the optional playListener.
     */
    protected VideoEventNotifier eventNotifier = VideoEventNotifier.getInstance();
    /**
     * Lifecycle flags, set mainly in j0. started is set by the first ready-while-playing state;
     * paused and stopped by a ready state without playWhenReady; detached by pauseVideo; resumed
     * by resumePlayback, and cleared by the next ready state.
     */
    private boolean initialized, started, stopped, paused, detached, resumed;
    /**
     * A value of -1 means nothing is saved. The field starts at 0 until resetPosition runs, and
     * hasSavedPosition counts 0 as saved.
     */
    private int windowIndex;
    private long position;
    /**
     * Set by setVideoData when the URL differs from the one tagged on playerView. It makes
     * resumePlayback reload the video instead of only unpausing.
     */
    private boolean videoChanged;
    private Surface surface;
    private ImageView coverView;

    /**
     * All constructors call initView, which inflates the layout and locates the player view and
     * the cover.
     */
    public PlayView(@NonNull Context context) {
        super(context);
        initView();
    }

    public PlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PlayView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private boolean hasSavedPosition() {
        return windowIndex != -1;
    }

    private void playUrl(String url) {
        // Null or empty URLs are ignored and the player is left untouched.
        if (TextUtils.isEmpty(url)) return;
        // The player is built on first use and reused for later URLs.
        if (null == player) initPlayer();
        t2_2 mediaItem = t2_2.e(url);
        player.c1(mediaItem);
        player.k(1);
        player.h();
        player.play();
    }

    private void releasePlayer() {
        if (null != player) {
            player.d0(this);
            // detach the analytics collector before releasing the player
            detachAnalytics(player);
            // removeAllMessages reads fields of player by reflection, so it runs after release but
            // before player is set to null.
            player.release();
            removeAllMessages();
            player = null;
        }

        // The view is unbound even when no player existed, so it never keeps a released player.
        if (null != playerView)
            playerView.setPlayer(null);

        // Clearing started makes the next ready state count as a first start, which fires
        // notifyVideoPlay.
        started = false;
    }

    // Clears pending messages of the internal playback handler via reflection
    private void removeAllMessages() {
        try {
            // Follows player to internalPlayer, then to its internalPlaybackThread and handler, by
            // field name. A missing field throws, and the exception is caught and only logged.
            Field exoPlayerField = player.getClass().getDeclaredField("internalPlayer");
            exoPlayerField.setAccessible(true);
            Object exoPlayer = exoPlayerField.get(player);
            if (null == exoPlayer) {
                return;
            }

            Field internalPlaybackThreadField = exoPlayer.getClass().getDeclaredField("internalPlaybackThread");
            internalPlaybackThreadField.setAccessible(true);
            HandlerThread mplayerThread = (HandlerThread) internalPlaybackThreadField.get(exoPlayer);

            Field handlerField = exoPlayer.getClass().getDeclaredField("handler");
            handlerField.setAccessible(true);
            p_2 handlerWrapper =
                    (p_2) handlerField.get(exoPlayer);

            // The handler is touched only while its thread is still alive.
            if (null != mplayerThread
                    && mplayerThread.isAlive()
                    && null != handlerWrapper) {
                handlerWrapper.h(null);
                LogUtil.log(TAG, "handlerWrapper.removeCallbacksAndMessages");
            }
        } catch (Throwable e) {
            LogUtil.log(TAG, "removeAllMessage error : " + e);
        }
    }

    private void detachAnalytics(Object player) {
        try {
            // The three fields are read before any detach call, so if any field is missing nothing
            // is detached.
            Class<?> exoPlayerClazz = player.getClass();
            //分别获取里面的变量 下面的一个接一个 没找到直接结束, 全部使用才需要try catch
            Field bandwidthMeterField = exoPlayerClazz.getDeclaredField("bandwidthMeter");
            bandwidthMeterField.setAccessible(true);
            e bandwidthMeter = (e) bandwidthMeterField.get(player);

            Field mediaSourceField = exoPlayerClazz.getDeclaredField("mediaSource");
            mediaSourceField.setAccessible(true);
            f0_2 mediaSource = (f0_2) mediaSourceField.get(player);


            Field analyticsCollectorField = exoPlayerClazz.getDeclaredField("analyticsCollector");
            analyticsCollectorField.setAccessible(true);
            com.google.android.exoplayer2.analytics.a_2 analyticsCollector =
                    (com.google.android.exoplayer2.analytics.a_2) analyticsCollectorField.get(player);
            // Each object is detached from the same collector on its own, and a null one is
            // skipped.
            if (mediaSource != null) {
                mediaSource.o(analyticsCollector);
            }
            if (bandwidthMeter != null) {
                bandwidthMeter.d(analyticsCollector);
            }
        } catch (NoSuchFieldException | IllegalAccessException | NullPointerException e) {
            e.printStackTrace();
        }
    }


    /**
     * Keeps the furthest position seen. An unset or zero value takes the current position, floored
     * at 0; otherwise the larger of the two wins. For example, a saved 5000 with the player at
     * 3000 keeps 5000, and an unset value with the player at 3000 gives 3000.
     */
    private void savePosition() {
        if (null == player) return;

        windowIndex = player.R1();
        if (position <= 0) {
            position = Math.max(0, player.getCurrentPosition());
        } else {
            position = Math.max(position, player.getCurrentPosition());
        }
    }

    private void initPlayer() {
        // Releasing first means at most one player exists at a time.
        releasePlayer();
        player = new s_2.c_2(this.getContext(),
                new n_2(getContext()),
                new l_2(getContext(), new com.google.android.exoplayer2.extractor.h_2()),
                new com.google.android.exoplayer2.trackselection.l_2(getContext()),
                new com.google.android.exoplayer2.l_2(),
                u_2.n(null),
                new v1(com.google.android.exoplayer2.util.e.a))
                .w();
        player.i(0f);
        playerView.setPlayer(player);
        player.H1(this);
        player.t0(true);
        // Hides the built-in playback controls.
        playerView.setUseController(false);
    }

    private void handleVideoError() {
        setViewKeepScreenOn(false);
        eventNotifier.onVideoError();
        if (null != playListener) {
            playListener.onVideoError();
        }
    }

    private void setViewKeepScreenOn(boolean keepOn) {
        try {
            // Only an Activity context is cast here. Any other context makes the cast throw, the
            // exception is ignored, and the flag stays as it was.
            if (keepOn) {
                ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (Exception e) {

        }
    }


    /**
     * Reached from j0 when playback is ready again after resumePlayback and no position is saved.
     * It hides the cover.
     */
    protected void notifyVideoResume() {
        LogUtil.log(TAG, "notifyVideoResume");
        setViewKeepScreenOn(true);
        eventNotifier.onVideoResume();
        if (null != playListener) {
            playListener.onVideoResume();
        }
        setPlayerState(0);
    }

    protected void notifyVideoStop() {
        LogUtil.log(TAG, "notifyVideoStop");
        setViewKeepScreenOn(false);
        eventNotifier.onVideoStop();
        if (null != playListener) {
            playListener.onVideoStop();
        }
        setPlayerState(5);
    }


    /**
     * Listeners hear the destroy event first. The listener is then dropped so no later callback
     * reaches it, and only after that are the position, surface and player cleared.
     */
    public void destroyView() {
        notifyVideoDestroy();
        playListener = null;
        resetPosition();
        releaseSurface();
        releasePlayer();
    }


    public void releaseSurface() {
        // The field is null after release, so repeated calls do nothing.
        if (null != surface) {
            surface.release();
            surface = null;
        }
    }


    /**
     * Keeps the player and its position. resumePlayback undoes this with t0(true).
     */
    public void pausePlayback() {
        if (null != player) {
            player.t0(false);
        }
    }


    /**
     * Sets resumed so that the next ready state restores a saved position or reports a resume.
     * With no player, or after setVideoData has switched URL, the current VideoData is reloaded
     * from the start. videoChanged stays set if there is no VideoData.
     */
    public void resumePlayback() {
        resumed = true;
        if (null != player && !videoChanged) {
            player.t0(true);
        } else {
            if (null != videoData) {
                playUrl(videoData.getUrl());
                videoChanged = false;
            }

        }
    }

    public void pauseVideo() {
        // Tells the buffering and ready cases in j0 that pauseVideo caused this pause.
        detached = true;
        if (null != player) {
            player.t0(false);
        }
        if (stopped) {
            notifyVideoStop();
        }
        savePosition();
        // Runs the ended branch of j0 directly. If playback had started, every flag, including
        // detached, is cleared and notifyVideoFinish shows the cover; otherwise nothing changes.
        j0(false, 4);
    }

    public void replayVideo() {
        if (videoData == null) return;
        playUrl(videoData.getUrl());
    }

    protected View inflateView() {
        // Attaches the layout to this view. initView expects the layout to contain the
        // simple_exo_play_view id.
        return LayoutInflater
                .from(getContext())
                .inflate(R.layout.layout_game_video_play_view,
                        this,
                        true);
    }

    protected void initView() {
        playerView = inflateView().findViewById(R.id.simple_exo_play_view);
        // Zoom mode fills the view by cropping the video while keeping its aspect ratio.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        // The shutter view doubles as the cover image that setPlayerState shows and hides.
        coverView = getCoverView();
    }

    public boolean isPlaying() {
        // True only between a ready-and-playing state and the next pause, stop or end.
        return started && !stopped && !paused;
    }

    @Override
    public void e0(PlaybackException error) {
        error.printStackTrace();
        // State 4 leaves the cover as it is; handleVideoError reports the error.
        setPlayerState(4);
        handleVideoError();
    }

    public boolean isStopped() {
        return stopped;
    }

    public ImageView getCoverView() {
        // Returns null if playerView is not set; otherwise returns the exo_shutter child cast to
        // ImageView.
        View view = playerView;
        if (null != view) {
            view = playerView.findViewById(R.id.exo_shutter);
            return (ImageView) view;
        }
        return null;
    }

    public VideoData getVideoData() {
        return videoData;
    }

    // playback states: 1 idle, 2 buffering, 3 ready, 4 ended
    @Override
    public void j0(boolean playWhenReady, int playbackState) {
        // Idle shows the cover. The first idle after construction, or after an end, also fires
        // notifyVideoInit.
        switch (playbackState) {
            case 1:
                notifyVideoIdle();
                if (!initialized) {
                    notifyVideoInit();
                    initialized = true;
                }
                break;
            case 2:
                // A buffering state after pauseVideo becomes a paused stop. Buffering after the
                // first start is reported as buffering, and buffering before it as the initial
                // load.
                setPlayerState(3);
                if (detached) {
                    paused = true;
                    stopped = false;
                    notifyVideoStop();
                } else if (started) {
                    notifyVideoBuffering();
                } else {
                    notifyVideoLoad();
                }
                detached = false;
                break;

            // When ready and playing, the first occurrence fires play and clears any saved
            // position. After resumePlayback, a saved index and position are handed to player.a1
            // and cleared; otherwise a resume event fires. When ready but not playing, it is a
            // pause, marked stopped unless pauseVideo caused it.
            case 3:
                setPlayerState(0);
                if (playWhenReady) {
                    if (!started) {
                        started = true;
                        notifyVideoPlay();
                        resetPosition();
                    } else {
                        if (resumed) {
                            if (hasSavedPosition()) {
                                player.a1(windowIndex, position);
                                resetPosition();
                            } else {
                                notifyVideoResume();
                            }
                        }
                    }
                    stopped = false;
                    paused = false;
                } else {
                    paused = true;
                    notifyVideoStop();
                    stopped = !detached;
                }
                detached = false;
                resumed = false;
                break;

            // An end is reported only after a start. All flags return to their initial values, so
            // the next idle state fires init again.
            case 4:
                if (started) {
                    initialized = false;
                    started = false;
                    stopped = false;
                    paused = false;
                    detached = false;
                    resumed = false;
                    setPlayerState(2);
                    notifyVideoFinish();
                }
                break;
        }
    }

    protected void notifyVideoBuffering() {
        LogUtil.log(TAG, "notifyVideoBuffering");
        setViewKeepScreenOn(true);
        eventNotifier.onVideoBuffering();
        if (null != playListener) {
            playListener.onVideoBuffering();
        }
    }

    // marks the saved index and position as unset
    public void resetPosition() {
        // The negative position also makes savePosition take the player's current position next
        // time.
        windowIndex = -1;
        position = -9223372036854775807L;
    }

    protected void notifyVideoDestroy() {
        LogUtil.log(TAG, "notifyVideoDestroy");
        setViewKeepScreenOn(false);
        eventNotifier.onVideoDestroy();
        if (null != playListener) {
            playListener.onVideoDestroy();
        }
        setPlayerState(5);
    }

    protected void notifyVideoFinish() {
        LogUtil.log(TAG, "notifyVideoFinish");
        setViewKeepScreenOn(false);
        eventNotifier.onVideoComplete();
        if (null != playListener) {
            playListener.onVideoComplete();
        }
        setPlayerState(5);
    }


    public void setPlayListener(VideoPlayListener playListener) {
        this.playListener = playListener;
    }

    public void setPlayViewStyle(int resizeMode) {
        // Replaces the zoom default that initView set.
        playerView.setResizeMode(resizeMode);
    }


    public void setPlayerState(int state) {
        // 5 shows the cover and 0 hides it. Any other value, such as 2, 3 or 4, leaves it
        // unchanged.
        if (state == 5) {
            coverView.setVisibility(View.VISIBLE);
        } else if (state == 0) {
            coverView.setVisibility(View.INVISIBLE);
        }
    }

    public void setVideoData(VideoData videoData) {
        // Compares against the VideoData tagged on playerView. The first call finds no tag, so it
        // never marks a change. For example, a tagged URL of a.mp4 and a new URL of b.mp4 set
        // videoChanged, which only resumePlayback clears.
        if (null != playerView.getTag()
                && !((VideoData) playerView.getTag()).getUrl()
                .equals(videoData.getUrl())) videoChanged = true;
        this.videoData = videoData;
        playerView.setTag(videoData);
    }

    protected void notifyVideoIdle() {
        LogUtil.log(TAG, "notifyVideoDestroy");
        // Only shows the cover; no listener hears about idle.
        setPlayerState(5);
    }

    protected void notifyVideoInit() {
        LogUtil.log(TAG, "notifyVideoInit");
        setViewKeepScreenOn(false);
        eventNotifier.onVideoInit();
        if (null != playListener) {
            playListener.onVideoInit();
        }
        setPlayerState(5);
    }

    /**
     * Leaves the cover and keep-screen-on unchanged; the first notifyVideoPlay sets both.
     */
    protected void notifyVideoLoad() {
        LogUtil.log(TAG, "notifyVideoLoad");
        eventNotifier.onVideoLoad();
        if (null != playListener) {
            playListener.onVideoLoad();
        }

    }


    protected void notifyVideoPause() {
        LogUtil.log(TAG, "notifyVideoPause");
        setViewKeepScreenOn(false);
        eventNotifier.onVideoPause();
        if (null != playListener) {
            playListener.onVideoPause();
        }
        setPlayerState(5);
    }

    protected void notifyVideoPlay() {
        // Fired once per start from j0. It keeps the screen on and hides the cover so the video
        // shows.
        LogUtil.log(TAG, "notifyVideoPlay");
        setViewKeepScreenOn(true);
        eventNotifier.onVideoPlay();
        if (null != playListener) {
            playListener.onVideoPlay();
        }
        setPlayerState(0);
    }
}
