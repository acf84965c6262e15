package com.fenririx.play.game

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.customview.widget.ViewDragHelper

/**
 * Lays out like a ConstraintLayout over the page and lets its children be dragged inside it (the
 * game page's floating options). Touches that start outside every child pass through to the views
 * underneath. A released child snaps to the nearer side unless enableSide(false); a dragged child
 * keeps its place across layouts.
 */
class FloatConstraintLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    private var dragCallback: ((Int) -> Unit)? = null

    /** Gap kept between a dragged child and every edge. */
    var finalOffsets = 0
    private var snapToSide = true
    private val dragOffsets = Rect()
    private val positions = HashMap<View, IntArray>()

    private val helper: ViewDragHelper = ViewDragHelper.create(this, object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int) = child.visibility == VISIBLE

        override fun getViewHorizontalDragRange(child: View) = width

        override fun getViewVerticalDragRange(child: View) = height

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int =
            left.coerceIn(finalOffsets + dragOffsets.left, maxOf(finalOffsets + dragOffsets.left, width - child.width - finalOffsets - dragOffsets.right))

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int =
            top.coerceIn(finalOffsets + dragOffsets.top, maxOf(finalOffsets + dragOffsets.top, height - child.height - finalOffsets - dragOffsets.bottom))

        override fun onViewDragStateChanged(state: Int) {
            dragCallback?.invoke(state)
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            positions[changedView] = intArrayOf(left, top)
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            if (!snapToSide) return
            val left = if (releasedChild.left + releasedChild.width / 2 < width / 2) clampViewPositionHorizontal(releasedChild, Int.MIN_VALUE, 0)
            else clampViewPositionHorizontal(releasedChild, Int.MAX_VALUE, 0)
            if (helper.settleCapturedViewAt(left, releasedChild.top)) invalidate()
        }
    })

    /** Called with the ViewDragHelper state (idle, dragging, settling) whenever it changes. */
    fun setFloatDragCallback(callback: (Int) -> Unit) {
        dragCallback = callback
    }

    fun enableSide(enable: Boolean) {
        snapToSide = enable
    }

    /** Extra gaps per edge, added to finalOffsets; negative values let a child go that far past the edge. */
    fun setFinalDragOffsets(left: Int, top: Int, right: Int, bottom: Int) {
        dragOffsets.set(left, top, right, bottom)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        positions.forEach { (child, pos) ->
            child.offsetLeftAndRight(pos[0] - child.left)
            child.offsetTopAndBottom(pos[1] - child.top)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent) = helper.shouldInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN && helper.findTopChildUnder(event.x.toInt(), event.y.toInt()) == null) return false
        helper.processTouchEvent(event)
        return true
    }

    override fun computeScroll() {
        if (helper.continueSettling(true)) postInvalidateOnAnimation()
    }
}
