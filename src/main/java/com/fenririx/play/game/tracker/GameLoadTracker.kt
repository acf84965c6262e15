/*
 * Measures how long a game or detail page takes to load and how long it sits in the background
 * afterwards, writing the figures into GameRecordReporter. A runnable on its own handler thread
 * ticks once per second, updating the loading duration until a success or error state arrives.
 * After that it pushes game info while the view is in the foreground. Lifecycle callbacks flip the
 * background flag and time pauses. Callers set loadStartTime, call updateTask to start or restart
 * ticking, and call releaseTracker to stop it.
 */
package com.fenririx.play.game.tracker

import android.os.Handler
import android.os.HandlerThread
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.fenririx.Logger
import com.fenririx.play.home.GameItem

class GameLoadTracker : LifecycleEventObserver {
    private val reportHandlerThread = HandlerThread("webview_load")
    private var reportHandler: Handler? = null
    /**
     * Cleared by reset and set once the runnable sees success or error; while false, each tick
     * rewrites the loading duration.
     */
    private var isLoadFinish = false
    var isDetailPage = false
    private var playingGame: GameItem? = null
    /**
     * Read by every tick as the start of the load, so it should be set before updateTask posts the
     * runnable.
     */
    var loadStartTime: Long = 0
    /**
     * Zero means no background stretch is being timed.
     */
    private var pauseTimestamp: Long = 0
    private var isViewBackground: Boolean = false
    private var reportRunnable: ReportRunnable? = null

    init {
        reportHandlerThread.start()
        val looper = reportHandlerThread.looper
        reportHandler = Handler(looper)
        reportRunnable = ReportRunnable()
    }

    fun initReportTracker(lifecycleOwner: LifecycleOwner) {
        // The observer is only added while the owner is alive; ON_DESTROY removes it again.
        if (lifecycleOwner.lifecycle.currentState != Lifecycle.State.DESTROYED) {
            lifecycleOwner.lifecycle.addObserver(this)
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                GameRecordReporter.checkLocalRecord()
            }
            Lifecycle.Event.ON_RESUME -> {
                isViewBackground = false
                if (!isDetailPage && pauseTimestamp > 0) {
                    // For example, a pause at 10,000 ms and a resume at 13,500 ms add 3,500 ms;
                    // resetting the stamp to 0 stops a later resume from adding the same stretch
                    // twice.
                    GameRecordReporter.pausedDuration += System.currentTimeMillis() - pauseTimestamp
                    Logger.log(TAG, "ON_RESUME， backgroundDuration：${GameRecordReporter.pausedDuration}")
                    pauseTimestamp = 0
                }
            }
            Lifecycle.Event.ON_PAUSE -> {
                isViewBackground = true
                // Pauses while loading or on a detail page are not timed.
                if (isLoadFinish && !isDetailPage) {
                    pauseTimestamp = System.currentTimeMillis()
                }
                Logger.log(TAG, "ON_PAUSE， isLoadingFinished = $isLoadFinish")
            }
            Lifecycle.Event.ON_DESTROY -> {
                source.lifecycle.removeObserver(this)
            }
            else -> {}
        }
    }

    fun releaseTracker(quit: Boolean) {
        reportRunnable?.let {
            reportHandler?.removeCallbacks(it)
        }
        // Without quit the thread stays alive, so updateTask can post again.
        if (quit) {
            reportHandlerThread.quit()
        }
    }

    fun updateGameInfo(playingGame: GameItem?) {
        this.playingGame = playingGame
    }

    fun updateState(state: String) {
        reportRunnable?.setState(state)
    }

    fun updateTask(reset: Boolean, removeCallback: Boolean, state: String?, delay: Long, detailPage: Boolean) {
        isDetailPage = detailPage
        reportRunnable?.let {
            if (reset) {
                it.reset()
            }
            if (removeCallback) {
                reportHandler?.removeCallbacks(it)
            }
            if (!TextUtils.isEmpty(state)) {
                it.setState(state!!)
            }
            // Without removeCallback a still-pending runnable is posted a second time, and since
            // each run reposts itself, two chains would then tick per interval.
            reportHandler?.postDelayed(it, delay)
        }
    }

    private inner class ReportRunnable : Runnable {
        private var state = ""

        fun reset() {
            state = STATE_CONNECT
            isLoadFinish = false
        }

        fun setState(value: String) {
            state = value
        }

        // Reschedules itself every REPORT_INTERVAL until its callbacks are removed
        override fun run() {
            if (!isLoadFinish) {
                if (isDetailPage) {
                    // Each tick overwrites the duration with the elapsed time, so a loadStartTime
                    // of 5,000 and a tick at 7,000 give 2,000.
                    GameRecordReporter.detailLoadingDuration = System.currentTimeMillis() - loadStartTime
                    Logger.log(TAG, "updateDetailLoadingDuration = ${GameRecordReporter.detailLoadingDuration}")
                } else {
                    GameRecordReporter.loadingDuration = System.currentTimeMillis() - loadStartTime
                    Logger.log(TAG, "updateGameLoadingDuration = ${GameRecordReporter.loadingDuration}")
                }
            }
            // Moving to playing makes this branch run once per load; if the view is already in the
            // background, the pause clock starts now so that stretch counts on resume.
            if (state == STATE_SUCCESS || state == STATE_ERROR) {
                isLoadFinish = true
                if (!isDetailPage && isViewBackground) {
                    pauseTimestamp = System.currentTimeMillis()
                }
                if (isDetailPage) {
                    Logger.log(TAG, "detail page load finish, isViewBackground = $isViewBackground")
                } else {
                    Logger.log(TAG, "game load finish, isViewBackground = $isViewBackground")
                }
                state = STATE_PLAYING
            }
            if (!isViewBackground) {
                playingGame?.let { GameRecordReporter.updateGameReportInfo(it) }
            }
            reportHandler?.postDelayed(this, REPORT_INTERVAL)
        }
    }

    companion object {
        const val TAG = "GameLoadTracker"
        const val STATE_CONNECT = "connect"
        const val STATE_PROGRESS = "onProgress"
        const val STATE_SUCCESS = "success"
        const val STATE_PLAYING = "playing"
        const val STATE_ERROR = "error"
        const val REPORT_INTERVAL = 1000L
    }
}
