/*
 * Shows a small badge (an icon with a one-line caption at its bottom) that, on its first layout,
 * records where it sits in the window and a point near the bottom of the display, then flies
 * itself between them while tilting. Three chained ValueAnimators feed onAnimationUpdate, which
 * copies each evaluated Point into x and y. Rotation ObjectAnimators run beside each segment. The
 * AnimatorSet restarts itself when it ends, unless a cancel came just before that end or the view
 * has left the window. attachTo must add the view to a parent first, because a layout pass is what
 * starts the animation; setAnimating then pauses, resumes or starts the set and toggles
 * visibility.
 */
package com.fenririx.play.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.helper.SystemBarHelper
import com.fenririx.play.helper.applyPressEffect
import com.xiaomi.glgm.R

class FloatingHintView(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), ValueAnimator.AnimatorUpdateListener {
    private val iconView: ImageView
    private val textView: TextView
    /**
     * Both points are set once in onLayout, and startAnimations returns early while either is
     * still null.
     */
    private var startPoint: Point? = null
    private var endPoint: Point? = null

    private var animatorSet: AnimatorSet? = null
    /**
     * Set by the window attach and detach callbacks; while true, position updates are ignored and
     * the loop does not restart.
     */
    private var detached = false
    /**
     * A cancel is followed by an end callback; this flag lets that end return without restarting,
     * and the flag is cleared there.
     */
    private var cancelled = false
    /**
     * Ensures the points are captured and the animation is built only on the first layout pass,
     * not on every relayout.
     */
    private var firstLayout = true

    init {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        iconView = ImageView(context)
        iconView.setImageResource(R.drawable.J0)
        addView(iconView)

        textView = TextView(context)
        textView.text = context.resources.getString(R.string.T0)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        textView.setTextColor(Color.parseColor("#FFFBEF"))
        textView.setPadding(0, 0, 0, DeviceInfo.dpToPx(5f, context))
        textView.typeface = ResourcesCompat.getFont(context, R.font.b)
        textView.maxLines = 1
        // Hidden from accessibility because the container's contentDescription already carries the
        // same string resource.
        textView.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        val tvLp = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        tvLp.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        addView(textView, tvLp)

        applyPressEffect()
        contentDescription = context.getString(R.string.T0)
    }

    // Flies along three quadratic Bezier segments (start -> top right -> middle left -> end),
    // restarting when done unless cancelled or detached.
    private fun startAnimations() {
        val startPoint = startPoint
        val endPoint = endPoint
        if (startPoint == null || endPoint == null) {
            return
        }

        // Matches the first rotation animator's start value, so the tilt does not jump when the
        // set begins after its start delay.
        rotation = -45f
        // The top-right waypoint is 15% of the end Y (an end Y of 2000 gives 300), and its X keeps
        // the view's right edge 10dp inside the display width.
        val topRightY = (endPoint.y * 0.15)
        val topRightX = DeviceInfo.getDisplayWidth(context) - width - DeviceInfo.dpToPx(10f, context)
        val topRight = Point(topRightX, topRightY.toInt())
        val midLeftX = DeviceInfo.dpToPx(10f, context)
        val midLeftY = (endPoint.y * 0.5)
        val midLeft = Point(midLeftX, midLeftY.toInt())
        // Each control point sits midway in X between the segment's ends and half the view height
        // above the segment's end. For example, a start x of 100 and a topRight x of 900 give a
        // control x of 500.
        val control1Y = topRight.y - height / 2
        val control1X = (startPoint.x + topRight.x) / 2
        val control1 = Point(control1X, control1Y)
        val pathEvaluator1 = BezierPointEvaluator(control1)
        val animator1 = ValueAnimator.ofObject(pathEvaluator1, startPoint, topRight)
        animator1.setDuration(4000L)
        animator1.addUpdateListener(this)
        // Uses the same duration as its path segment, so tilt and movement finish together.
        val animator1Rotation = ObjectAnimator.ofFloat(this, "rotation", -45f, 10f)
        animator1Rotation.setDuration(4000L)

        val control2Y = midLeft.y - height / 2
        val control2X = (topRight.x + midLeft.x) / 2
        val control2 = Point(control2X, control2Y)
        val pathEvaluator2 = BezierPointEvaluator(control2)
        val animator2 = ValueAnimator.ofObject(pathEvaluator2, topRight, midLeft)
        animator2.setDuration(6000L)
        animator2.addUpdateListener(this)
        // With three values, rotation passes through 0 halfway into the 6-second segment before
        // reaching -15.
        val animator2Rotation = ObjectAnimator.ofFloat(this, "rotation", 10f, 0f, -15f)
        animator2Rotation.setDuration(6000L)

        val control3Y = endPoint.y - height / 2
        val control3X = (midLeft.x + endPoint.x) / 2
        val control3 = Point(control3X, control3Y)
        val pathEvaluator3 = BezierPointEvaluator(control3)
        val animator3 = ValueAnimator.ofObject(pathEvaluator3, midLeft, endPoint)
        animator3.setDuration(6000L)
        animator3.addUpdateListener(this)
        val animator3Rotation = ObjectAnimator.ofFloat(this, "rotation", -15f, 0f)
        animator3Rotation.setDuration(6000L)

        val animatorSet = AnimatorSet()
        // Set on the AnimatorSet, so all children move at a constant rate of the Bezier parameter.
        animatorSet.interpolator = LinearInterpolator()
        // Order: segment 1 (4s) then 2 (6s) then 3 (6s), 16 seconds per run after the 1-second
        // start delay.
        animatorSet.play(animator1).with(animator1Rotation).before(animator2)
        animatorSet.play(animator2).with(animator2Rotation)
        animatorSet.play(animator3).with(animator3Rotation).after(animator2)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                if (cancelled) {
                    cancelled = false
                    return
                }
                if (!detached) {
                    // Restarting the same set applies startDelay again, so each loop pauses for
                    // one second at the start point.
                    animatorSet.start()
                }
            }

            override fun onAnimationCancel(animation: Animator) {
                cancelled = true
            }
        })
        animatorSet.startDelay = 1000L
        animatorSet.start()
        // Kept so that setAnimating can pause, resume or start this set later.
        this.animatorSet = animatorSet
    }

    fun attachTo(rootView: ViewGroup) {
        val lp = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        // Anchoring the bottom to the parent's top places the view above the parent's top edge,
        // and the margin lifts it further by twice the status bar height.
        lp.bottomToTop = ConstraintLayout.LayoutParams.PARENT_ID
        lp.bottomMargin = SystemBarHelper.INSTANCE.getStatusBarHeight(context as? Activity) * 2
        rootView.addView(this, lp)
    }

    /**
     * Before the first layout animatorSet is null, so only visibility changes. When the set is not
     * paused, start() is called instead of resume().
     */
    fun setAnimating(animating: Boolean) {
        if (animating) {
            if (animatorSet?.isPaused == true) {
                animatorSet?.resume()
            } else {
                animatorSet?.start()
            }
            visibility = View.VISIBLE
            return
        }
        animatorSet?.pause()
        visibility = View.GONE
    }

    // Quadratic Bezier interpolation between start and end around the control point.
    private inner class BezierPointEvaluator : TypeEvaluator<Point> {
        private val controlPoint: Point

        constructor(controlPoint: Point) {
            this.controlPoint = controlPoint
        }

        override fun evaluate(t: Float, startValue: Point, endValue: Point): Point {
            return interpolate(t, startValue, endValue)
        }

        fun interpolate(t: Float, startValue: Point, endValue: Point): Point {
            // Example: t=0.5, start x 0, control x 500, end x 1000 gives 0.25·0 + 2·0.5·0.5·500 +
            // 0.25·1000 = 500. Results are truncated by toInt.
            val oneMinusT = 1 - t
            val x0 = oneMinusT * oneMinusT * startValue.x
            val x1 = 2 * t * oneMinusT * controlPoint.x
            val x2 = t * t * endValue.x
            val x = (x0 + x1 + x2).toInt()
            val y0 = oneMinusT * oneMinusT * startValue.y
            val y1 = 2 * t * oneMinusT * controlPoint.y
            val y2 = t * t * endValue.y
            val y = (y0 + y1 + y2).toInt()
            return Point(x, y)
        }
    }

    /**
     * Only the three path ValueAnimators register this listener; the rotation animators set
     * rotation themselves.
     */
    override fun onAnimationUpdate(animator: ValueAnimator) {
        if (!detached) {
            val p = animator.animatedValue as? Point
            if (p != null) {
                x = p.x.toFloat()
                y = p.y.toFloat()
                invalidate()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        detached = false
    }

    override fun onDetachedFromWindow() {
        // The flag is set before super, so updates arriving during detachment are ignored.
        detached = true
        super.onDetachedFromWindow()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (firstLayout) {
            firstLayout = false
            // Caps the caption at the icon's width, so the text cannot widen the view past the
            // icon.
            textView.maxWidth = iconView.width
            val loc = IntArray(2)
            // The view's current window position becomes the start of the first segment.
            getLocationInWindow(loc)
            val startPoint = Point(loc[0], loc[1])
            this.startPoint = startPoint
            val h = context.resources.getDimension(R.dimen.a).toInt()
            // End X is half the display width plus this view's width (a width of 1080 and a view
            // of 120 give 660). End Y is the display height minus the R.dimen.a dimension.
            endPoint = Point(DeviceInfo.getDisplayWidth(context) / 2 + width, DeviceInfo.getDisplayHeight(context) - h)
            startAnimations()
        }
    }
}
