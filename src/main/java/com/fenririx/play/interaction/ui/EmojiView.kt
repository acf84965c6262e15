/*
 * Pops up a large image emoji for each side, the user's left of centre and the opponent's right of
 * it, over other content without taking touches. showEmoji replaces any emoji still showing on the
 * same side. It adds a 100 dp ImageView, passes the URL to ImageLoader, fires onDisplayCallback
 * and starts playEmojiAnimation. Each side keeps its own view and AnimatorSet in fields. The set's
 * end listener removes the view, and clearEmojis or detaching cancels both sides.
 */
package com.fenririx.play.interaction.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.fenririx.play.helper.DeviceInfo
import app.image.ImageLoader

class EmojiView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Runs once per showEmoji call, after the view is added and before the animation starts.
     */
    var onDisplayCallback: (() -> Unit)? = null

    private var selfEmojiView: ImageView? = null
    private var opponentEmojiView: ImageView? = null
    private var selfAnimator: AnimatorSet? = null
    private var opponentAnimator: AnimatorSet? = null

    init {
        isClickable = false
        isFocusable = false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = false

    fun showEmoji(emojiUrl: String, isSelf: Boolean) {
        if (isSelf) {
            // Cancelling runs the old set's end listener, which removes its view and clears the
            // field while the field still points to that view.
            selfAnimator?.cancel()
            selfEmojiView?.let { removeView(it) }
        } else {
            opponentAnimator?.cancel()
            opponentEmojiView?.let { removeView(it) }
        }

        val emojiView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            contentDescription = if (isSelf) "large_emoji_self" else "large_emoji_opponent"
        }

        val emojiSize = DeviceInfo.dpToPx(100f, context)
        // Before the first layout, width and height are 0, so the screen width and a dpToPx(300f)
        // height are used.
        val containerWidth = if (width > 0) width else resources.displayMetrics.widthPixels
        val containerHeight = if (height > 0) height else DeviceInfo.dpToPx(300f, context)
        // Own emoji sits left of centre, the opponent's right of it.
        val startMargin = if (isSelf) {
            (containerWidth * 0.35f - emojiSize / 2f).toInt().coerceAtLeast(0)
        } else {
            (containerWidth * 0.65f - emojiSize / 2f).toInt().coerceAtLeast(0)
        }
        // Centres sit at 35% or 65% of the width and 30% of the height. With width 1080, height
        // 900 and emojiSize 300, the own emoji gets start 228, the opponent's gets 552, and both
        // get top 120. coerceAtLeast(0) keeps small containers from giving negative margins.
        val topMargin = (containerHeight * 0.3f - emojiSize / 2f).toInt().coerceAtLeast(0)

        val lp = LayoutParams(emojiSize, emojiSize)
        lp.gravity = Gravity.START or Gravity.TOP
        lp.marginStart = startMargin
        lp.topMargin = topMargin

        addView(emojiView, lp)

        if (isSelf) {
            selfEmojiView = emojiView
        } else {
            opponentEmojiView = emojiView
        }

        ImageLoader.load(emojiUrl, emojiView)

        onDisplayCallback?.invoke()

        playEmojiAnimation(emojiView, isSelf)
    }

    /**
     * Runs one 2200 ms timeline. Scale pops 0 → 1.1 → 0.95 → 1 in the first 396 ms while alpha
     * rises over 200 ms. A wobble rotation runs from 396 to 1188 ms. From 1188 to 2200 ms the view
     * rises by dpToPx(100f), shrinks to 0.7 and fades out.
     */
    private fun playEmojiAnimation(emojiView: View, isSelf: Boolean) {
        val show: ObjectAnimator = ObjectAnimator.ofFloat(emojiView, "scaleX", 0f, 1.1f, 0.95f, 1f).apply {
            duration = 396
        }

        val showY: ObjectAnimator = ObjectAnimator.ofFloat(emojiView, "scaleY", 0f, 1.1f, 0.95f, 1f).apply {
            duration = 396
        }

        val alphaIn: ObjectAnimator = ObjectAnimator.ofFloat(emojiView, "alpha", 0f, 1f).apply {
            duration = 200
        }

        val bounce: ObjectAnimator = ObjectAnimator.ofFloat(emojiView, "rotation", 0f, 10f, -10f, 8f, -8f, 0f).apply {
            duration = 792
            startDelay = 396
        }

        val translateUp: ObjectAnimator = ObjectAnimator.ofFloat(emojiView, "translationY",
            0f, -DeviceInfo.dpToPx(100f, context).toFloat()
        ).apply {
            duration = 1012
            startDelay = 1188
        }

        val scaleDownX: ObjectAnimator = ObjectAnimator.ofFloat(emojiView, "scaleX", 1f, 0.7f).apply {
            duration = 1012
            startDelay = 1188
        }

        val scaleDownY: ObjectAnimator = ObjectAnimator.ofFloat(emojiView, "scaleY", 1f, 0.7f).apply {
            duration = 1012
            startDelay = 1188
        }

        val alphaOut: ObjectAnimator = ObjectAnimator.ofFloat(emojiView, "alpha", 1f, 0f).apply {
            duration = 1012
            startDelay = 1188
        }

        val animatorSet: AnimatorSet = AnimatorSet().apply {
            playTogether(show, showY, alphaIn, bounce, translateUp, scaleDownX, scaleDownY, alphaOut)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    removeView(emojiView)
                    if (isSelf) {
                        // The identity check leaves the field alone when it already holds a newer
                        // emoji's view.
                        if (selfEmojiView == emojiView) selfEmojiView = null
                    } else {
                        if (opponentEmojiView == emojiView) opponentEmojiView = null
                    }
                }
            })
        }

        animatorSet.start()
        // Stored after start so that a later showEmoji or clearEmojis on this side can cancel it.
        if (isSelf) selfAnimator = animatorSet else opponentAnimator = animatorSet
    }

    fun clearEmojis() {
        // Each cancel first runs that set's end listener, which removes its view; all four fields
        // end up null.
        selfAnimator?.cancel()
        selfAnimator = null
        selfEmojiView?.let { removeView(it) }
        selfEmojiView = null
        opponentAnimator?.cancel()
        opponentAnimator = null
        opponentEmojiView?.let { removeView(it) }
        opponentEmojiView = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops any running animation once the view leaves the window.
        clearEmojis()
    }
}
