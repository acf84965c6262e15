/*
 * Drives the overlay controls drawn over an embedded video player view. The constructor inflates a
 * layout into the player and binds the widgets. Player callbacks (state, duration, current second,
 * loaded fraction) then switch the preview, spinner, play button and seek bar. User clicks and
 * seek gestures go back to the player and to a player manager taken from the service locator. The
 * fields playing, playbackState, seekInProgress, pendingSeekProgress and controlsVisible are
 * shared between these callbacks and the delayed tasks posted on the main handler and on views.
 * onVideoDuration must set the seek bar's max before loaded fractions, progress reads and seeks
 * make sense.
 */
package com.raltarel.youtube.ui;

import unnamed.ImageLoader;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.xiaomi.glgm.R;
import com.raltarel.youtube.player.YouTubePlayerView;
import com.xiaomi.glgm.base.http.beans.RefBase;

import java.util.HashSet;

import unnamed.AppModule;
import unnamed.ComponentManager;
import unnamed.ExposureHelper;
import unnamed.ForumListener;
import unnamed.FullscreenListener;
import androidx.lifecycle.Lifecycle;
import unnamed.ListenerInterface;
import com.fenririx.Logger;
import androidx.lifecycle.OnLifecycleEvent;
import unnamed.PlaybackReporter;
import unnamed.PlayerEventListener;
import unnamed.PlayerMenu;
import unnamed.PlayerStates;
import unnamed.PlayerUiControl;
import unnamed.ScrollStateTracker;
import unnamed.ViewUtils;

/**
 * One instance is at once the click handler for every bound button, the seek bar's change listener
 * and the receiver of player, fullscreen and lifecycle events, so each callback reads and writes
 * the same fields.
 */
public class DefaultPlayerUIController implements PlayerUiControl, PlayerEventListener, FullscreenListener, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, ListenerInterface
{
    private static final String TAG = "DefaultPlayerUIController";
    /**
     * Milliseconds that scheduleHideControls waits before hideControlsTask fades the controls out.
     */
    private static final int HIDE_DELAY = 3000;
    /**
     * Milliseconds each alpha animation in animateControls lasts.
     */
    private static final int FADE_DURATION = 300;

    public final YouTubePlayerView player;
    public final ComponentManager serviceLocator;
    /**
     * The application context, not the player view's own context, is stored; it is used to inflate
     * the layout and to build the PlayerMenu.
     */
    public Context appContext;
    public View controlsRoot;
    public LinearLayout extraViewsContainer;
    public ImageView previewImage;
    public View masterRoot;
    public View sceneCover;
    public TextView videoTitleView;
    public TextView currentTimeView;
    public TextView durationView;
    public TextView liveIndicator;
    public ProgressBar progressBar;
    public ImageView menuButton;
    public ImageView playPauseButton;
    public ImageView fullscreenButton;
    public TextView publishTimeView;
    public ImageView voiceButton;
    public ImageView customActionLeftButton;
    public ImageView customActionRightButton;
    public View backButton;
    public SeekBar seekBar;
    public ViewGroup bottomControlContainer;
    public View dropShadowTop;
    public View dropShadowBottom;
    /**
     * Null until onVideoDuration first runs, which fills it through formatTime.
     */
    public String durationText;
    /**
     * Changed only by updatePlayingFlag: set true on state 3 and false on states 2 and 4; other
     * states leave it as it was.
     */
    public boolean playing = false;
    /**
     * When true, bindViews installs a touch gate that swallows seek bar touches while controls are
     * unlocked.
     */
    public boolean seekTouchGate;
    /**
     * Tracks the last alpha target given to animateControls, not the view's real visibility;
     * toggleControls reads it to choose fade in or fade out.
     */
    public boolean controlsVisible = true;
    /**
     * Gate for animateControls: onStateChange sets it true in states 3, 4 and 6 and false in
     * states 1 and 5, so fades run only after one of the former.
     */
    public boolean hasPreviewOverlay = false;
    public boolean fullscreenMode;
    /**
     * The inverse of fullscreenMode, except between onEnterFullscreen and onExitFullscreen, when
     * it is forced true.
     */
    public boolean controlsLocked;
    public boolean fadeAnimationEnabled = true;
    public boolean secondaryProgressEnabled = true;
    public boolean liveStream = false;
    public boolean chromeVisible = false;
    public View.OnClickListener fullscreenClickListener;
    public View.OnClickListener menuClickListener;
    public View.OnClickListener rootClickListener;
    public String instanceKey;
    public RefBase refBase;
    public Object interactionListener;
    public String subtitleText;
    public String videoId;
    /**
     * May be null; beginSeek and endSeek skip a null set and any null entry.
     */
    public HashSet<ForumListener> progressListeners;
    public PlayerMenu controllerHelper;
    /**
     * -1 means no placeholder resource was set through setPreviewImageResource.
     */
    public int previewImageResId = -1;
    /**
     * Set on state 5 and cleared by resetUi; onStateChange shows the play button on state 4 only
     * after it is set.
     */
    public boolean playedOnce = false;
    /**
     * Last state passed to onStateChange, reset to 0 by resetUi; delayed tasks read it when they
     * run, not when they were posted.
     */
    public int playbackState;
    /**
     * Set by onDestroy and cleared by onResume; while true, onStateChange returns before touching
     * any view.
     */
    public boolean destroyed = false;
    public boolean autoHideEnabled = false;

    public final Handler mainHandler;
    /**
     * A single Runnable instance is kept so removeCallbacks can cancel every pending post of it.
     */
    public final Runnable hideControlsTask;
    /**
     * While true, onCurrentSecond drops player reports so the thumb does not jump under the user's
     * finger.
     */
    public boolean seekInProgress;
    /**
     * Second targeted by a seek made while playing; onCurrentSecond ignores reports until it is
     * reached. -1 means none.
     */
    public int pendingSeekProgress;

    /**
     * Player, context and flags are stored before bindViews because bindViews calls updatePlayIcon
     * and updateMuteState, both of which use this.player.
     */
    public DefaultPlayerUIController(YouTubePlayerView youTubePlayerView,
                                     ComponentManager serviceLocator, boolean fullscreenMode, boolean seekTouchGate)
    {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.hideControlsTask = () -> animateControls(0f);
        this.seekInProgress = false;
        this.pendingSeekProgress = -1;
        this.appContext = youTubePlayerView.getContext().getApplicationContext();
        this.player = youTubePlayerView;
        this.serviceLocator = serviceLocator;
        this.fullscreenMode = fullscreenMode;
        // Outside fullscreen mode the controls start locked, which disables the seek-bar touch
        // gate.
        this.controlsLocked = !fullscreenMode;
        this.seekTouchGate = seekTouchGate;
        // Inflating with the player as root attaches the layout to it and returns the player
        // itself, so bindViews searches for ids inside the player.
        View inflate = View.inflate(this.appContext, R.layout.default_player_ui, youTubePlayerView);
        this.bindViews(inflate);
        this.controllerHelper = new PlayerMenu(this.appContext);
    }

    public RefBase getRefBase() {
        return this.refBase;
    }

    public Object getInteractionListener() {
        return this.interactionListener;
    }

    public View getMasterRoot() {
        return this.masterRoot;
    }

    public String getDurationText() {
        return this.durationText;
    }

    public String getVideoId() {
        return this.videoId;
    }

    public HashSet<ForumListener> getProgressListeners() {
        return this.progressListeners;
    }

    public YouTubePlayerView getPlayer() {
        return this.player;
    }

    /**
     * Looks up every widget once and wires the click and seek listeners to this instance. It then
     * syncs the play icon and the voice icon to the current state. The final call also re-applies
     * the shared mute flag to this player.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void bindViews(View inflate) {
        this.previewImage = inflate.findViewById(R.id.preview);
        this.masterRoot = inflate.findViewById(R.id.masterRoot);
        this.sceneCover = inflate.findViewById(R.id.youTubeSceneCover);
        this.controlsRoot = inflate.findViewById(R.id.controls_root);
        this.extraViewsContainer = inflate.findViewById(R.id.extra_views_container);
        this.videoTitleView = inflate.findViewById(R.id.video_title);
        this.currentTimeView = inflate.findViewById(R.id.video_current_time);
        this.durationView = inflate.findViewById(R.id.video_duration);
        this.liveIndicator = inflate.findViewById(R.id.live_video_indicator);
        this.progressBar = inflate.findViewById(R.id.progress);
        this.menuButton = inflate.findViewById(R.id.menu_button);
        this.playPauseButton = inflate.findViewById(R.id.play_pause_button);
        this.fullscreenButton = inflate.findViewById(R.id.fullscreen_button);
        this.publishTimeView = inflate.findViewById(R.id.publish_time);
        this.voiceButton = inflate.findViewById(R.id.voice_button);
        this.customActionLeftButton = inflate.findViewById(R.id.custom_action_left_button);
        this.customActionRightButton = inflate.findViewById(R.id.custom_action_right_button);
        this.backButton = inflate.findViewById(R.id.btn_back_youTube);
        this.seekBar = inflate.findViewById(R.id.seek_bar);
        // Layer type 1 is View.LAYER_TYPE_SOFTWARE, so the seek bar draws without a hardware
        // layer.
        this.seekBar.setLayerType(1, null);
        this.bottomControlContainer = inflate.findViewById(R.id.bottomControlContainer);
        this.dropShadowTop = inflate.findViewById(R.id.dropShadowTop);
        this.dropShadowBottom = inflate.findViewById(R.id.dropShadowBottom);
        if (this.seekTouchGate) {
            this.seekBar.setOnTouchListener((v,e)-> !this.controlsLocked);
        }
        this.seekBar.setOnSeekBarChangeListener(this);
        // This listener returns false for every event it does not gate, so the seek bar still
        // handles the touch and its change listener still fires.
        this.seekBar.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // With the gate on and controls unlocked, the touch is consumed and never reaches
                // the seek bar, so no seek can start.
                if (DefaultPlayerUIController.this.seekTouchGate && !DefaultPlayerUIController.this.controlsLocked) {
                    return true;
                }
                // Action codes are MotionEvent constants: 0 down, 1 up, 2 move, 3 cancel. Down and
                // move both call beginSeek, so listeners are told again on every move; up and
                // cancel end the seek.
                switch (motionEvent.getAction()) {
                    case 3:
                    case 1: {
                        DefaultPlayerUIController.this.endSeek();
                        break;
                    }
                    case 2: {
                        DefaultPlayerUIController.this.beginSeek();
                        break;
                    }
                    case 0: {
                        DefaultPlayerUIController.this.beginSeek();
                        break;
                    }
                }
                return false;
            }
        });
        this.backButton.setOnClickListener(this);
        this.controlsRoot.setOnClickListener(this);
        this.masterRoot.setOnClickListener(this);
        this.previewImage.setOnClickListener(this);
        this.playPauseButton.setOnClickListener(this);
        this.menuButton.setOnClickListener(this);
        this.fullscreenButton.setOnClickListener(this);
        this.voiceButton.setOnClickListener(this);
        this.updatePlayIcon(false);
        this.updateMuteState(YouTubePlayerView.Companion.getMuted());
    }

    /**
     * Passes previewImageResId to ImageLoader only when setPreviewImageResource has stored one;
     * otherwise the three-argument overload is used.
     */
    public void loadPreviewImage(RequestManager hostContext, String url) {
        if (this.previewImageResId != -1) {
            ImageLoader.loadImage(hostContext, url, this.previewImage, this.previewImageResId);
        }
        else {
            ImageLoader.loadImage(hostContext, url, this.previewImage);
        }
    }

    /**
     * Runs on touch down, on each move and from onStartTrackingTouch. It raises seekInProgress,
     * which makes onCurrentSecond skip updates, and calls disableTouchIntercept on every
     * registered listener.
     */
    public final void beginSeek() {
        this.seekInProgress = true;
        if (this.progressListeners != null) {
            for (ForumListener progressListener : this.progressListeners) {
                if (progressListener != null) {
                    progressListener.disableTouchIntercept();
                }
            }
        }
    }

    /**
     * Runs on touch up or cancel and from onStopTrackingTouch, so it may run twice for one
     * gesture. Each run lowers seekInProgress and calls enableTouchIntercept on every listener.
     */
    public final void endSeek() {
        this.seekInProgress = false;
        if (this.progressListeners != null) {
            for (ForumListener progressListener : this.progressListeners) {
                if (progressListener != null) {
                    progressListener.enableTouchIntercept();
                }
            }
        }
    }

    /**
     * A listener installed in fullscreenClickListener takes over fully. Without one, the player is
     * told to unregisterListener when it reports ready and registerListener when it does not.
     */
    public final void onFullscreenClick() {
        if (this.fullscreenClickListener == null) {
            if (this.player.isPlayerReady()) {
                this.player.unregisterListener();
            } else {
                this.player.registerListener();
            }
        } else {
            this.fullscreenClickListener.onClick(this.fullscreenButton);
        }
    }

    /**
     * Shows the built-in PlayerMenu anchored to the menu button unless menuClickListener is set,
     * in which case only that listener runs.
     */
    public final void onMenuClick() {
        if (this.menuClickListener == null) {
            this.controllerHelper.show(this.menuButton);
        } else {
            this.menuClickListener.onClick(this.menuButton);
        }
    }

    public final void onPlayPauseClick() {
        this.togglePlayback();
    }

    /**
     * Calls ExposureHelper.stop on the player through stopPlayback, then player.beginTransition;
     * togglePlayback picks this branch while playing is true.
     */
    public void pausePlayback() {
        this.stopPlayback();
        this.player.beginTransition();
    }

    /**
     * The spinner replaces the play button only when the player reports its controls are not
     * attached. endTransition and reloadPlayback run in every case.
     */
    public void showPlaybackUi() {
        if (!this.player.isControlsAttached()) {
            this.progressBar.setVisibility(View.VISIBLE);
            this.playPauseButton.setVisibility(View.INVISIBLE);
            this.setPublishTimeVisibility(View.INVISIBLE);
        }
        this.player.endTransition();
        this.player.reloadPlayback();
    }

    /**
     * Returns the overlay to its pre-playback look: state 0, play icon, an empty seek bar with max
     * 0, hidden bottom bar and shadows, and preview shown. playedOnce is cleared, so a later pause
     * again hides nothing until buffering happens.
     */
    public void resetUi() {
        this.playbackState = 0;
        this.updatePlayIcon(false);
        this.updateMuteState(YouTubePlayerView.Companion.getMuted());
        this.seekBar.setProgress(0);
        this.seekBar.setMax(0);
        // The two labels are cleared through post, so they empty after the current main-thread
        // message rather than at once.
        durationView.post(()-> durationView.setText(""));
        currentTimeView.post(()-> currentTimeView.setText(""));
        this.bottomControlContainer.setVisibility(View.INVISIBLE);
        this.dropShadowTop.setVisibility(View.INVISIBLE);
        this.dropShadowBottom.setVisibility(View.INVISIBLE);
        this.showPreview();
        this.playPauseButton.setVisibility(View.VISIBLE);
        this.setPublishTimeVisibility(View.VISIBLE);
        this.playedOnce = false;
    }

    public void showPlayButton() {
        this.playPauseButton.setVisibility(View.VISIBLE);
    }

    /**
     * The scene cover is shown only while the player is not ready; once it is ready, only the
     * preview image is made visible.
     */
    public void showPreview() {
        Logger.log(TAG, "showUpPlayerPreview: ");
        this.previewImage.setVisibility(View.VISIBLE);
        if (!this.player.isPlayerReady()) {
            this.sceneCover.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void onVideoId(String s) {
    }

    public boolean isPlaying() {
        return this.playing;
    }

    @Override
    public void onPlayerStopped() {
        this.progressBar.setVisibility(View.INVISIBLE);
        this.playPauseButton.setVisibility(View.VISIBLE);
        this.playPauseButton.setImageResource(R.drawable.ic_play_36dp);
        this.setPublishTimeVisibility(View.VISIBLE);
    }

    /**
     * A thumb sitting at the end counts as 0. For example, with max 212 and progress 212 the
     * result is 0, and after resetUi max 0 and progress 0 also give 0.
     */
    @Override
    public int getCurrentProgress() {
        int progress = this.seekBar.getProgress();
        if (progress == this.seekBar.getMax()) {
            progress = 0;
        }
        return progress;
    }

    /**
     * Calls ExposureHelper.stop on the player and clears the player's pause-triggered flag before
     * resetting the UI, so a later onStateChange will not treat state 3 as blocked.
     */
    @Override
    public void stopAndReset() {
        ExposureHelper.stop(this.player);
        this.player.setPauseTriggered(false);
        this.resetUi();
    }

    /**
     * Shows the spinner and hides the play button and subtitle. Each half checks the state again
     * at the time it runs.
     */
    @Override
    public void showLoading() {
        // After 20 ms, the spinner is shown only if the controls are still attached and the state
        // is 0, 1 or 5 at that moment.
        this.serviceLocator.postDelayed(() -> {
            if (this.controlsRoot.isAttachedToWindow()) {
                if (this.playbackState == 0 || this.playbackState == 5 || this.playbackState == 1) {
                    if (this.progressBar != null && this.progressBar.getVisibility() != View.VISIBLE) {
                        this.progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 20L);
        // The play button is hidden only if playback has not reached state 3 or 4 by the time this
        // posted task runs.
        this.playPauseButton.post(() -> {
            if (this.playbackState != 3 && this.playbackState != 4) {
                this.playPauseButton.setVisibility(View.INVISIBLE);
                this.setPublishTimeVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void stopPlayback() {
        ExposureHelper.stop(this.player);
    }

    @Override
    public void onApiChange() {
    }

    /**
     * Locks the controls, so the seek-bar touch gate stops swallowing touches. It also switches to
     * the exit icon, letterboxes the preview on black, hides the scene cover and shows the back
     * button.
     */
    @Override
    public void onEnterFullscreen() {
        this.controlsLocked = true;
        this.fullscreenButton.setImageResource(R.drawable.ic_fullscreen_exit);
        this.previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.previewImage.setBackgroundResource(R.color.black);
        this.sceneCover.setVisibility(View.INVISIBLE);
        ViewUtils.show(new View[]{this.backButton});
    }

    /**
     * Unlike showLoading, this posts through the service locator with no delay and no state check,
     * so the spinner always appears and the play button always hides.
     */
    @Override
    public void showBuffering() {
        this.serviceLocator.post(() -> {
            if (this.progressBar != null && this.progressBar.getVisibility() != View.VISIBLE) {
                this.progressBar.setVisibility(View.VISIBLE);
            }
            if (this.playPauseButton != null) {
                this.playPauseButton.setVisibility(View.INVISIBLE);
                this.setPublishTimeVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public String getInstanceKey() {
        return this.instanceKey;
    }

    /**
     * The controls root runs rootClickListener when the player is not ready and one is set.
     * Otherwise it toggles the controls. The back button shares the fullscreen handler.
     */
    @Override
    public void onClick(View v) {
        if (v == this.controlsRoot) {
            if (!this.player.isPlayerReady() && this.rootClickListener != null) {
                this.rootClickListener.onClick(v);
            } else {
                this.toggleControls();
            }
            // With autoHideEnabled, a click on a visible controls root also toggles playback after
            // the fade is started.
            if (this.autoHideEnabled && this.controlsRoot.getVisibility() == View.VISIBLE) {
                this.onPlayPauseClick();
            }
        } else if (v != this.previewImage && v != this.masterRoot && v != this.progressBar) {
            if (v == this.playPauseButton) {
                this.onPlayPauseClick();
            } else if (v == this.fullscreenButton || v == this.backButton) {
                this.onFullscreenClick();
            } else if (v == this.menuButton) {
                this.onMenuClick();
            } else if (v == this.voiceButton) {
                // Flips the shared mute flag; updateMuteState updates the icon and mutes or
                // unmutes this player.
                this.updateMuteState(!YouTubePlayerView.Companion.getMuted());
            }
        } else {
            this.toggleControls();
        }
    }

    /**
     * Each call posts another copy of the task without removing earlier ones. animateControls and
     * the paused branch of onStateChange remove all pending copies.
     */
    public final void scheduleHideControls() {
        this.mainHandler.postDelayed(this.hideControlsTask, HIDE_DELAY);
    }

    /**
     * Releases the preview bitmap and marks the controller destroyed, so later state changes stop
     * at the destroyed check; onResume clears the mark.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        this.destroyed = true;
        this.previewImage.setImageBitmap(null);
    }

    /**
     * Fires both for user drags and for setProgress from onCurrentSecond, so the current-time
     * label follows either source; fromUser is not checked.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.currentTimeView.setText(this.formatTime(progress));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        this.destroyed = false;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.beginSeek();
    }

    /**
     * Records the drop point as the pending seek only while playing, so onCurrentSecond holds the
     * thumb until the player gets there. It asks the manager to seek only when it reports this
     * controller active, but saves the progress either way.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.playing) {
            this.pendingSeekProgress = seekBar.getProgress();
        }
        if (this.getPlaybackService().getPlayerManager().isActive(this)) {
            this.getPlaybackService().getPlayerManager().seekTo(seekBar.getProgress());
        }
        // The saved progress is keyed by hashCode. That value derives from the bound views, the
        // click listeners and instanceKey, so changing instanceKey or a listener changes the key.
        this.getPlaybackService().getPlayerManager().saveProgress(this.hashCode(), seekBar.getProgress());
        this.endSeek();
    }

    /**
     * Looks up the AppModule on every call instead of caching it, so each seek or state change
     * uses whatever the locator returns at that time.
     */
    public final AppModule getPlaybackService() {
        return this.serviceLocator.get(AppModule.class);
    }

    /**
     * The duration is cut to whole seconds for the seek bar's max. For example, 212.9 gives max
     * 212 and the label "3:32". The bottom bar and shadows become visible here.
     */
    @Override
    public void onVideoDuration(float duration) {
        this.durationText = this.formatTime(duration);
        this.bottomControlContainer.setVisibility(View.VISIBLE);
        this.dropShadowTop.setVisibility(View.VISIBLE);
        this.dropShadowBottom.setVisibility(View.VISIBLE);
        this.durationView.setText(this.durationText);
        this.seekBar.setMax((int)duration);
    }

    /**
     * Updates the thumb from player reports, except while a seek is in progress or while a pending
     * seek target has not yet been reached.
     */
    @Override
    public void onCurrentSecond(final float seconds) {
        if (this.seekInProgress) {
            return;
        }
        // after a seek while playing, ignore reports until the player has reached the target time
        if (this.pendingSeekProgress > 0) {
            // The match is made on formatted time, so any report in the same whole second counts.
            // With a pending 95, a report of 94.6 ("1:34") is ignored, while 95.3 ("1:35") clears
            // the pending value and moves the thumb. A pending 0 never gates.
            if (!this.formatTime(seconds).equals(this.formatTime(this.pendingSeekProgress))) {
                return;
            }
        }
        this.pendingSeekProgress = -1;
        this.seekBar.setProgress((int) seconds);
    }

    /**
     * The buffered mark is the loaded fraction scaled to the seek bar's max. For example, 0.25
     * with max 212 gives 53 after truncation. A max of 0 always yields 0.
     */
    @Override
    public void onVideoLoadedFraction(final float progress) {
        if (this.secondaryProgressEnabled) {
            SeekBar seekBar = this.seekBar;
            seekBar.setSecondaryProgress((int)(progress * (float)seekBar.getMax()));
        }
        else {
            this.seekBar.setSecondaryProgress(0);
        }
    }

    public void setInstanceKey(final String instanceKey) {
        this.instanceKey = instanceKey;
    }

    /**
     * The assignment updates fullscreenMode and sets controlsLocked to its inverse in one step,
     * the same rule the constructor uses.
     */
    public void setFullscreenMode(boolean fullscreenMode) {
        this.controlsLocked = !(this.fullscreenMode = fullscreenMode);
    }

    public void setRefBase(RefBase refBase) {
        this.refBase = refBase;
    }

    public void setInteractionListener(final Object interactionListener) {
        this.interactionListener = interactionListener;
    }

    public boolean isLiveStream() {
        return this.liveStream;
    }

    public boolean isChromeVisible() {
        return this.chromeVisible;
    }

    public void setProgressListeners(HashSet<ForumListener> progressListeners) {
        this.progressListeners = progressListeners;
    }

    public void setRootClickListener(View.OnClickListener rootClickListener) {
        this.rootClickListener = rootClickListener;
    }

    @Override
    public void onReady() {
    }

    @Override
    public void showControls() {
        this.animateControls(1.0f);
    }

    @Override
    public void onError(int n) {

    }

    /**
     * Minutes are not wrapped into hours: 125.7 gives "2:05" and 3725 gives "62:05". Fractions of
     * a second are dropped by the int casts.
     */
    @SuppressLint("DefaultLocale")
    public final String formatTime(float totalSeconds) {
        int minutes = (int)(totalSeconds / 60);
        int remainingSeconds = (int)(totalSeconds % 60);
        return String.format("%d:%02d", minutes, remainingSeconds);
    }

    @Override
    public void onStateChange(final int state) {
        // state must be a valid index into PlayerStates.NAMES, or this line throws before any state is
        // stored.
        Logger.log(TAG, this, "onStateChange", state, PlayerStates.NAMES[state]);
        this.playbackState = state;
        // Blocked means the player reports playing although a pause was triggered and it should
        // not play; the playing flag then stays as it was.
        final boolean blocked = this.player.isPauseTriggered() && !this.player.shouldPlay() && state == 3;
        // Destroyed, playing while paused in the background, or blocked all call
        // ExposureHelper.stop on the player. Only the destroyed case returns; the other two still
        // update the UI below.
        boolean recovering = this.destroyed || ((this.player.isPausedInBackground() && state == 3) || blocked);
        if (recovering) {
            ExposureHelper.stop(this.player);
            if (this.destroyed) {
                return;
            }
        }
        // Any state change past the destroyed check drops a pending seek target, so
        // onCurrentSecond stops waiting for it.
        this.pendingSeekProgress = -1;
        final boolean stateUnknown = state == 0;
        final boolean stateUnstarted = state == 1;
        final boolean stateEnded = state == 2;
        final boolean statePlaying = state == 3;
        final boolean statePaused = state == 4;
        final boolean stateBuffering = state == 5;
        final boolean stateCued = state == 6;
        if (!blocked) {
            this.updatePlayingFlag(state);
        }
        // True when nothing is buffered ahead of the thumb; together with the manager not being
        // bound to this controller, it decides whether the preview returns for the early states.
        final boolean bufferedNotAhead = this.seekBar.getSecondaryProgress() <= this.seekBar.getProgress();
        final boolean boundToThis = this.getPlaybackService().getPlayerManager().isBoundTo(this);
        if (stateBuffering) {
            this.playedOnce = true;
        }
        // Playing hides the preview after a delay and paused leaves it as is. Ended reports to
        // PlaybackReporter when one exists and shows the preview.
        if (statePlaying) {
            this.hidePreviewWithDelay();
        } else if (!statePaused) {
            if (stateEnded) {
                if (PlaybackReporter.getInstance() != null) {
                    PlaybackReporter.getInstance().report(PlaybackReporter.keyOf(this), this.getInteractionListener());
                }
                this.showPreview();
            } else if ((stateUnknown || stateBuffering || stateUnstarted || stateCued) && bufferedNotAhead && !boundToThis) {
                this.showPreview();
            }
        }
        // The spinner hides on playing or paused and is shown on buffering. Other states leave it
        // untouched.
        if (!statePlaying && !statePaused) {
            if (stateBuffering && this.progressBar.getVisibility() != View.VISIBLE) {
                this.progressBar.setVisibility(View.VISIBLE);
            }
        }
        else {
            this.progressBar.setVisibility(View.INVISIBLE);
        }
        // The play button shows on playing, on cued, and on paused once buffering has happened;
        // buffering hides it, and other states leave it alone.
        if (statePlaying || stateCued || (this.playedOnce && statePaused)) {
            this.playPauseButton.setVisibility(View.VISIBLE);
            this.setPublishTimeVisibility(View.VISIBLE);
        } else if (stateBuffering) {
            this.playPauseButton.setVisibility(View.INVISIBLE);
            this.setPublishTimeVisibility(View.INVISIBLE);
        }
        // Playing, paused and cued enable fades. Playing also schedules the auto-hide, while
        // paused and cued cancel it.
        if (statePlaying || statePaused || stateCued) {
            this.hasPreviewOverlay = true;
            if (statePlaying) {
                this.scheduleHideControls();
            } else {
                this.mainHandler.removeCallbacks(this.hideControlsTask);
            }
        } else {
            // Every other state fades the controls in, which only takes effect if
            // hasPreviewOverlay is still true from an earlier state. Buffering and unstarted then
            // clear the flag, so later fades are skipped.
            this.animateControls(1.0f);
            if (stateBuffering) {
                this.customActionLeftButton.setVisibility(View.GONE);
                this.customActionRightButton.setVisibility(View.GONE);
                this.hasPreviewOverlay = false;
            }
            if (stateUnstarted) {
                this.hasPreviewOverlay = false;
            }
        }
        // The mute state is re-applied on every state change, which also calls mute or
        // unMute again.
        this.updateMuteState(YouTubePlayerView.Companion.getMuted());
    }

    /**
     * Maps states to the playing flag: 3 sets it, 4 and 2 clear it, and 1 calls the empty
     * onPlayingState. The icon is redrawn only when the flag actually changes, which also runs the
     * visibility check in updatePlayIcon.
     */
    public final void updatePlayingFlag(int state) {
        final boolean wasPlaying = this.playing;
        if (state != 3) {
            if (state != 4) {
                if (state != 2) {
                    if (state == 1) {
                        this.onPlayingState();
                    }
                } else {
                    this.playing = false;
                }
            } else {
                this.playing = false;
            }
        } else {
            this.playing = true;
        }
        if (wasPlaying != this.playing) {
            this.updatePlayIcon(this.playing);
        }
    }

    public final void onPlayingState() {
    }

    /**
     * Does nothing at all unless hasPreviewOverlay and fadeAnimationEnabled are both true; in that
     * case controlsVisible also stays unchanged.
     */
    public final void animateControls(final float alpha) {
        if (this.hasPreviewOverlay && this.fadeAnimationEnabled) {
            this.controlsVisible = (alpha != 0.0f);
            // Fading in while playing re-arms the auto-hide. Any other target cancels every
            // pending hide so a later post cannot fade out controls the user just revealed.
            if (alpha == 1.0f && this.playing) {
                this.scheduleHideControls();
            } else {
                this.mainHandler.removeCallbacks(this.hideControlsTask);
            }
            // Visibility is set to VISIBLE when a fade-in starts and to INVISIBLE only after a
            // fade-out ends, so the controls stay clickable during the fade.
            this.controlsRoot.animate().alpha(alpha).setDuration(FADE_DURATION).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    if (alpha == 1.0f) {
                        controlsRoot.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (alpha == 0.0f) {
                        controlsRoot.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            }).start();
        }
    }

    public void setLiveStream(final boolean liveStream) {
        this.liveStream = liveStream;
    }

    /**
     * Hiding always applies, but showing needs a non-empty subtitle. For example,
     * setPublishTimeVisibility(View.VISIBLE) with a null subtitle leaves the view as it was.
     */
    public final void setPublishTimeVisibility(int visibility) {
        if (!TextUtils.isEmpty(this.subtitleText) || visibility != View.VISIBLE) {
            this.publishTimeView.setVisibility(visibility);
        }
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * An empty or null subtitle is stored but leaves the view's text and visibility unchanged.
     */
    public void setSubtitle(String subtitleText) {
        this.subtitleText = subtitleText;
        if (!TextUtils.isEmpty(this.subtitleText)) {
            this.publishTimeView.setText(this.subtitleText);
            this.publishTimeView.setVisibility(View.VISIBLE);
        }
    }

    public void setChromeVisible(boolean chromeVisible) {
        this.chromeVisible = chromeVisible;
    }

    /**
     * When no preview view is bound, the resource id is not stored either, so loadPreviewImage
     * keeps using the overload without a placeholder.
     */
    public void setPreviewImageResource(int previewImageResId) {
        if (this.previewImage == null) {
            return;
        }
        this.previewImageResId = previewImageResId;
        this.previewImage.setImageResource(previewImageResId);
    }

    /**
     * Builds the cover URL from the video id through ExposureHelper and loads it with the current
     * placeholder rule.
     */
    public void loadPreview(RequestManager hostContext, String videoId) {
        this.loadPreviewImage(hostContext, ExposureHelper.getCoverUrl(videoId));
    }

    @Override
    public void hideLoading() {
        this.playPauseButton.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Restores the lock to the inverse of fullscreenMode and puts back the cropped, gray-backed
     * preview. The scene cover takes the preview's current visibility, and the back button is
     * hidden.
     */
    @Override
    public void onExitFullscreen() {
        this.controlsLocked = !this.fullscreenMode;
        this.fullscreenButton.setImageResource(R.drawable.ic_fullscreen);
        this.previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.previewImage.setBackgroundResource(R.color.base_gray);
        this.sceneCover.setVisibility(this.previewImage.getVisibility());
        ViewUtils.hide(new View[]{this.backButton});
    }

    /**
     * Chooses the fade from controlsVisible, which holds the last requested target rather than
     * what is on screen.
     */
    public final void toggleControls() {
        this.animateControls(this.controlsVisible ? 0.0f : 1.0f);
    }

    /**
     * Uses the playing flag, not playbackState, so the choice follows the last state 2, 3 or 4
     * seen by updatePlayingFlag.
     */
    public void togglePlayback() {
        if (this.playing) {
            this.pausePlayback();
        } else {
            this.showPlaybackUi();
        }
    }

    /**
     * Always swaps the icon, then checks the controls' on-screen position through
     * ScrollStateTracker.
     */
    public final void updatePlayIcon(final boolean playing) {
        this.playPauseButton.setImageResource(playing ? R.drawable.ic_pause_36dp : R.drawable.ic_play_36dp);
        final boolean checkVisibility = ScrollStateTracker.INSTANCE
                .isHidden(this.controlsRoot, ViewUtils.getLocationOnScreen(this.controlsRoot)[1]);
        // The preview and controls are forced back only when the controls are not wholly on
        // screen and the player is not ready.
        if (checkVisibility && !this.player.isPlayerReady()) {
            this.showPreview();
            this.showControls();
        }
    }

    /**
     * After 500 ms the preview is hidden unless the state at that moment is paused (4); a state
     * such as 2 that arrived meanwhile still lets it hide.
     */
    public final void hidePreviewWithDelay() {
        Logger.log(TAG, "hidePreviewWithDelayedStateJudge: ");
        this.previewImage.postDelayed(()-> {
            if (this.playbackState == 4) {
                return;
            }
            hidePreviewDirectly();
        }, 500L);
    }

    /**
     * Hides the preview and the scene cover at once, with no state check.
     */
    public void hidePreviewDirectly() {
        Logger.log(TAG, "hidePreviewDirectly: ");
        this.previewImage.setVisibility(View.INVISIBLE);
        this.sceneCover.setVisibility(View.INVISIBLE);
    }

    public void hidePlayButton() {
        this.playPauseButton.setVisibility(View.INVISIBLE);
        this.setPublishTimeVisibility(View.INVISIBLE);
    }

    /**
     * Runs from bindViews, from resetUi, on the voice button, and at the end of every
     * onStateChange, each time writing the shared flag and this player's mute state.
     */
    public final void updateMuteState(final boolean muted) {
        this.voiceButton.setImageResource(muted ? R.drawable.icon_mute : R.drawable.icon_unmute);
        // The same flag sets the players' shared mute switch: true mutes the player, false
        // unmutes it.
        YouTubePlayerView.Companion.setMuted(muted);
        if (muted) {
            this.player.mute();
        } else {
            this.player.unMute();
        }
    }

    /**
     * Two controllers are equal when their PlayerMenu, their bound views and click listeners
     * compare equal with null treated as equal to null, and their instanceKey is equal.
     * durationView, publishTimeView, voiceButton, backButton and every state flag take no part.
     */
    @Override
    public boolean equals(final Object o) {
        return this == o || (o instanceof DefaultPlayerUIController
                && this.controllerHelper.equals(((DefaultPlayerUIController)o).controllerHelper)
                && ((this.previewImage == null)
                ? (((DefaultPlayerUIController)o).previewImage == null) : this.previewImage.equals(((DefaultPlayerUIController)o).previewImage))
                && ((this.masterRoot == null) ? (((DefaultPlayerUIController)o).masterRoot == null)
                : this.masterRoot.equals(((DefaultPlayerUIController)o).masterRoot))
                && ((this.controlsRoot == null)
                ? (((DefaultPlayerUIController)o).controlsRoot == null) : this.controlsRoot.equals(((DefaultPlayerUIController)o).controlsRoot))
                && ((this.extraViewsContainer == null) ? (((DefaultPlayerUIController)o).extraViewsContainer == null)
                : this.extraViewsContainer.equals(((DefaultPlayerUIController)o).extraViewsContainer))
                && ((this.videoTitleView == null) ? (((DefaultPlayerUIController)o).videoTitleView == null)
                : this.videoTitleView.equals(((DefaultPlayerUIController)o).videoTitleView))
                && ((this.currentTimeView == null)
                ? (((DefaultPlayerUIController)o).currentTimeView == null) : this.currentTimeView.equals(((DefaultPlayerUIController)o).currentTimeView))
                && ((this.liveIndicator == null) ? (((DefaultPlayerUIController)o).liveIndicator == null)
                : this.liveIndicator.equals(((DefaultPlayerUIController)o).liveIndicator))
                && ((this.progressBar == null) ? (((DefaultPlayerUIController)o).progressBar == null)
                : this.progressBar.equals(((DefaultPlayerUIController)o).progressBar))
                && ((this.menuButton == null)
                ? (((DefaultPlayerUIController)o).menuButton == null) : this.menuButton.equals(((DefaultPlayerUIController)o).menuButton))
                && ((this.playPauseButton == null) ? (((DefaultPlayerUIController)o).playPauseButton == null)
                : this.playPauseButton.equals(((DefaultPlayerUIController)o).playPauseButton))
                && ((this.fullscreenButton == null)
                ? (((DefaultPlayerUIController)o).fullscreenButton == null) : this.fullscreenButton.equals(((DefaultPlayerUIController)o).fullscreenButton))
                && ((this.customActionLeftButton == null)
                ? (((DefaultPlayerUIController)o).customActionLeftButton == null) : this.customActionLeftButton.equals(((DefaultPlayerUIController)o).customActionLeftButton))
                && ((this.customActionRightButton == null)
                ? (((DefaultPlayerUIController)o).customActionRightButton == null) : this.customActionRightButton.equals(((DefaultPlayerUIController)o).customActionRightButton))
                && ((this.seekBar == null)
                ? (((DefaultPlayerUIController)o).seekBar == null) : this.seekBar.equals(((DefaultPlayerUIController)o).seekBar))
                && ((this.fullscreenClickListener == null) ? (((DefaultPlayerUIController)o).fullscreenClickListener == null)
                : this.fullscreenClickListener.equals(((DefaultPlayerUIController)o).fullscreenClickListener))
                && ((this.menuClickListener == null) ? (((DefaultPlayerUIController)o).menuClickListener == null)
                : this.menuClickListener.equals(((DefaultPlayerUIController)o).menuClickListener))
                && ((this.instanceKey == null) ? (((DefaultPlayerUIController)o).instanceKey == null)
                : this.instanceKey.equals(((DefaultPlayerUIController)o).instanceKey)));
    }

    @Override
    public void onPlaybackQualityChange(final int n) {
    }

    @Override
    public void onPlaybackRateChange(final int n) {
    }

    /**
     * Uses exactly the fields that equals compares, so equal controllers get equal hashes. A field
     * that is null contributes 0.
     */
    @Override
    public int hashCode() {
        final int helperHash = this.controllerHelper.hashCode();
        int previewImageHash;
        if (this.previewImage != null) {
            previewImageHash = this.previewImage.hashCode();
        }
        else {
            previewImageHash = 0;
        }

        int masterRootHash;
        if (this.masterRoot != null) {
            masterRootHash = this.masterRoot.hashCode();
        }
        else {
            masterRootHash = 0;
        }
        int controlsRootHash;
        if (this.controlsRoot != null) {
            controlsRootHash = this.controlsRoot.hashCode();
        }
        else {
            controlsRootHash = 0;
        }
        int extraViewsHash;
        if (this.extraViewsContainer != null) {
            extraViewsHash = this.extraViewsContainer.hashCode();
        }
        else {
            extraViewsHash = 0;
        }
        int titleHash;
        if (this.videoTitleView != null) {
            titleHash = this.videoTitleView.hashCode();
        }
        else {
            titleHash = 0;
        }
        int currentTimeHash;
        if (this.currentTimeView != null) {
            currentTimeHash = this.currentTimeView.hashCode();
        }
        else {
            currentTimeHash = 0;
        }
        int liveIndicatorHash;
        if (this.liveIndicator != null) {
            liveIndicatorHash = this.liveIndicator.hashCode();
        }
        else {
            liveIndicatorHash = 0;
        }
        int progressBarHash;
        if (this.progressBar != null) {
            progressBarHash = this.progressBar.hashCode();
        }
        else {
            progressBarHash = 0;
        }
        int menuButtonHash;
        if (this.menuButton != null) {
            menuButtonHash = this.menuButton.hashCode();
        }
        else {
            menuButtonHash = 0;
        }
        int playPauseHash;
        if (this.playPauseButton != null) {
            playPauseHash = this.playPauseButton.hashCode();
        }
        else {
            playPauseHash = 0;
        }
        int fullscreenButtonHash;
        if (this.fullscreenButton != null) {
            fullscreenButtonHash = this.fullscreenButton.hashCode();
        }
        else {
            fullscreenButtonHash = 0;
        }
        int leftActionHash;
        if (this.customActionLeftButton != null) {
            leftActionHash = this.customActionLeftButton.hashCode();
        }
        else {
            leftActionHash = 0;
        }
        int rightActionHash;
        if (this.customActionRightButton != null) {
            rightActionHash = this.customActionRightButton.hashCode();
        }
        else {
            rightActionHash = 0;
        }
        int seekBarHash;
        if (this.seekBar != null) {
            seekBarHash = this.seekBar.hashCode();
        }
        else {
            seekBarHash = 0;
        }
        int fullscreenListenerHash;
        if (this.fullscreenClickListener != null) {
            fullscreenListenerHash = this.fullscreenClickListener.hashCode();
        }
        else {
            fullscreenListenerHash = 0;
        }
        int menuListenerHash;
        if (this.menuClickListener != null) {
            menuListenerHash = this.menuClickListener.hashCode();
        }
        else {
            menuListenerHash = 0;
        }
        int instanceKeyHash;
        if (this.instanceKey != null) {
            instanceKeyHash = this.instanceKey.hashCode();
        }
        else {
            instanceKeyHash = 0;
        }
        // Folds the 17 parts left to right, multiplying by 31 before adding each one. For example,
        // with the helper hash 1 and every other part 0, the result is 31 raised to the 16th
        // power, wrapped to int.
        return 31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * helperHash + previewImageHash) + masterRootHash) + controlsRootHash) + extraViewsHash) + titleHash) + currentTimeHash) + liveIndicatorHash) + progressBarHash) + menuButtonHash) + playPauseHash) + fullscreenButtonHash) + leftActionHash) + rightActionHash) + seekBarHash) + fullscreenListenerHash) + menuListenerHash) + instanceKeyHash;
    }
}
