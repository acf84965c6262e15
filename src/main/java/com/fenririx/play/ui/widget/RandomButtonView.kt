/*
 * Shows a bottom-anchored button (a caption plus an image) that slides in and out by animating
 * translationY. When remote config allows it, the button can also add a FloatingHintView to the
 * same root. showIn builds the children, adds the view to the root and measures it to get the
 * slide distance; updateState and slide then drive the hint and visibility. Clicks on either view
 * go to onClick, which reports true for the hint and false for the button. Removing the hint hands
 * visibility over to the show-icon condition callback.
 */
package com.fenririx.play.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.helper.ActivityStateHelper
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.helper.applyPressEffect
import com.xiaomi.glgm.R


class RandomButtonView(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), View.OnClickListener {
    /**
     * Non-null while a hint exists; while it is visible, slide() does nothing.
     */
    private var hintView: FloatingHintView? = null
    /**
     * Slide distance in pixels, taken from the unconstrained measure in showIn, or from the
     * laid-out height if that was not positive.
     */
    private var hiddenOffset = 0f
    /**
     * True from the start of a hide slide until the next show; the listener sets GONE only while
     * this is true.
     */
    private var hiding = false
    private var showIconCondition: (() -> Boolean)? = null
    private var randomClickListener: ((Boolean) -> Unit)? = null
    /**
     * The 0-to-0 range is replaced by slide() through setFloatValues before every start.
     */
    private val slideAnimator = ObjectAnimator.ofFloat(this, "translationY", 0f, 0f)
        .apply {
            duration = 500L
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    // When slide() cancels an ongoing hide, this runs with hiding still true, so
                    // the view goes GONE before slide() sets it VISIBLE again.
                    if (hiding && !ActivityStateHelper.isFinishingOrDestroyed(context)) {
                        visibility = View.GONE
                    }
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (hiding && !ActivityStateHelper.isFinishingOrDestroyed(context)) {
                        visibility = View.GONE
                    }
                }
            })
        }

    init {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setOnClickListener(this)
        // Stays hidden until slide(true) or the show-icon condition makes it visible.
        visibility = View.GONE
        applyPressEffect()
        contentDescription = context.getString(R.string.T0)
    }

    private fun addHintView(rootLayout: ViewGroup) {
        // Only one hint is ever created per button; repeated calls return early.
        if (hintView != null) {
            return
        }
        val hintView = FloatingHintView(context)
        hintView.attachTo(rootLayout)
        // Hint clicks go to the same onClick, which tells the sources apart by identity.
        hintView.setOnClickListener(this)
        this.hintView = hintView
    }

    fun showIn(rootLayout: ViewGroup, isIgnoreHint: Boolean) {
        // Removing the view and clearing its children first lets showIn run repeatedly without
        // duplicating either.
        rootLayout.removeView(this)
        removeAllViews()
        val textView = TextView(context)
        textView.text = context.resources.getString(R.string.T0)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19f)
        textView.setTextColor(Color.parseColor("#FFFBEF"))
        textView.setPadding(0, 0, 0, DeviceInfo.dpToPx(15f, context))
        textView.typeface = ResourcesCompat.getFont(context, R.font.b)
        textView.maxLines = 1
        textView.setBackgroundResource(R.drawable.I0)
        textView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        textView.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        val tvLp = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        tvLp.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        addView(textView, tvLp)

        val imageView = ImageView(context)
        imageView.setImageResource(R.drawable.K0)
        val ivLp = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        ivLp.gravity = Gravity.CENTER_HORIZONTAL
        ivLp.bottomMargin = DeviceInfo.dpToPx(15f, context)
        addView(imageView, ivLp)

        val lp = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.bottomMargin = DeviceInfo.dpToPx(15f, context)
        lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        rootLayout.addView(this, lp)

        // The hint is added only when the caller does not ignore hints and the remote flag is on.
        if (!isIgnoreHint && RemoteConfig.getRandomMove()) {
            addHintView(rootLayout)
        }

        // Measure unconstrained to know how far to slide the button out of view
        val widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        val heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        measure(widthMeasureSpec, heightMeasureSpec)
        // The view has not been laid out yet, so measuredHeight stands in; a 180px height means a
        // hide slides 180px down.
        hiddenOffset = measuredHeight.toFloat()
    }

    fun updateState(showing: Boolean, ignoreHint: Boolean) {
        // Showing with ignoreHint discards the hint and lets the callback choose visibility
        // instead of sliding; with no callback the button is GONE.
        if (showing && ignoreHint && hintView != null) {
            (hintView?.parent as? ViewGroup)?.removeView(hintView)
            hintView = null
            val pass = showIconCondition?.invoke() ?: false
            visibility = if (pass) {
                VISIBLE
            } else {
                GONE
            }
            return
        }
        // setAnimating(false) makes the hint GONE first, so the following slide(false) proceeds.
        // setAnimating(true) makes it VISIBLE, so slide(true) returns at once.
        hintView?.setAnimating(showing)
        slide(showing)
    }

    fun slide(showing: Boolean) {
        if (hintView?.visibility == View.VISIBLE) {
            return
        }

        // Shows when hidden or mid-hide and hides only when visible and not already hiding, so
        // repeated calls with the same value do nothing.
        if (showing && (visibility != VISIBLE || hiding)) {
            slideAnimator.cancel()
            hiding = false
            visibility = VISIBLE
            slideAnimator.setFloatValues(hiddenOffset, 0f)
            slideAnimator.start()
        } else if (!showing && visibility == VISIBLE && !hiding) {
            slideAnimator.cancel()
            hiding = true
            slideAnimator.setFloatValues(0f, hiddenOffset)
            slideAnimator.start()
        }
    }

    override fun onClick(v: View?) {
        // The button reports false and the hint reports true, then the hint is removed and the
        // callback decides visibility.
        if (v === this) {
            randomClickListener?.invoke(false)
            return
        }

        if (v === hintView) {
            randomClickListener?.invoke(true)
            (hintView?.parent as? ViewGroup)?.removeView(hintView)
            hintView = null
            val pass = showIconCondition?.invoke() ?: false
            visibility = if (pass) {
                VISIBLE
            } else {
                GONE
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Stops any running slide; if a hide was in progress, the cancel listener can still set
        // GONE.
        slideAnimator.cancel()
        super.onDetachedFromWindow()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (hiddenOffset <= 0f) {
            hiddenOffset = height.toFloat()
        }
    }

    fun setEnableShowIconCallback(enableShowIconCallback: () -> Boolean) {
        showIconCondition = enableShowIconCallback
    }

    fun setOnRandomClickListener(onRandomClickListener: (Boolean) -> Unit) {
        randomClickListener = onRandomClickListener
    }
}
