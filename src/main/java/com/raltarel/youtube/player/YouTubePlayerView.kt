/*
 * Hosts a shared, web-view-based video player inside a FrameLayout, moving the single web view
 * from the shared player module into whichever instance is playing. initialize() configures the
 * default UI controller and either starts playback at once or registers an init listener to start
 * it later. play() takes focus and loads the player, after which attachWebView() reparents the web
 * view and attaches the controller, sometimes after a one-second delay. Lifecycle-annotated
 * methods pause, stop and tear down the shared player along with this view's subscriptions and
 * listeners. The flags pausedInBackground, transitioning and attachedToWindow decide whether a
 * deferred attach still goes ahead, and the companion muted flag is shared by every instance.
 */
package com.raltarel.youtube.player

import unnamed.ToastHelper

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.xiaomi.glgm.R
import com.raltarel.youtube.ui.DefaultPlayerUIController
import com.xiaomi.glgm.base.core.CoreApplication
import com.xiaomi.glgm.base.http.beans.RefBase
import java.util.HashSet
import unnamed.AdapterCallback
import unnamed.AppModule
import io.reactivex.disposables.Disposable
import unnamed.ForumListener
import unnamed.FullscreenListener
import com.bumptech.glide.RequestManager
import androidx.lifecycle.Lifecycle
import unnamed.ListenerInterface
import unnamed.NetworkUtils
import androidx.lifecycle.OnLifecycleEvent
import unnamed.PlaybackCallback
import unnamed.PlayerInitListener
import unnamed.PlayerEventListener
import unnamed.PlayerUiControl
import unnamed.VideoReportInfo
import unnamed.ActivityUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.SharedPlayer
import unnamed.Task
import unnamed.ViewUtils

class YouTubePlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr), ListenerInterface, AdapterCallback {

    /**
     * Set from initialize(); together with reloadRequested it feeds shouldPlay().
     */
    private var playRequested: Boolean = false
    /**
     * Set by pause() and cleared by attachWebView() and resetPlayer(); a pending init listener
     * checks it, so a pause before the player is ready cancels the automatic start.
     */
    var pauseTriggered = false
    private var initialized: Boolean = false
    private var attachedToWindow = false
    private var pausedInBackground = false
    private var reloadRequested = false
    /**
     * While true, shouldPlay() returns false whatever was requested; both endTransition() and
     * attachWebView() clear it.
     */
    private var transitioning: Boolean = false
    /**
     * Created on the first play() that reaches it and disposed only in onDestroy().
     */
    private var playerSubscription: Disposable? = null
    /**
     * Cleared by the first play() that passes the initialized check, even when no player module is
     * available.
     */
    var playNeverTriggered = true
    private var attachedActivityFullscreen: Boolean
    /**
     * Height-to-width ratio used by onMeasure when the height is wrap_content; the styled
     * attribute defaults it to 0.5625.
     */
    var aspectRatio: Float
    private var lifecycleCallback: PlaybackCallback? = null

    var reportInfo: VideoReportInfo? = null
        private set

    private val defaultUIController: DefaultPlayerUIController?
    private val playerListeners: MutableSet<PlayerInitListener>
    /**
     * Holds the loadPlayer() subscription from each play() call; all of them are disposed together
     * in onDestroy().
     */
    private val disposables: MutableSet<Disposable>
    private var muteProgressControl: Boolean
    private val muteProgressControlEnabled: Boolean

    /**
     * Both this getter and fullScreenListener return the same controller created in init, typed as
     * different interfaces.
     */
    private val playerUIController: PlayerUiControl?
        get() = defaultUIController

    val fullScreenListener: FullscreenListener?
        get() = defaultUIController

    val isAttachedActivityFullscreen: Boolean
        get() = attachedActivityFullscreen

    val isPausedInBackground: Boolean
        get() = pausedInBackground

    val isPauseTriggered: Boolean
        get() = pauseTriggered

    val isTransitioning: Boolean
        get() = transitioning

    /**
     * False when no player module is registered with the component manager.
     */
    fun isPlayerReady(): Boolean {
        return if (youTubePlayer != null) youTubePlayer!!.isActive() else false
    }

    fun isControlsAttached(): Boolean {
        return youTubePlayer?.getPlayer()?.isControlling(playerUIController) ?: false
    }

    override fun pause() {
        // Marked first so a pending init listener will not start playback afterwards.
        pauseTriggered = true
        youTubePlayer?.getActivePlayer()?.pause(playerUIController)
        playerUIController?.onPlayerStopped()
        playerUIController?.showControls()
    }

    val isPlaying: Boolean
        get() = defaultUIController?.isPlaying() ?: false

    fun beginTransition() {
        transitioning = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        youTubePlayer?.onDestroy()
        // The !! cast relies on the controller created in init being a PlayerEventListener.
        youTubePlayer?.getActivePlayer()?.removeListener(defaultUIController!! as PlayerEventListener)
        for (listener in playerListeners) {
            // Removes the init listeners that initialize() added, so the shared module stops
            // calling back into this view.
            youTubePlayer?.removeInitListener(listener)
        }
        defaultUIController?.onDestroy()
        playerSubscription?.dispose()
        ActivityUtils.dispose(disposables)
        lifecycleCallback = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachedToWindow = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attachedToWindow = false
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Example: a width of 1080 px with ratio 0.5625 gives 607.5, truncated to an exact height
        // of 607 px.
        if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            val width = View.MeasureSpec.getSize(widthMeasureSpec)
            val height = (width * aspectRatio).toInt()
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    internal fun onPause() {
        // Set before pausing, so a posted attach task that runs later bails out instead of
        // attaching the web view.
        pausedInBackground = true
        youTubePlayer?.onPause()
        pause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    internal fun onResume() {
        // The UI is reset only when returning from a background pause.
        if (pausedInBackground) {
            defaultUIController?.resetUi()
        }
        pausedInBackground = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    internal fun onStop() {
        youTubePlayer?.onStop()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Regaining focus resumes the shared player only when it reports itself active.
        if (hasFocus && isPlayerReady()) {
            playCurrent()
        }
    }

    fun mute() {
        youTubePlayer?.getPlayer()?.mute()
    }

    override fun shouldPlay(): Boolean {
        // Example: a reload requested during a transition still yields false until endTransition()
        // or attachWebView() clears the flag.
        return (playRequested || reloadRequested) && !transitioning
    }

    override fun play() {
        // Without initialize(), play() does nothing at all and playNeverTriggered stays true.
        if (!initialized) { return
        }
        playNeverTriggered = false
        if (youTubePlayer == null) {
            return
        }
        if (playerSubscription == null) {
            // Another controller taking focus means this one lost it
            playerSubscription =
                youTubePlayer!!.getPlayer().getFocusingPlayerControlObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { controller ->
                        if (controller != playerUIController) {
                            playerUIController?.stopAndReset()
                        }
                    }
        }

        // Focus is requested before loading, which makes the focus subscriber of any other view
        // stop and reset its controller.
        youTubePlayer?.getPlayer()?.requestFocus(playerUIController)
        // Only muting is applied here; when muted is false the player keeps whatever sound state
        // it already has.
        if (muted) {
            youTubePlayer?.getPlayer()?.mute()
        }

        // The loading indicator reflects readiness at the moment of the call.
        if (youTubePlayer!!.isReady()) {
            playerUIController?.hideLoading()
        } else {
            playerUIController?.showLoading()
        }

        // Every call adds another subscription; the web view is attached on the main thread once
        // loadPlayer emits.
        val disposable = youTubePlayer!!.loadPlayer()
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                attachWebView()
            }
        disposables.add(disposable)
        lifecycleCallback?.onPlay()
    }

    /**
     * Also runs on ON_DESTROY, alongside onDestroy(); clearing initialized makes any later play()
     * return early.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun release() {
        removeAllViews()
        initialized = false
        val progressListeners = defaultUIController?.getProgressListeners()
        // The controller's listener set is emptied before the controller's reference to it is
        // dropped.
        progressListeners?.clear()
        defaultUIController?.setProgressListeners(null)
        defaultUIController?.setRootClickListener(null)
    }

    fun attachWebView() {
        // Attaching counts as leaving the paused and transitioning states.
        pauseTriggered = false
        transitioning = false

        // When the module has no web view, only a toast is shown.
        val webView = youTubePlayer!!.getWebView()
            if (webView != null) {
                // reparent is computed now, but the checks inside the task run only when it
                // executes, which may be a second later.
                val reparent = this != webView.parent
                val attachTask = object : Task {
                    override fun call() {
                        if (pausedInBackground) {
                            // While paused in background, state 4 is passed to the controller
                            // instead of attaching anything.
                            defaultUIController?.onStateChange(4)
                            return
                        }
                        if (!attachedToWindow) {
                            return
                        }
                        if (reparent) {
                            // The previous host's UI is reset before the web view is taken from
                            // it.
                            if (webView.parent is YouTubePlayerView) {
                                val view = webView.parent as YouTubePlayerView
                                view.defaultUIController?.resetUi()
                            }
                            if (webView.parent != null) {
                                (webView.parent as ViewGroup).removeView(webView)
                            }
                            val index = ViewUtils.getChildIndex(defaultUIController!!.getMasterRoot())
                            // The web view goes at the child index of the controller's master
                            // root; an index past childCount falls back to 0.
                            val calculatedIndex = if (index > childCount) 0 else index
                            addView(webView, calculatedIndex, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                        }

                        // The controller is attached only while the app is in the foreground and
                        // the hosting activity is neither destroyed nor finishing.
                        if (!(context.applicationContext as CoreApplication).isBackground()) {
                            if (context is Activity && ((context as Activity).isDestroyed || (context as Activity).isFinishing)) {
                                return
                            }

                            youTubePlayer!!.getPlayer().attachController(playerUIController)
                        }
                    }
                }
                // Delay when the web view was attached elsewhere less than a second ago
                val shouldDelay: Boolean
                // Example: with reparent true and the last attach 400 ms ago, the task waits 1000
                // ms; at 1500 ms ago, or with reparent false, it runs at once. A last attach time
                // of 0 always delays.
                if (youTubePlayer!!.getLastAttachTime() != 0L) {
                    val currentTime = System.currentTimeMillis()
                    shouldDelay = currentTime - youTubePlayer!!.getLastAttachTime() < 1000 && reparent
                } else {
                    shouldDelay = true
                }
                if (shouldDelay) {
                    // DelayedCall wraps the task as a Runnable so it can be posted on this view's
                    // queue.
                    postDelayed(DelayedCall(attachTask), 1000L)
                } else {
                    attachTask.call()
                }
            } else {
                ToastHelper.show(context, R.string.webViewNotAvailable)
            }
        }

    /**
     * Looked up from the application's component manager on every access, so it can be null;
     * callers check it before using !!.
     */
    val youTubePlayer: AppModule?
        get() {
            val componentManager = (context.applicationContext as CoreApplication).getComponentManager()
            return componentManager.get(AppModule::class.java) as AppModule?
        }

    /**
     * Must run before play() does anything. videoId becomes the controller's instance key, while
     * shortsId is passed as its video id.
     */
    fun initialize(
        videoId:String,
        previewUrl:String,
        playNow:Boolean,
        progress:HashSet<ForumListener>?,
        rootClickListener:View.OnClickListener?,
        playRequested:Boolean?,
        lifecycleCallback:PlaybackCallback?,
        defaultUiHidden:Boolean?,
        hostContext: RequestManager?,
        refBase: RefBase?,
        shortsId:String?,
        shortsListener:Any?,
        title:String?,
    ) {
        initialized = true
        defaultUIController!!.setInstanceKey(videoId)
        defaultUIController.setRefBase(refBase)
        defaultUIController.setVideoId(shortsId)
        defaultUIController.setInteractionListener(shortsListener)
        defaultUIController.setSubtitle(title)
        defaultUIController.setProgressListeners(progress)
        defaultUIController.setRootClickListener(rootClickListener)
        defaultUIController.autoHideEnabled = defaultUiHidden ?: false
        // An explicit playRequested wins; when it is null, playNow decides, so null with playNow
        // true gives true.
        this.playRequested = playRequested ?: playNow
        // With no player module, playNow only records the request.
        if (playNow && youTubePlayer != null) {
            if (youTubePlayer!!.isReady()) {
                play()
            } else {
                // Start playing once the player has been initialized
                val playListener : PlayerInitListener = object : PlayerInitListener {
                    override fun onInitialized(youTubePlayer: SharedPlayer) {
                        if (!this@YouTubePlayerView.pauseTriggered) {
                            this@YouTubePlayerView.play()
                        }
                    }

                    override fun onInitFailed(youTubePlayer: SharedPlayer) {
                    }
                }

                // Kept so that onDestroy() can remove the listener from the module.
                playerListeners.add(playListener)
                youTubePlayer!!.addInitListener(playListener)
            }
        }
        // Previews load only when connected, and a non-empty previewUrl takes precedence over
        // loading by videoId.
        if (NetworkUtils.isConnected(context)) {
            if(!TextUtils.isEmpty(previewUrl)){
                defaultUIController.loadPreviewImage(hostContext,previewUrl);
            }else if(!TextUtils.isEmpty(videoId)){
                defaultUIController.loadPreview(hostContext, videoId)
            }
        }
        // The callback is stored last, so a play() that runs synchronously inside initialize()
        // calls onPlay() on the previous callback, or on none.
        this.lifecycleCallback = lifecycleCallback
    }

    fun setPreviewImageResource(resId: Int) {
        defaultUIController?.setPreviewImageResource(resId)
    }

    fun setAttachedActivityFullscreen(attachedActivityFullscreen: Boolean) {
        this.attachedActivityFullscreen = attachedActivityFullscreen
    }

    fun setMuteProgressControl(muteProgressControl: Boolean) {
        this.muteProgressControl = muteProgressControl
        // Also switches the controller's fullscreen mode to the same value.
        defaultUIController!!.setFullscreenMode(muteProgressControl)
    }

    override fun setOverScrollMode(i: Int) {
        try {
            super.setOverScrollMode(i)
        } catch (th: Throwable) {
            // Devices without a usable WebView fail here; ignore only those errors
            val stackTrace = Log.getStackTraceString(th)
            // A Throwable is swallowed only when its stack trace contains one of these three
            // markers; anything else is rethrown unchanged.
            if (stackTrace.contains("android.content.pm.PackageManager\$NameNotFoundException") || stackTrace.contains("java.lang.RuntimeException: Cannot load WebView") || stackTrace.contains("android.webkit.WebViewFactory\$MissingWebViewPackageException: Failed to load WebView provider: No WebView installed")) {
                th.printStackTrace()
            } else {
                throw th
            }
        }

    }

    fun setProgressListeners(progressListeners: HashSet<ForumListener>) {
        defaultUIController!!.setProgressListeners(progressListeners)
    }

    fun resetPlayer() {
        // Clearing pauseTriggered lets a pending init listener start playback again.
        pauseTriggered = false
        defaultUIController?.resetUi()
        lifecycleCallback?.onReset()
    }

    fun showPlayButton() {
        defaultUIController?.showPlayButton()
    }

    fun reloadPlayback() {
        // shouldPlay() then reports true even without an initial play request; nothing in this
        // class clears the flag again.
        reloadRequested = true
        play()
    }

    fun unMute() {
        youTubePlayer?.getPlayer()?.unMute()
    }

    fun endTransition() {
        transitioning = false
    }

    fun updateReportInfo(info: VideoReportInfo) {
        this.reportInfo = info
    }

    fun showControls() {
        // Only marks the controller as a live stream.
        defaultUIController?.setLiveStream(true)
    }

    fun playCurrent() {
        // Resumes the shared module directly, so none of play()'s focus, loading or attach steps
        // run.
        youTubePlayer?.resume()
    }

    fun registerListener() {
        // Registers this view as a listener on the shared module; unregisterListener() undoes it.
        youTubePlayer?.register(this)
    }

    fun unregisterListener() {
        youTubePlayer?.unregister(this)
    }

    fun hidePlayButton() {
        defaultUIController?.hidePlayButton()
    }

    /**
     * Runs the wrapped Task on the thread that executes the Runnable, which for postDelayed is the
     * main thread.
     */
    class DelayedCall(val action: Task) : Runnable {
        override fun run() {
            action.call()
        }
    }

    companion object {
        // Whether the players play muted (the voice button); a player that starts applies it
        var muted = true
    }

    /**
     * The styled attributes are read before the controller is built, because the controller
     * receives both mute-progress flags; the TypedArray is recycled once they are read.
     */
    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.YouTubePlayerView)
        aspectRatio = typedArray.getFloat(R.styleable.YouTubePlayerView_aspectRatio, 0.5625f)
        muteProgressControlEnabled = typedArray.getBoolean(R.styleable.YouTubePlayerView_enableMuteProgressControlWhenNotFullscreen, false)
        muteProgressControl = typedArray.getBoolean(R.styleable.YouTubePlayerView_muteProgressControlWhenNotFullscreen, false)
        attachedActivityFullscreen = typedArray.getBoolean(R.styleable.YouTubePlayerView_attachedActivityFullscreen, false)
        typedArray.recycle()
        defaultUIController = run {
            val app = context.applicationContext as CoreApplication
            val componentManager = app.getComponentManager()
            DefaultPlayerUIController(this, componentManager, this.muteProgressControl, muteProgressControlEnabled)
        }
        // Both sets start with capacity 1 and grow as play() and initialize() add entries.
        playerListeners = HashSet(1)
        disposables = HashSet(1)
    }
}
