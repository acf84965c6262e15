/*
 * Hosts one inflated button child that floats inside a full-size container; the user can tap or
 * drag it, and it snaps to the nearer side edge when let go. Touches that start outside the button
 * are not handled, so they fall to whatever lies beneath. Touches inside go through ViewDragHelper
 * via onInterceptTouchEvent and onTouchEvent. DragCallback marks a gesture as a drag once the
 * button moves past touchSlop, and only non-drag gestures run onClickAction. savedX and savedY are
 * updated on every move and reapplied in onLayout, so a new layout pass does not reset the
 * position.
 */
package com.fenririx.play.interaction.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import com.fenririx.play.helper.DeviceInfo
import com.xiaomi.glgm.R
import kotlin.math.abs

class FloatingButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * -1 means there is no position yet, so onLayout picks the default spot.
     */
    private var savedX: Int = -1
    private var savedY: Int = -1

    private var onClickAction: (() -> Unit)? = null
    private var onDragAction: (() -> Unit)? = null

    private val dragHelper: ViewDragHelper = ViewDragHelper.create(this, DragCallback())
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downRawX = 0f
    private var downRawY = 0f
    /**
     * Set by DragCallback once movement passes touchSlop; on release it decides between click and
     * drag.
     */
    private var dragged = false
    /**
     * Button position when it was captured, the origin for the slop test.
     */
    private var lastX = 0
    private var lastY = 0
    private val buttonWidth = DeviceInfo.dpToPx(64f, context)
    private val buttonHeight = DeviceInfo.dpToPx(36f, context)
    private val buttonView =
        android.view.LayoutInflater.from(context).inflate(R.layout.E1, this, false)
    /**
     * Whether the current gesture began on the button; both touch methods ignore events while this
     * is false.
     */
    private var touchInsideButton = false

    init {
        addView(buttonView, LayoutParams(buttonWidth, buttonHeight))
        id = R.id.v1
        contentDescription = "interaction_floating_button"
        isClickable = false
        isFocusable = false
        savedX = -1
        savedY = -1
    }

    /**
     * Compares coordinates local to this container against the button's laid-out bounds, edges
     * included.
     */
    private fun isTouchInsideButton(ev: MotionEvent): Boolean {
        val x = ev.x.toInt()
        val y = ev.y.toInt()
        return x >= buttonView.left && x <= buttonView.right && y >= buttonView.top && y <= buttonView.bottom
    }

    private fun fadeInButton() {
        buttonView.animate().alpha(1f).setDuration(300).start()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // Decided only on down; later events of the same gesture reuse this result.
                touchInsideButton = isTouchInsideButton(ev)
                if (!touchInsideButton) return false
                downRawX = ev.rawX
                downRawY = ev.rawY
                dragged = false

            }
        }
        if (!touchInsideButton) return false
        // The helper decides when to take the gesture over from the child.
        return dragHelper.shouldInterceptTouchEvent(ev)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // super places the child first; the code below moves it to the saved or default position.
        super.onLayout(changed, left, top, right, bottom)
        if (width > 0 && height > 0) {
            // Reuse the last position; the first layout puts the button at the bottom end edge.
            if (savedX >= 0 && savedY >= 0) {
                // For example, with width 1080 and buttonWidth 192, a saved x of 1000 becomes 888,
                // which keeps the button inside after a resize.
                val cx = savedX.coerceIn(0, width - buttonWidth)
                val cy = savedY.coerceIn(0, height - buttonHeight)
                buttonView.layout(cx, cy, cx + buttonWidth, cy + buttonHeight)
            } else {
                // Default position: flush with the right edge (the left edge in RTL), dpToPx(24f)
                // above the bottom.
                val x = if (DeviceInfo.isRtl().not()) width - buttonWidth else 0
                val y = height - buttonHeight - DeviceInfo.dpToPx(24f, context)
                buttonView.layout(x, y, x + buttonWidth, y + buttonHeight)
                savedX = x
                savedY = y
            }
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!touchInsideButton) return false
        dragHelper.processTouchEvent(ev)
        when (ev.action) {
            // Up or cancel ends the gesture; if the button never moved past touchSlop, the gesture
            // counts as a click.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!dragged) {
                    onClickAction?.invoke()
                }
                dragged = false
                touchInsideButton = false
            }
        }

        return true
    }

    override fun computeScroll() {
        // Keeps the slide from snapToEdge moving frame by frame until it settles.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    private fun snapToEdge(left: Int, top: Int) {
        // Compares the button's centre with the container's. With width 1080 and a 192 px button,
        // left 300 (centre 396) goes to 0, and left 500 (centre 596) goes to 888.
        val leftEdge =
            if (left + buttonView.width / 2 < width / 2) 0 else width - buttonView.width
        val clampedTop = top.coerceIn(0, height - buttonView.height)
        dragHelper.smoothSlideViewTo(buttonView, leftEdge, clampedTop)
        // Triggers computeScroll, which drives the slide.
        invalidate()
    }

    fun showWithFade() {
        visibility = VISIBLE
        buttonView.alpha = 0f
        // Posted so that the fade starts after the visibility change is applied.
        post { fadeInButton() }
    }

    fun hideWithFade() {
        // Visibility turns GONE only after the 300 ms fade ends.
        buttonView.animate().alpha(0f).setDuration(300).withEndAction { hideButton() }.start()
    }

    private fun hideButton() {
        visibility = GONE
    }

    fun setOnClickAction(listener: () -> Unit) {
        onClickAction = listener
    }

    fun setOnDragAction(listener: () -> Unit) {
        onDragAction = listener
    }

    private inner class DragCallback : ViewDragHelper.Callback() {
        /**
         * Only the button can be captured; the container itself never moves.
         */
        override fun tryCaptureView(child: View, pointerId: Int): Boolean = child == buttonView

        override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
            lastX = capturedChild.left
            lastY = capturedChild.top
        }

        override fun onViewPositionChanged(
            changedView: View,
            left: Int,
            top: Int,
            dx: Int,
            dy: Int
        ) {
            if (!dragged) {
                val dxReal = abs(left - lastX)
                val dyReal = abs(top - lastY)
                if (dxReal > touchSlop || dyReal > touchSlop) {
                    dragged = true
                }
            }
            // Also runs while the snap settles, so the saved position ends at the snapped edge.
            savedX = left
            savedY = top
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            snapToEdge(releasedChild.left, releasedChild.top)
            if (dragged) {
                // Called as the snap starts, and only for gestures that passed the slop.
                onDragAction?.invoke()
            }
        }

        /**
         * Non-zero ranges let the helper start a drag on either axis.
         */
        override fun getViewHorizontalDragRange(child: View): Int = width
        override fun getViewVerticalDragRange(child: View): Int = height

        /**
         * Keeps the button fully inside the container.
         */
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int =
            left.coerceIn(0, width - child.width)

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int =
            top.coerceIn(0, height - child.height)
    }
}
