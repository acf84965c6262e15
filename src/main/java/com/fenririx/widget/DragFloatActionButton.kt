/*
 * An image view that follows vertical drags through translationY and pulses its width with an
 * endless scale animation. onTouchEvent records the start point on down and switches to dragging
 * once the finger has moved past the touch slop. On up, it swallows the event after a drag so no
 * click fires; otherwise it leaves the event to the normal click handling.
 */
package com.fenririx.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.appcompat.widget.AppCompatImageView
import app.image.ImageLoader
import kotlin.math.abs

/**
 * A floating image button the user can drag up and down; a touch that does not move is a click.
 * While animating it bobs gently.
 */
class DragFloatActionButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downY = 0f
    private var startTranslation = 0f
    private var dragging = false
    /**
     * Animates only scaleX, from 1 to 1.08 and back over 1.2 seconds, repeating until cancelled.
     */
    private val bob = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.08f, 1f).apply {
        duration = 1200
        repeatCount = ValueAnimator.INFINITE
    }

    fun setImageUrl(url: String?) {
        visibility = VISIBLE
        ImageLoader.load(url, this)
    }

    fun setAnimating(animating: Boolean) {
        if (animating) {
            // A paused animation resumes where it stopped instead of restarting; start is called
            // only when it has never run.
            if (bob.isPaused) bob.resume() else if (!bob.isStarted) bob.start()
        } else {
            bob.pause()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // rawY is relative to the screen, so the distance stays correct while translationY
                // moves the view under the finger.
                downY = event.rawY
                startTranslation = translationY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = event.rawY - downY
                // Once dragging, even small moves follow the finger; before that, a move within
                // the slop still counts as a possible click.
                if (dragging || abs(dy) > touchSlop) {
                    dragging = true
                    translationY = startTranslation + dy
                }
            }
            MotionEvent.ACTION_UP -> if (dragging) return true
        }
        return super.onTouchEvent(event)
    }

    override fun onDetachedFromWindow() {
        // Stops the endless animator when the view leaves the window.
        bob.cancel()
        super.onDetachedFromWindow()
    }
}
