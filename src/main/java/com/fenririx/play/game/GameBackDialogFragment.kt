/*
 * Shows a cancellable dialog for the game held in the activity-scoped GameDetailMoreOptViewModel,
 * with its icon, title, rating, cover, a blurred or tinted backdrop and an optional looping
 * preview video. onCreate takes the game from the view model, onCreateView inflates the binding
 * and runs initView, and onStart then sizes and places the window. The player follows the fragment
 * lifecycle: it is paused and resumed with it, and released in both dismiss and onDestroy.
 * Impressions, clicks and cancels are each reported as analytics events carrying the game id and
 * type.
 */
package com.fenririx.play.game

import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.fenririx.exoplayer.VideoData
import com.fenririx.play.binding.popNavBackStack
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.helper.ActivityStateHelper
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.helper.SystemBarHelper
import com.fenririx.play.home.GameItem
import com.fenririx.play.helper.applyPressEffect
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.DialogGameBack3Binding
import app.miui.AppContextHolder
import app.image.ImageLoader
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.target.ImageViewTarget
import video.player.ExoPlayerView
import video.player.VideoListenerAdapter

/**
 * Acts as the click listener for three views and routes them by id in onClick; binding is assigned
 * only in onCreateView.
 */
class GameBackDialogFragment: DialogFragment(), View.OnClickListener {
    private lateinit var binding: DialogGameBack3Binding
    private var gameItem: GameItem? = null
    private var playerView: ExoPlayerView? = null
    private lateinit var gameDetailMoreOptViewModel: GameDetailMoreOptViewModel
    private val iconRadius by lazy { requireContext().resources.getDimensionPixelSize(R.dimen.icon_radius) }
    /**
     * lastY is the raw screen Y of the last ACTION_DOWN; offsetY is the latest drag distance from
     * it, positive when dragging down.
     */
    private var lastY: Int = 0
    private var offsetY: Int = 0

    private val iconTransformation by lazy {
        GranularRoundedCorners(iconRadius.toFloat(), iconRadius.toFloat(), iconRadius.toFloat(), iconRadius.toFloat())
    }

    private val coverRequestListener = CoverRequestListener()

    /**
     * Returning true from a Glide listener means Glide will not set the resource itself, so GIFs
     * are put straight onto the ImageViewTarget here; every other result returns false and Glide
     * proceeds as usual.
     */
    private inner class CoverRequestListener : RequestListener<Any> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Any>,
            isFirstResource: Boolean
        ): Boolean {
            // False leaves failure handling, such as the placeholder, to Glide.
            return false
        }

        override fun onResourceReady(
            resource: Any,
            model: Any,
            target: Target<Any>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            if (resource is GifDrawable) {
                (target as? ImageViewTarget<*>)?.setDrawable(resource)
                return true
            }
            return false
        }

    }

    /**
     * Runs only when the game has a video URL. When playback starts, coverRunnable is posted 100
     * ms later to hide the static cover so the video shows through.
     */
    private fun initPlayer() {
        playerView = ExoPlayerView(AppContextHolder.getContext())
        val data = VideoData()
        data.setCoverUrl(gameItem?.coverUrl ?: "")
        data.videoUrl = gameItem?.videoUrl ?: ""
        playerView?.setVideoData(data)
        playerView?.setPlayListener(object : VideoListenerAdapter() {
            override fun onVideoPlay() {
                binding.ivCover.postDelayed(coverRunnable, 100L)
            }
        })
        playerView?.setPlayViewStyle(3)
        // A View can have only one parent, so any existing parent is detached before addView.
        playerView?.parent?.let {
            (it as? ViewGroup)?.removeView(playerView)
        }
        binding.flVideoContainer.addView(playerView)
        playerView?.replay()
    }

    /**
     * Needs binding, so it is called from onCreateView right after inflation.
     */
    private fun initView() {
        binding.tvQuite.setOnClickListener(this)
        binding.tvPlay.setOnClickListener(this)
        binding.container.setOnClickListener(this)
        binding.tvQuite.applyPressEffect()
        binding.title.text = gameItem?.title ?: ""
        binding.rating.text = gameItem?.rating ?: ""
        ImageLoader.loadWithListener(gameItem?.iconUrl ?: "",
            binding.icon, R.drawable.game_placeholder,
            iconRadius, null, iconTransformation)

        binding.ivCover.visibility = View.VISIBLE
        ImageLoader.loadWithPlaceholder(gameItem?.coverUrl ?: "",
            binding.ivCover, R.drawable.game_placeholder)

        binding.ivBlur.visibility = View.VISIBLE
        // In night mode a flat dark colour replaces the blurred cover and the mask is hidden;
        // otherwise the cover is loaded into ivBlur with a radius-15, margin-3 rounded-corner
        // transformation.
        if (SystemBarHelper.INSTANCE.isNightMode()) {
            binding.ivBlur.setBackgroundColor(
                ContextCompat.getColor(
                    binding.ivBlur.context,
                    R.color.dialog_blur_dark
                )
            )
            binding.viewMask.visibility = View.INVISIBLE
        } else {
            ImageLoader.loadWithOptions(
                gameItem?.coverUrl ?: "",
                binding.ivBlur,
                R.drawable.game_placeholder,
                RoundedCornersTransformation(15, 3),
                coverRequestListener
            )
        }

        // isEmpty is true for both null and "", so with no video playerView stays null and every
        // later playerView?. call does nothing.
        if (!TextUtils.isEmpty(gameItem?.videoUrl)) {
            initPlayer()
        }

        // Only an exact SCREEN_ORIENTATION_PORTRAIT request counts; any other value, unspecified
        // included, takes the landscape branch.
        if (activity != null && activity!!.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // Dragging the content down far enough cancels the dialog.
            binding.layoutContent.setOnTouchListener { v, event ->
                val actionY = event.rawY.toInt()
                // DOWN records the start, MOVE moves the content only downward, and UP snaps it
                // back if the drag is under half the content height, else cancels. With an 800 px
                // height, a 300 px drag snaps back and a 450 px drag cancels.
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        lastY = event.rawY.toInt()
                    }
                    MotionEvent.ACTION_MOVE -> {
                        offsetY = actionY - lastY
                        if (offsetY > 0) {
                            binding.layoutContent.translationY = offsetY.toFloat()
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        if (offsetY > 0) {
                            if (offsetY < binding.layoutContent.height / 2) {
                                binding.layoutContent.translationY = 0f
                            } else {
                                dialog?.cancel()
                            }
                        }
                    }
                }

                // Consuming every event keeps the whole gesture on layoutContent.
                true
            }
        } else {
            val screenHeight = DeviceInfo.getDisplayHeight(context)
            val topMargin = requireContext().resources.getDimensionPixelSize(R.dimen.back_dialog_margin)
            val bottomPadding = requireContext().resources.getDimensionPixelSize(R.dimen.back_dialog_padding_bottom)
            // Caps the content height. For example, screen 1080, margin 40, padding 20 gives 1000;
            // a max height of 900 gives 880; so 880 is used.
            val landScapeMaxHeight = Math.min(
                screenHeight - topMargin * 2-bottomPadding,
                requireContext().resources.getDimensionPixelSize(R.dimen.back_dialog_max_height)-bottomPadding
            )
            binding.layoutContent.layoutParams.height = landScapeMaxHeight
        }
    }

    /**
     * Skips hiding the cover once the activity is finishing or destroyed.
     */
    private val coverRunnable = Runnable {
        if (!ActivityStateHelper.isFinishingOrDestroyed(activity)) {
            binding.ivCover.visibility = View.GONE
        }
    }

    /**
     * A null type is sent as an empty string, like missing game fields.
     */
    private fun reportGameFinish(type: String?) {
        val map = HashMap<String, String>()
        map["game_id"] = gameItem?.gameId?:""
        map["game_type"] = gameItem?.gameType?:""
        map["type"] = type?:""
        FirebaseReportHelper.reportWithParams("click_popup_gamefinish", map)
    }

    /**
     * Cancels the pending cover hide, then detaches and releases the player. Nulling it means the
     * same steps in onDestroy, and any later pause or resume, skip the player.
     */
    override fun dismiss() {
        binding.ivCover.removeCallbacks(coverRunnable)
        playerView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            it.release()
        }
        playerView = null
        super.dismiss()
    }

    /**
     * Reached on back press, outside taps and the drag gesture's dialog.cancel(), all reported as
     * "cancel".
     */
    override fun onCancel(dialog: DialogInterface) {
        reportGameFinish("cancel")
        super.onCancel(dialog)
    }

    /**
     * M6 reports "quit", pops the back stack and finishes the host activity. H6 and k0 report
     * "game", pop, and post the game to openNewGameLiveData; nothing is posted when gameItem is
     * null.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.M6 -> {
                reportGameFinish("quit")
                popNavBackStack(this)
                requireActivity().finish()
            }
            R.id.H6, R.id.k0 -> {
                reportGameFinish("game")
                popNavBackStack(this)
                gameItem?.let {
                    gameDetailMoreOptViewModel.openNewGameLiveData.postValue(it)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping the provider to the activity shares this view model instance with other
        // fragments of the same activity.
        gameDetailMoreOptViewModel = ViewModelProvider(requireActivity()).get(GameDetailMoreOptViewModel::class.java)
        gameItem = gameDetailMoreOptViewModel.currentPopupGame
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogGameBack3Binding.inflate(inflater, container, false)
        initView()
        // Together these let back presses and outside taps cancel the dialog, which routes through
        // onCancel.
        isCancelable = true
        dialog?.setCanceledOnTouchOutside(true)

        // Sent every time the view is created, with no type field.
        val map = HashMap<String, String>()
        map["game_id"] = gameItem?.gameId?:""
        map["game_type"] = gameItem?.gameType?:""
        FirebaseReportHelper.reportWithParams("imp_popup_gamefinish", map)
        return binding.root
    }

    /**
     * Repeats the dismiss cleanup for teardown that does not go through dismiss.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding.ivCover.removeCallbacks(coverRunnable)
        playerView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            it.release()
        }
        playerView = null
    }

    override fun onPause() {
        super.onPause()
        // Stops playback while the fragment is paused; resumed in onResume.
        playerView?.pause()
    }

    override fun onResume() {
        super.onResume()
        playerView?.resume()
    }

    /**
     * Window attributes are set here because DialogFragment shows its dialog during onStart.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            val lp = it.attributes
            it.setBackgroundDrawableResource(R.color.dialog_window_background)
            // Portrait shows a full-width sheet at the bottom; otherwise the window wraps its
            // content, is centred, and uses the fullscreen flag to hide the status bar.
            if (activity != null && activity!!.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                it.attributes = lp
                it.setGravity(Gravity.BOTTOM)
            } else {
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                it.attributes = lp
                it.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
                it.setGravity(Gravity.CENTER)
            }
        }
    }
}
