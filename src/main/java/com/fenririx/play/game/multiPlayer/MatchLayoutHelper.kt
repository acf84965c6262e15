/*
 * Drives the multiplayer matching screen bound through LayoutMatchBinding: both players' avatars
 * and names, a cost line, a progress bar with a GIF cursor, and fist animations that lead into a
 * tap guide. show() comes first, because it makes the root visible, and several update methods do
 * nothing while the root is hidden. show() also creates the cursor GIF, works out the cursor
 * offset once layout is known, wires the click listeners and schedules the fist intro; the intro's
 * end chains into the fist loop and the tap guide. Taps speed up the cursor GIF for a short time
 * and, after a few taps, notify the MatchCallback. Delays run as coroutines in the given scope,
 * and view work is done on the main dispatcher; release() cancels the animators and jobs and
 * recycles both GIFs.
 */
package com.fenririx.play.game.multiPlayer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator

import androidx.core.content.ContextCompat

import app.image.ImageLoader

import com.airbnb.lottie.LottieAnimationView
import com.fenririx.nimlib.IMUserInfo
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.helper.applyPressEffect
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.LayoutMatchBinding

import java.text.NumberFormat
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import pl.droidsonroids.gif.GifDrawable

/**
 * 多人游戏匹配界面的 UI 控制器。
 */
class MatchLayoutHelper(
    private val binding: LayoutMatchBinding,
    private val context: Context,
    private val resources: Resources,
    private val scope: CoroutineScope
) {

    /** 匹配事件回调接口。 */
    interface MatchCallback {
        /**
         * Invoked from the quit button, which only gets a click listener in show() when
         * RemoteConfig.isCloseButtonShow() returns true.
         */
        fun onQuit()
        /**
         * Invoked from the click listener that show() sets on btnMatchAgain.
         */
        fun onMatchAgain()
        /**
         * Fired at most once between resets, on the tap that brings boostCount up to
         * CLICK_BOOST_LIMIT.
         */
        fun onBoostLimitReached()
    }

    /**
     * When this is null, quit, match-again and boost-limit events are dropped without effect.
     */
    private var listener: MatchCallback? = null

    // ======================== 消耗标签 ========================

    /**
     * 为消耗文案中的 <img> 标签提供图标，大小与行高一致。
     * @param source img 标签的 src
     * @return 图标，加载失败时为 null
     */
    private fun loadConsumeIcon(source: String?): Drawable? {
        // Each <img> in the cost text gets this same icon, scaled to a square of one text line's
        // height so it sits inline with the characters.
        val size = binding.tvConsume.lineHeight
        val drawable =
            ContextCompat.getDrawable(context, R.drawable.ic_consume)
        if (drawable != null) {
            drawable.setBounds(0, 0, size, size)
        }
        return drawable
    }

    /** 显示消耗数量文案，并将其中的数字加粗。 */
    fun showConsumeCount(gemAmount: Long) {
        // Zero or negative amounts leave the view and its text unchanged.
        if (gemAmount <= 0) return
        binding.tvConsume.visibility = View.VISIBLE
        // 触发 marquee 跑马灯滚动
        binding.tvConsume.isSelected = true

        // toInt() is only used to pick the plural form; the formatted argument is still the full
        // Long, so an amount beyond Int range can pick a form from its low 32 bits.
        val resText = resources.getQuantityString(
            R.plurals.consume_count, gemAmount.toInt(), gemAmount
        )

        // 解析 HTML，<img> 使用消耗图标
        val spanned =
            Html.fromHtml(
                resText, Html.FROM_HTML_MODE_LEGACY, /* imgGetter = */ { source ->
                    loadConsumeIcon(
                        source
                    )
                }, null
            )

        // Html.fromHtml returns a Spanned, and setSpan needs a Spannable, so the result is copied
        // into a SpannableString.
        val spannable = SpannableString(spanned)

        // 查找数字位置并加粗
        try {
            // The number is formatted with the default locale's grouping so it can match the text
            // in the rendered string, e.g. 1200 becomes "1,200" under an English locale.
            val numberFormat = NumberFormat.getInstance(
                Locale.getDefault()
            )
            val numberText = numberFormat.format(gemAmount)
            // Only the first occurrence is bolded; if the rendered text shows the number in any
            // other form, indexOf returns -1 and no span is added.
            val numberStart =
                spannable.indexOf(numberText)
            if (numberStart >= 0) {
                val numberEnd = numberStart + numberText.length
                // Keeps the span end inside the text, so setSpan never gets an end index past the
                // string's end.
                if (numberEnd <= spanned.length) {
                    spannable.setSpan(
                        StyleSpan(Typeface.BOLD),
                        numberStart,
                        numberEnd,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    )
                }
            }
        } catch (_: Exception) {
            // 加粗失败时仍显示不加粗的文本（图标保留）
        }

        // The icon spans from fromHtml carry over into the copy, so the view shows both the icon
        // and the bold number.
        binding.tvConsume.text = spannable
        // 设置 contentDescription
        binding.tvConsume.contentDescription = resources.getQuantityString(
            R.plurals.consume_count_description,
            gemAmount.toInt(),
            gemAmount
        )
    }

    // ======================== 入场动画 ========================

    fun showEnterAnim() {
        // While the screen is hidden, both avatar rows keep their current translation and
        // visibility.
        if (binding.root.visibility != View.VISIBLE) {
            return
        }
        // With a 240 dp offset in LTR, my row starts 240 dp to the left and the opponent's row 240
        // dp to the right, so the two slide toward each other; RTL mirrors the signs.
        val offset = DeviceInfo.dpToPxFloat(240f, context)
        // 头像起始位置（RTL模式反转）
        if (DeviceInfo.isRtl()) {
            binding.layoutMe.translationX = offset
            binding.layoutOther.translationX = -offset
        } else {
            binding.layoutMe.translationX = -offset
            binding.layoutOther.translationX = offset
        }
        binding.layoutMe.visibility = View.VISIBLE
        binding.layoutOther.visibility = View.VISIBLE
        // 延迟后归位
        scope.launch(Dispatchers.IO) {
            // The 200 ms wait runs off the main thread, and the animators are then built and
            // started on Main, because views must be touched there.
            delay(200)
            withContext(Dispatchers.Main) {
                // Each animator starts from the translation set above and slides back to 0 over
                // 300 ms, slowing down as it goes.
                ObjectAnimator.ofFloat(binding.layoutMe, "translationX", binding.layoutMe.translationX, 0f).apply {
                        duration = 300
                        interpolator = DecelerateInterpolator()
                    }
                    .start()
                ObjectAnimator.ofFloat(binding.layoutOther, "translationX", binding.layoutOther.translationX, 0f).apply {
                        duration = 300
                        interpolator = DecelerateInterpolator()
                    }
                    .start()
            }
        }
    }

    // ======================== 控制 ========================

    fun show(safeTop: Int) {
        // Visibility is set first because updateOtherUser, applyMatchState and the other guarded
        // methods return early until the root is visible.
        binding.root.visibility = View.VISIBLE

        (binding.ivQuit.layoutParams as ViewGroup.MarginLayoutParams).topMargin = safeTop

        // 初始化 GIF 光标
        try {
            // Any GIF from an earlier show() is stopped and recycled before a new one replaces it,
            // so repeated calls do not leave decoders running.
            cursorGif?.stop()
            cursorGif?.recycle()
            val gif = GifDrawable(resources, R.drawable.gif_progress_cursor)
            gif.setSpeed(GIF_SPEED_NORMAL)
            cursorGif = gif
            binding.ivProgressCursor.setImageDrawable(gif)
            cursorGif?.start()
        } catch (_: Throwable) {
            // GIF 加载失败不崩溃
        }
        // Speed and boost recovery are reset even if GIF creation failed above, so the next boost
        // starts again from the normal speed.
        gifSpeed = GIF_SPEED_NORMAL
        boostJob?.cancel()

        // 点击加速（整个布局可点击）
        binding.root.setOnClickListener { onGuideClick(it) }

        // 计算 progressOffset（布局完成后）
        if (binding.progressLayout.isLaidOut && !binding.progressLayout.isLayoutRequested) {
            // The offset is the bar's left edge minus 160 pixels; e.g. left 200 gives 40, which
            // updateProgressCursor uses as the cursor position at zero progress.
            progressOffset = (binding.progressLayout.left - 160).toFloat()
            updateProgressCursor()
        } else {
            // If the bar has not been laid out yet, its left edge is not final, so the offset is
            // computed on the next layout pass.
            binding.progressLayout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself on its first call, so the offset is computed
                    // only once per show() rather than on every later relayout.
                    binding.progressLayout.removeOnLayoutChangeListener(this)
                    progressOffset = (binding.progressLayout.left - 160).toFloat()
                    updateProgressCursor()
                }
            })
        }

        // 检查匹配退出配置，决定是否显示退出按钮
        if (RemoteConfig.isCloseButtonShow()) {
            // The listener is attached only when the button is shown; when the button is INVISIBLE
            // it still takes up space, so the layout does not shift.
            binding.ivQuit.visibility = View.VISIBLE
            binding.ivQuit.setOnClickListener { onQuitClick(it) }
        } else {
            binding.ivQuit.visibility = View.INVISIBLE
        }

        // 再次匹配按钮
        binding.btnMatchAgain.applyPressEffect()
        // Both this button and the quit button report to the listener; neither changes the screen
        // itself.
        binding.btnMatchAgain.setOnClickListener { onMatchAgainClick(it) }

        // 延迟启动拳头动画。
        binding.ivFists.postDelayed({ startFistsIntro() }, 1000)
    }

    /**
     * Hiding cancels any pending speed recovery and tears down the tap guide, but the GIFs are not
     * recycled; release() does that.
     */
    fun hide() {
        binding.root.visibility = View.GONE
        boostJob?.cancel()
        hideClickGuide()
    }

    /**
     * Reflects only the root view's visibility, which is also the test used by the guarded update
     * methods.
     */
    fun isShowing(): Boolean = binding.root.visibility == View.VISIBLE

    /**
     * Meant to return the screen to its starting state for a new search, so animateProgressTo and
     * the boost-limit callback can fire again.
     */
    fun reset(keepMatchingText: Boolean) {
        // With isMeMatching true this shows the matching placeholder and starts the searching
        // animation, but only while the root is visible.
        updateOtherUser(null, true, null)
        progressAnimator?.cancel()
        binding.loadingPb.progress = 0
        // Clearing this lets animateProgressTo advance again from zero, since it ignores targets
        // at or below shownProgress.
        shownProgress = 0
        boostCount = 0
        // Clearing this lets onBoostLimitReached fire once more after the next CLICK_BOOST_LIMIT
        // taps.
        boostLimitReached = false
        // Moves the cursor back to the zero position once the offset is known; otherwise this does
        // nothing.
        updateProgressCursor()
        binding.btnMatchAgain.visibility = View.GONE
        binding.tvMatchState.visibility = if (keepMatchingText) View.VISIBLE else View.INVISIBLE
    }

    /**
     * The progress animation is cancelled so the bar stops where it is, and the fail text replaces
     * the status line.
     */
    fun showFail(failTips: String) {
        progressAnimator?.cancel()
        // Passing FAIL stops the searching animation and shows the placeholder avatar in its
        // place.
        updateOtherUser(null, false, MatchState.FAIL)
        binding.tvMatchState.visibility = View.VISIBLE
        binding.tvMatchState.text = failTips
        binding.tvMatchProgress.visibility = View.GONE
    }

    fun updateMeUser(
        iconUrl: String?,
        name: String?,
        nameplateUrl: String?
    ) {
        if (binding.root.visibility != View.VISIBLE) {
            return
        }
        if (!iconUrl.isNullOrEmpty()) {
            ImageLoader.loadCircle(iconUrl, binding.ivAvatarMe, R.drawable.ic_avatar_default)
        } else {
            binding.ivAvatarMe.setImageResource(R.drawable.ic_avatar_default)
            updateMeAvatarFrame(nameplateUrl)
        }

        // A null or empty name falls back to the default nickname, and the same text is used as
        // the row's accessibility label.
        val displayName = name?.takeIf { it.isNotEmpty() } ?: context.getString(R.string.default_nickname)
        binding.tvMeName.text = displayName
        binding.layoutMe.contentDescription = displayName
    }

    // ======================== 更新 UI ========================

    fun updateOtherUser(
        userInfo: IMUserInfo?,
        isMeMatching: Boolean? = null,
        matchState: MatchState? = null
    ) {
        // Because of this guard, calls from reset() and showFail() while the screen is hidden
        // change nothing.
        if (binding.root.visibility != View.VISIBLE) {
            return
        }
        // A matched opponent: load their avatar and name, then turn off the searching animation
        // below.
        if (userInfo != null) {
            val avatar = userInfo.avatar
            if (!avatar.isNullOrEmpty()) {
                ImageLoader.loadCircle(avatar, binding.ivAvatarOther, R.drawable.ic_avatar_default)
            } else {
                binding.ivAvatarOther.setImageResource(R.drawable.ic_avatar_default)
                // With no avatar URL the frame is cleared first; the frame URL check below can
                // still load a frame on top of the default avatar.
                binding.ivAvatarFrameOther.setImageDrawable(null)
            }

            userInfo.avatarFrame?.takeIf { it.isNotEmpty() }?.let {
                ImageLoader.load(it, binding.ivAvatarFrameOther)
            }
            val name = userInfo.nickName?.takeIf { it.isNotEmpty() } ?: context.getString(R.string.default_nickname)
            binding.tvOtherName.text = name
            binding.layoutOther.contentDescription = name
            // searching=false always stops the searching animation here, whatever matchState is.
            updateSearchAnim(searching = false, matchState = matchState)
        } else {
            // No opponent yet: a matching placeholder avatar and name, with no frame.
            binding.ivAvatarOther.setImageResource(R.drawable.ic_avatar_matching)
            binding.ivAvatarFrameOther.setImageDrawable(null)
            val defaultName = context.getString(R.string.match_other_matching_name)
            binding.tvOtherName.text = defaultName
            binding.layoutOther.contentDescription = defaultName
            // A null isMeMatching leaves the searching animation in whatever state it already has.
            if (isMeMatching != null) {
                updateSearchAnim(searching = isMeMatching, matchState = matchState)
            }
        }
    }

    /**
     * The position picks the plural form and is also the formatted argument, e.g. position 3
     * selects the "other" form in English.
     */
    fun showMePositionInMatching(position: Int) {
        binding.tvMatchState.text = resources.getQuantityString(
            R.plurals.match_progress,
            position,
            position
        )
    }

    /** 更新匹配进度百分比。 */
    fun updateMatchProgress(percentage: Int) {
        if (binding.tvMatchProgress.visibility == View.VISIBLE) {
            binding.tvMatchProgress.text = resources.getQuantityString(
                R.plurals.match_progress,
                percentage,
                percentage
            )
        }
    }

    // ======================== 头像相关 ========================

    /** 更新我方头像框。 */
    fun updateMeAvatarFrame(frameUrl: String?) {
        // Empty or null hides the frame view with GONE instead of clearing its image.
        if (!frameUrl.isNullOrEmpty()) {
            binding.ivAvatarFrameMe.visibility = View.VISIBLE
            ImageLoader.load(frameUrl, binding.ivAvatarFrameMe)
        } else {
            binding.ivAvatarFrameMe.visibility = View.GONE
        }
    }

    // ======================== 进度动画 ========================

    /** 以线性动画将进度条推进到目标值，仅在本人匹配中且非小码时生效，进度只增不减。 */
    fun animateProgressTo(openCode: Int, isMeMatching: Boolean, bIsSmallCode: Boolean) {
        val shouldShowAnimation = isMeMatching && !bIsSmallCode
        // Targets at or below the highest target so far are ignored, so the bar never moves
        // backwards.
        if (!shouldShowAnimation || shownProgress >= openCode) return
        // The target is stored before the animation check, so a target already reached by the bar
        // still raises the lower limit for later calls.
        shownProgress = openCode
        progressAnimator?.cancel()

        val fromProgress = binding.loadingPb.progress
        // When the bar is already at or past the target, the cancelled animator is not replaced
        // and the bar stays where it is.
        if (fromProgress < openCode) {
            progressAnimator = ObjectAnimator.ofInt(binding.loadingPb, "progress", fromProgress, openCode).apply {
                    // The openCode terms cancel out, leaving 5500 - 5 * fromProgress ms; e.g. from
                    // 20 to 60 takes (11000 - 600 + 400) / 2 = 5400 ms.
                    val duration = (11000 - openCode * 10 + (openCode - fromProgress) * 10) / 2
                    this.duration = duration.toLong()
                    interpolator = LinearInterpolator()
                    // Each animation frame moves the cursor so it keeps pace with the bar.
                    addUpdateListener { onProgressAnimUpdate(it) }
                    start()
                }
        }
    }

    // ======================== 点击引导 ========================

    /**
     * 显示点击引导：手指按压动画 + 高亮进度条区域。
     * 使用 ClickGuideOverlayView 实现高亮效果，3 秒后或触摸时隐藏。
     */
    private fun showClickGuide() {
        if (binding.progressLayout.visibility != View.VISIBLE) return
        binding.viewClickGuideOverlay.visibility = View.VISIBLE
        binding.ivClickFinger.visibility = View.VISIBLE
        binding.ivClickFinger.scaleX = 1f
        binding.ivClickFinger.scaleY = 1f

        // 计算高亮区域
        if (binding.viewClickGuideOverlay.isLaidOut && !binding.viewClickGuideOverlay.isLayoutRequested) {
            // The highlight reaches 40 dp past the bar on each side, limited to the overlay's
            // width, and 60 dp above and below the cursor, including its current vertical
            // translation.
            val progressLayout = binding.progressLayout
            val progressCursor = binding.ivProgressCursor
            val paddingPx = DeviceInfo.dpToPxFloat(40f, context)
            val verticalPaddingPx = DeviceInfo.dpToPxFloat(60f, context)
            val left = (progressLayout.left - paddingPx).coerceAtLeast(0f)
            val right = (progressLayout.right + paddingPx).coerceAtMost(
                binding.viewClickGuideOverlay.width.toFloat()
            )
            // The top edge is kept at or below 0 so the rect never starts above the overlay.
            val top = (progressCursor.top + progressCursor.translationY - verticalPaddingPx).coerceAtLeast(0f)
            val bottom =
                progressCursor.bottom + progressCursor.translationY + verticalPaddingPx
            binding.viewClickGuideOverlay.setHighlightRect(RectF(left, top, right, bottom))
        } else {
            // If the overlay is not laid out yet, the same rect is computed on its next layout;
            // the listener removes itself after one use.
            binding.viewClickGuideOverlay.addOnLayoutChangeListener(object :
                View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    binding.viewClickGuideOverlay.removeOnLayoutChangeListener(this)
                    val progressLayout = binding.progressLayout
                    val progressCursor = binding.ivProgressCursor
                    val paddingPx = DeviceInfo.dpToPxFloat(40f, context)
                    val verticalPaddingPx = DeviceInfo.dpToPxFloat(60f, context)
                    val leftPx = (progressLayout.left - paddingPx).coerceAtLeast(0f)
                    val rightPx = (progressLayout.right + paddingPx).coerceAtMost(
                        binding.viewClickGuideOverlay.width.toFloat()
                    )
                    val topPx = (progressCursor.top + progressCursor.translationY - verticalPaddingPx)
                        .coerceAtLeast(0f)
                    val bottomPx =
                        progressCursor.bottom + progressCursor.translationY + verticalPaddingPx
                    binding.viewClickGuideOverlay.setHighlightRect(
                        RectF(
                            leftPx,
                            topPx,
                            rightPx,
                            bottomPx
                        )
                    )
                }
            })
        }

        // 按压缩放动画：缩小 → 弹回，循环
        val pressAnim = AnimatorSet().apply {
            // Both axes scale together from 1 to 0.8 over 300 ms, which looks like a finger
            // pressing down.
            playTogether(
                ObjectAnimator.ofFloat(binding.ivClickFinger, "scaleX", 1f, 0.8f).apply { duration = 300 },
                ObjectAnimator.ofFloat(binding.ivClickFinger, "scaleY", 1f, 0.8f).apply { duration = 300 }
            )
        }
        val releaseAnim = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(binding.ivClickFinger, "scaleX", 0.8f, 1f).apply { duration = 300 },
                ObjectAnimator.ofFloat(binding.ivClickFinger, "scaleY", 0.8f, 1f).apply { duration = 300 }
            )
        }
        // Any earlier guide animation is cancelled so two loops never drive the finger view at
        // once.
        clickGuideAnimator?.cancel()
        // The sequence restarts each time it ends while the finger view is visible, producing a
        // repeated press and release cycle of 300 ms plus 300 ms. A cancelled sequence stays
        // stopped.
        clickGuideAnimator = AnimatorSet().apply {
            playSequentially(pressAnim, releaseAnim)
            addListener(object : AnimatorListenerAdapter() {
                // Each listener instance has its own flag, so cancelling this set stops only its
                // own loop.
                private var cancelled = false

                override fun onAnimationCancel(animation: Animator) {
                    cancelled = true
                }

                // AnimatorSet calls onAnimationEnd after onAnimationCancel as well, so the flag
                // keeps a cancelled set from restarting itself here.
                override fun onAnimationEnd(animation: Animator) {
                    if (!cancelled && binding.ivClickFinger.visibility == View.VISIBLE) {
                        start()
                    }
                }
            })
            start()
        }

        // overlay 消费所有触摸事件，按下时隐藏引导并加速
        binding.viewClickGuideOverlay.setOnTouchListener { _, event ->
            handleGuideTouch(event)
        }

        // 3 秒后自动隐藏
        clickGuideJob?.cancel()
        // A new showClickGuide call replaces the earlier timer, so the guide stays up for 3 s
        // counted from the latest call.
        clickGuideJob = scope.launch(Dispatchers.Main) {
            delay(CLICK_GUIDE_DURATION_MS)
            hideClickGuide()
        }
    }

    /** 处理引导状态下的触摸事件。 */
    private fun handleGuideTouch(event: MotionEvent): Boolean {
        // Only the first touch of a gesture hides the guide and counts as one boost; the later
        // move and up events are consumed without effect.
        if (event.action == MotionEvent.ACTION_DOWN) {
            hideClickGuide()
            boostGifSpeed()
        }
        return true // 消费所有事件，屏蔽点击
    }

    /** 隐藏引导动画。 */
    private fun hideClickGuide() {
        // The timer and the animator are cancelled before the views are hidden, and the animator's
        // listener sees the cancel, so the loop cannot start itself again.
        clickGuideJob?.cancel()
        clickGuideJob = null
        clickGuideAnimator?.cancel()
        clickGuideAnimator = null
        // With the overlay gone and its touch listener cleared, later taps reach the root's click
        // listener, which boosts the speed.
        binding.viewClickGuideOverlay.visibility = View.GONE
        binding.ivClickFinger.visibility = View.GONE
        binding.viewClickGuideOverlay.setOnTouchListener(null)
    }

    // ======================== 进度条 ========================

    /** 进度为 0 时光标的 X 偏移，进度条布局完成后计算得出。 */
    private var progressOffset: Float? = null

    /** 根据loadingPb当前进度更新光标位置。 */
    private fun updateProgressCursor() {
        // Maps the bar's fraction onto the progress layout's width and adds progressOffset.
        val progressBar = binding.loadingPb
        val cursor = binding.ivProgressCursor
        val progressLayout = binding.progressLayout
        // Until show() has computed the offset, or after release(), the cursor is left where it
        // is.
        val offset = progressOffset ?: return
        if (progressLayout.width == 0) return
        // For example, offset 40, width 600 and progress 50 of max 100 give 40 + 0.5 * 600 = 340
        // px.
        val progress = progressBar.progress.toFloat() / progressBar.max
        cursor.translationX = offset + progress * progressLayout.width
    }

    /**
     * 更新对方头像的搜索动画状态。
     * @param searching true为开启，false为关闭
     */
    private fun updateSearchAnim(searching: Boolean, matchState: MatchState?) {
        // Both hiding and showing the animation are skipped while the screen is hidden.
        if (binding.root.visibility != View.VISIBLE) return

        val searchAnimView: LottieAnimationView = binding.ltAvatarSearching

        // FAIL always wins, so a failed match shows the static avatar even if searching is true.
        if (searching && matchState != MatchState.FAIL) {
            binding.ivAvatarOther.visibility = View.INVISIBLE
            searchAnimView.let {
                // Returning while the animation is already playing keeps repeated calls from
                // restarting it from its first frame.
                if (it.isAnimating) return
                it.visibility = View.VISIBLE
                it.playAnimation()
            }
        } else {
            // Stopping the animation puts the static opponent avatar back in its place.
            searchAnimView.let {
                it.cancelAnimation()
                it.visibility = View.INVISIBLE
            }
            binding.ivAvatarOther.visibility = View.VISIBLE
        }
    }

    /** 进度条 ObjectAnimator 更新回调：每帧更新光标位置。 */
    private fun onProgressAnimUpdate(animation: ValueAnimator?) {
        // The animation value is not read; the cursor position comes from the bar's current
        // progress.
        updateProgressCursor()
    }

    // ======================== 动画管理 Job 引用 ========================

    /** 进度条动画管理。 */
    private var progressAnimator: ObjectAnimator? = null

    /** 加速恢复 Job。 */
    private var boostJob: Job? = null

    /** 加速次数累计。 */
    private var boostCount = 0

    /** 加速上限回调标记。 */
    private var boostLimitReached = false

    /** 当前已展示的进度上限。只允许单调增长。 */
    private var shownProgress = 0

    // ======================== 点击加速 ========================

    /** Layout 点击回调：加速区域点击。 */
    private fun onGuideClick(v: View?) {
        // Taps anywhere on the root count as a boost, except while the guide overlay is taking all
        // touch events.
        boostGifSpeed()
    }

    /** 处理加速GIF播放速度（光标流动变快）。 */
    private fun boostGifSpeed() {
        // Without a cursor GIF the tap does nothing, so boostCount does not grow either.
        val gif = cursorGif ?: return
        // 在上一次速度基础上增加，最大6.0x
        gifSpeed = (gifSpeed + GIF_SPEED_BOOST).coerceAtMost(GIF_SPEED_MAX)
        // Starting from 1.7x, each tap adds 0.8: 2.5, 3.3, 4.1, 4.9, 5.7, and then it stays at
        // 6.0.
        gif.setSpeed(gifSpeed)

        // 累计加速上限提示
        boostCount++
        if (!boostLimitReached && boostCount >= CLICK_BOOST_LIMIT) {
            // The flag keeps the callback from firing again on the fourth and later taps.
            boostLimitReached = true
            listener?.onBoostLimitReached()
        }

        // 延迟恢复正常速度
        boostJob?.cancel()
        // Each tap cancels the earlier recovery, so the speed drops back to 1.7x 800 ms after the
        // last tap, not after the first.
        boostJob = scope.launch(Dispatchers.Main) {
            delay(BOOST_RECOVER_DELAY_MS)
            gifSpeed = GIF_SPEED_NORMAL
            cursorGif?.setSpeed(GIF_SPEED_NORMAL)
        }
    }

    // ======================== GIF 播放 ========================

    /** 光标流动 GIF。 */
    private var cursorGif: GifDrawable? = null

    /** 拳头动画 GIF。 */
    private var fistsGif: GifDrawable? = null

    /** 点击加速引导动画管理。 */
    private var clickGuideAnimator: AnimatorSet? = null

    /**
     * Holds the guide's 3 s auto-hide timer; it is replaced on each showClickGuide call and
     * cleared by hideClickGuide.
     */
    private var clickGuideJob: Job? = null

    /** 当前光标 GIF 的播放速度。 */
    private var gifSpeed = GIF_SPEED_NORMAL

    /** 退出按钮点击回调。 */
    private fun onQuitClick(v: View?) {
        // Only the listener is told; this helper does not hide or reset anything itself.
        listener?.onQuit()
    }

    /** 再次匹配按钮点击回调。 */
    private fun onMatchAgainClick(v: View?) {
        listener?.onMatchAgain()
    }

    // ======================== 拳头动画 GIF 播放 ========================

    /** 启动拳头入场动画，播放完毕后自动衔接循环动画。 */
    private fun startFistsIntro() {
        // Called 1000 ms after show() through a post on the fists view.
        try {
            fistsGif?.stop()
            fistsGif?.recycle()
            val gif = GifDrawable(resources, R.drawable.gif_fists_intro)
            gif.setLoopCount(1) // 播放一次
            // The listener fires when the single playthrough ends and hands control to the loop
            // stage.
            gif.addAnimationListener { onFistsIntroEnd(it) }
            fistsGif = gif
            binding.ivFists.setImageDrawable(gif)
            fistsGif?.start()
        } catch (_: Throwable) {
            // GIF 加载失败不崩溃
        }
    }

    /** 拳头入场动画播放完毕，衔接循环动画。 */
    private fun onFistsIntroEnd(loopNumber: Int) {
        // Posting runs the switch after this listener has returned, so the intro drawable is not
        // stopped and recycled inside its own callback.
        binding.ivFists.post { onFistsLoopStart() }
    }

    /** 切换到循环拳头动画并显示点击引导。 */
    private fun onFistsLoopStart() {
        // The tap guide only appears once the intro has finished and the loop has begun.
        startFistsLoop()
        showClickGuide()
    }

    /** 启动拳头循环动画。 */
    private fun startFistsLoop() {
        try {
            fistsGif?.stop()
            fistsGif?.recycle()
            // The finished intro GIF is stopped and recycled above before this one takes its place
            // on the view.
            val gif = GifDrawable(resources, R.drawable.gif_fists_loop)
            gif.setLoopCount(0) // 循环播放
            fistsGif = gif
            binding.ivFists.setImageDrawable(gif)
            fistsGif?.start()
        } catch (_: Throwable) {
            // GIF 加载失败不崩溃
        }
    }

    // ======================== 释放 ========================

    /**
     * 释放所有资源。
     */
    fun release() {
        // Every animator, job and GIF is cancelled or recycled and its reference set to null, so a
        // later show() builds them again.
        progressAnimator?.cancel()
        progressAnimator = null

        boostJob?.cancel()
        boostJob = null

        clickGuideAnimator?.cancel()
        clickGuideAnimator = null
        clickGuideJob?.cancel()
        clickGuideJob = null

        cursorGif?.stop()
        cursorGif?.recycle()
        cursorGif = null
        fistsGif?.stop()
        fistsGif?.recycle()
        fistsGif = null

        // With no offset, updateProgressCursor returns early until show() works it out again.
        progressOffset = null
        gifSpeed = GIF_SPEED_NORMAL
        // Clears the root tap listener so taps no longer call boostGifSpeed on a released helper.
        binding.root.setOnClickListener(null)
    }

    /** 设置匹配事件监听器。 */
    fun setListener(listener: MatchCallback?) {
        // Passing null turns off all three callbacks.
        this.listener = listener
    }

    // ======================== 状态驱动方法 ========================

    /**
     * 根据 Phase + State 一次性更新所有子状态。
     * @param myAvatarUrl 图标地址
     * @param myName 标题
     * @param isShowGemCode 是否显示消耗区域
     * @param isMeMatching 是否显示进度区域
     * @param matchState 当前匹配状态
     * @param phase 当前阶段
     * @param bIsSmallCode 是否小码
     * @param openCode 消耗数量
     * @param failTips 失败提示文案
     */
    fun applyMatchState(
        myAvatarUrl: String?,
        myName: String?,
        isShowGemCode: Boolean,
        isMeMatching: Boolean,
        matchState: MatchState?,
        phase: MatchPhase?,
        bIsSmallCode: Boolean,
        openCode: Long,
        failTips: String
    ) {
        // While hidden, none of the views below change; the caller has to apply the state again
        // after show().
        if (binding.root.visibility != View.VISIBLE) {
            return
        }

        // 图标与标题
        ImageLoader.loadWithPlaceholder(myAvatarUrl, binding.ivIcon, R.drawable.ic_icon_placeholder)
        // myAvatarUrl and myName go into the header icon and title, not into the player avatar
        // row.
        binding.tvTitle.text = myName

        // 消耗区域
        if (isShowGemCode) {
            // Selecting the view starts its marquee scroll, and the 8 dp top margin is only
            // applied while the cost line is visible.
            binding.tvConsume.visibility = View.VISIBLE
            binding.tvConsume.isSelected = true
            (binding.tvConsume.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = 
                DeviceInfo.dpToPx(8f, context)
            // A null phase takes the else branch, which shows either the small-code text or the
            // cost count.
            when (phase) {
                MatchPhase.COUNTDOWN -> binding.tvConsume.text =
                    context.getString(R.string.match_phase_countdown)
                MatchPhase.TIPS2 -> binding.tvConsume.text =
                    context.getString(R.string.match_phase_tips2)
                else -> if (bIsSmallCode) {
                    binding.tvConsume.text =
                        context.getString(R.string.match_small_code_consume)
                } else {
                    // When openCode is 0 or less, showConsumeCount leaves the earlier text in
                    // place.
                    showConsumeCount(openCode)
                }
            }
        } else {
            // The margin is set to 0 so the hidden line leaves no gap.
            binding.tvConsume.visibility = View.GONE
            (binding.tvConsume.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = 
                DeviceInfo.dpToPx(0f, context)
        }

        // 进度区域
        if (isMeMatching) {
            binding.progressLayout.visibility = View.VISIBLE
            binding.ivProgressCursor.visibility = View.VISIBLE
            binding.tvMatchProgress.visibility = View.GONE
            (binding.tvMatchState.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = 
                DeviceInfo.dpToPx(55f, context)
        } else {
            binding.progressLayout.visibility = View.GONE
            binding.ivProgressCursor.visibility = View.GONE
            binding.tvMatchProgress.visibility =
                if (matchState == MatchState.FAIL) View.GONE else View.VISIBLE
            (binding.tvMatchState.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = 
                DeviceInfo.dpToPx(12f, context)
        }

        // 匹配状态文字
        if (matchState == MatchState.FAIL) {
            // Only FAIL replaces the status text; other states keep whatever text is already
            // there.
            binding.tvMatchState.text = failTips
        }
    }

    /**
     * 仅更新阶段文字。
     * @param phase 当前阶段
     * @param bIsSmallCode 是否小码
     * @param openCode 消耗数量
     */
    fun updatePhaseText(phase: MatchPhase, bIsSmallCode: Boolean, openCode: Long) {
        if (binding.root.visibility != View.VISIBLE) {
            return
        }
        // COUNTDOWN changes only the cost line; TIPS2 and GEM_DISPLAY also reset the status line
        // below it.
        when (phase) {
            MatchPhase.COUNTDOWN -> {
                binding.tvConsume.text = context.getString(R.string.match_phase_countdown)
            }
            MatchPhase.TIPS2 -> {
                binding.tvConsume.text = context.getString(R.string.match_phase_tips2)
                binding.tvMatchState.text = context.getString(R.string.match_state_default)
            }
            MatchPhase.GEM_DISPLAY -> {
                // A small code replaces both lines with fixed texts; otherwise the cost count is
                // shown as in applyMatchState.
                if (bIsSmallCode) {
                    binding.tvConsume.text = context.getString(R.string.match_small_code_consume)
                    binding.tvMatchState.text = context.getString(R.string.match_small_code_state)
                } else {
                    showConsumeCount(openCode)
                    binding.tvMatchState.text = context.getString(R.string.match_state_default)
                }
            }
        }
    }

    /**
     * The speed values work together: taps add GIF_SPEED_BOOST to the normal speed up to
     * GIF_SPEED_MAX, and each boost falls back to normal after BOOST_RECOVER_DELAY_MS.
     */
    companion object {

        /** 每次点击加速时增加的 GIF 播放速度。 */
        private const val GIF_SPEED_BOOST = 0.8f

        /** 允许的最大加速倍率，避免速度无限叠加。 */
        private const val GIF_SPEED_MAX = 6.0f

        /** 正常播放速度倍率。 */
        private const val GIF_SPEED_NORMAL = 1.7f

        /** 加速后多久恢复正常速度（毫秒）。 */
        private val BOOST_RECOVER_DELAY_MS = 800L

        /** 累计多少次加速后提示已达上限。 */
        private const val CLICK_BOOST_LIMIT = 3

        /** 引导点击覆盖保持时长（毫秒）。 */
        private const val CLICK_GUIDE_DURATION_MS = 3000L
    }
}
