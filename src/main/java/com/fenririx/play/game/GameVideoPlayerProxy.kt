/*
 * Keeps one ExoPlayerView and moves it into whichever HomeBigCardAdapter row should auto-play,
 * picking that row from the visible range passed to findAutoPlayVideo. Rows with a video URL get
 * the player attached to their FrameLayout and restarted. Rows whose ImageView already holds a
 * GifDrawable get that animation started or stopped instead. Every method finds the active row
 * through currentPlayIndex, where -1 means no row. When the Context is a LifecycleOwner,
 * ON_DESTROY detaches and releases the player.
 */
package com.fenririx.play.game

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import app.miui.AppContextHolder
import app.image.AnimationControl
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.fenririx.exoplayer.VideoData
import com.fenririx.play.home.HomeBigCardAdapter
import com.xiaomi.glgm.R
import video.player.ExoPlayerView
import video.player.VideoListenerAdapter

/**
 * This class control two things: View and Play
 *
 * add or remove video view to ui
 *
 * play video
 *
 */
class GameVideoPlayerProxy(
    private val context: Context,
    private val adapter: HomeBigCardAdapter
) : VideoListenerAdapter(), LifecycleEventObserver {
    /**
     * The player is built from the application context, not the constructor context, and the same
     * instance is reused for every row.
     */
    private var playerView: ExoPlayerView = ExoPlayerView(AppContextHolder.getAppContext())

    /**
     * While this is -1, playOrPauseVideo does nothing.
     */
    private var currentPlayIndex = -1
    /**
     * This stays true until onVideoPlay fires. While it is true, playVideo attaches the view in a
     * task posted to the RecyclerView instead of attaching it at once.
     */
    private var firstPlay = true

    init {
        playerView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        if (context is LifecycleOwner) {
            if (context.lifecycle.currentState != Lifecycle.State.DESTROYED) {
                context.lifecycle.addObserver(this)
            }
        }
    }

    /**
     * The player is detached from any previous parent first, since a View can have only one
     * parent. If the row at currentPlayIndex is not laid out, or has no Z0 container, the player
     * stays detached.
     */
    private fun addPlayerView() {
        (playerView.parent as? ViewGroup)?.removeView(playerView)
        adapter.recyclerView?.layoutManager?.findViewByPosition(currentPlayIndex)?.let {
            val container = it.findViewById<FrameLayout>(R.id.Z0)
            container?.addView(playerView)
        }
    }

    /**
     * A row counts as playable when it has a video URL, but on API 28 (P) it counts only if its
     * ImageView holds a GifDrawable. A row without a URL also counts when its image is a
     * GifDrawable. Rows that are not laid out fail the GIF check because findViewByPosition
     * returns null.
     */
    private fun checkVideoItemAvailable(position: Int): Boolean {
        val item = adapter.getItem(position)
        if (item?.videoUrl.isNullOrEmpty() || Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            val imageDisplay = adapter.recyclerView?.layoutManager?.findViewByPosition(position)
                ?.findViewById<ImageView>(
                    R.id.i2
                )
            val mDrawable: Drawable? = imageDisplay?.drawable
            if (mDrawable !is GifDrawable) {
                return false
            }
        }
        return true
    }

    private fun playVideo() {
        // The caller has already set currentPlayIndex, so a missing item leaves the index pointing
        // at a row with nothing playing.
        val item = adapter.getItem(currentPlayIndex)
        if (item == null) {
            return
        }
        if (!TextUtils.isEmpty(item.videoUrl)) {
            // Existing VideoData is reused when present, so only its cover and URL are replaced.
            val videoData = playerView.videoData ?: VideoData()
            videoData.setCoverUrl(item.coverUrl)
            videoData.setVideoUrl(item.videoUrl)

            playerView.videoData = videoData
            playerView.setPlayListener(this)

            if (firstPlay) {
                adapter.recyclerView?.post {
                   addPlayerView()
                }
            } else {
                addPlayerView()
            }

            playerView.replay()
        } else {
            // Rows without a URL reach this branch only through the GIF check, so their animation
            // is started instead of the player.
            val imageDisplay =
                adapter.recyclerView?.layoutManager?.findViewByPosition(currentPlayIndex)
                    ?.findViewById<ImageView>(
                        R.id.i2
                    )
            if (imageDisplay != null) {
                AnimationControl.setAnimationRunning(imageDisplay, true)
            }
        }
    }

    fun findAutoPlayVideo(start: Int, end: Int, scrollDown: Boolean) {
        // With a single visible row, that row is resumed if it is already current. Otherwise the
        // current row is paused, and the index switches only if the new row is playable.
        if (start == end) {
            if (currentPlayIndex == start) {
                playOrPauseVideo(true)
                return
            }
            playOrPauseVideo(false)

            if (checkVideoItemAvailable(start)) {
                currentPlayIndex = start
                playVideo()
            }
        } else {
            // The scan order follows the scroll direction. For example, start 3 and end 5 check 5,
            // 4, 3 when scrolling down and 3, 4, 5 when scrolling up. The first playable row wins.
            val one = if (scrollDown) end else start
            val another = if (scrollDown) start else end
            val range = if (one <= another) one..another else one downTo another
            run {
                for (i in range) {
                    if (checkVideoItemAvailable(i)) {

                        if (currentPlayIndex == i) {
                            playOrPauseVideo(true)
                        } else {
                            playOrPauseVideo(false)

                            currentPlayIndex = i
                            playVideo()
                        }
                        // After the first playable row is found, no further rows are checked.
                        break
                    }
                    if (i == another) {
                        break
                    }
                }
            }
        }
    }

    /**
     * Suspends and detaches an active player, clears the index and re-arms firstPlay, then in a
     * posted task picks a row from the completely visible range as if scrolling down. If no item
     * is fully visible, both positions are -1, which equals the reset index, so
     * playOrPauseVideo(true) runs and returns without effect.
     */
    fun firstConvert() {
        if (playerView.isActive()) {
            playerView.suspend()
            (playerView.parent as? ViewGroup)?.removeView(playerView)
        }
        currentPlayIndex = -1
        firstPlay = true
        adapter.recyclerView?.post {
            val layout = adapter.recyclerView?.layoutManager as? LinearLayoutManager
            layout?.let {
                findAutoPlayVideo(
                    it.findFirstCompletelyVisibleItemPosition(),
                    it.findLastCompletelyVisibleItemPosition(),
                    true
                )
            }
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Releases the player first, then unregisters this observer so it gets no further events.
        if (event == Lifecycle.Event.ON_DESTROY) {
            onViewDestroy()
            if (context is LifecycleOwner) {
                context.lifecycle.removeObserver(this)
            }
        }
    }

    private fun onViewDestroy() {
        (playerView.parent as? ViewGroup)?.removeView(playerView)
        playerView.release()
    }

    override fun onVideoPlay() {
        // When playback starts, the row's ImageView is hidden so the video shows, and later
        // playVideo calls attach the player directly.
        adapter.recyclerView?.layoutManager?.findViewByPosition(currentPlayIndex)?.findViewById<ImageView>(
            R.id.i2
        )?.visibility = View.INVISIBLE
        firstPlay = false
    }

    override fun onVideoStop() {
        adapter.recyclerView?.layoutManager?.findViewByPosition(currentPlayIndex)?.findViewById<ImageView>(
            R.id.i2
        )?.visibility = View.VISIBLE
    }

    /**
     * For GIF rows only the animation is toggled. For video rows, replay is called only when the
     * player is inactive and suspend only when it is active, so repeating the same flag does
     * nothing.
     */
    fun playOrPauseVideo(play: Boolean) {
        if (currentPlayIndex != -1) {
            val imageDisplay =
                adapter.recyclerView?.layoutManager?.findViewByPosition(currentPlayIndex)
                    ?.findViewById<ImageView>(
                        R.id.i2
                    )
            val mDrawable: Drawable? = imageDisplay?.drawable
            if (mDrawable is GifDrawable && imageDisplay != null) {
                AnimationControl.setAnimationRunning(imageDisplay, play)
                return
            }
            if (play && !playerView.isActive()) {
                playerView.replay()
                return
            }
            if (!play && playerView.isActive()) {
                playerView.suspend()
            }
        }
    }
}
