/*
 * Provides a bottom-anchored tip badge that slides in and out over a ConstraintLayout root, plus
 * an optional floating variant. showRecommendTip must run first: it builds the badge's children,
 * adds the view to the root, may attach a RandomGameFloatView, and measures itself to get the
 * slide distance. animateVisibility then moves the badge by that distance with one shared
 * ObjectAnimator, whose listener hides it after a dismiss; it does nothing while the floating view
 * is visible. Taps on either view go to one listener with a flag saying which view was tapped.
 * Once the floating view is removed, enableShowIconCallback decides whether the badge shows.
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
import androidx.core.view.isVisible
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.helper.ActivityStateHelper
import com.fenririx.play.helper.DensityUtils
import com.xiaomi.glgm.R

class RandomGameView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    def: Int = 0
) :
    FrameLayout(context, attr, def), View.OnClickListener {
    /**
     * Gets true when the floating view was tapped and false when the badge itself was tapped.
     */
    private var randomClickListener: ((isFloat: Boolean) -> Unit)? = null
    private var randomGameFloatView: RandomGameFloatView? = null
    /**
     * Only an explicit true makes the badge visible after the floating view goes, so if this is
     * unset the badge stays GONE.
     */
    private var enableShowIconCallback: (() -> Boolean)? = null
    /**
     * Set from the start of a slide-out until the next slide-in; the animator's handlers hide the
     * view only while this is set.
     */
    private var isDismissing = false
    /**
     * The slide distance in pixels, taken from the badge's height; for example, 120 makes a
     * slide-in run translationY from 120 to 0.
     */
    private var offset = 0f

    // Slides the view along Y; hides it once a dismiss animation ends or is cancelled
    private val visibleAnim: ObjectAnimator =
        ObjectAnimator.ofFloat(this, "translationY", 0f, 0f).apply {
            duration = 500
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (isDismissing && !ActivityStateHelper.isFinishingOrDestroyed(context)) {
                        visibility = GONE
                    }
                }

                // A slide-out can be cut short by cancel, so this handler also hides the view. A
                // cancelled slide-in is left visible because isDismissing is false then.
                override fun onAnimationCancel(animation: Animator) {
                    if (isDismissing && !ActivityStateHelper.isFinishingOrDestroyed(context)) {
                        visibility = GONE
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
        // The badge starts hidden, and only animateVisibility or the floating view's removal can
        // show it.
        visibility = GONE
    }

    private fun attachFloatView(rootLayout: ViewGroup) {
        // Keeps at most one floating view attached for this badge.
        if (randomGameFloatView != null) {
            return
        }
        randomGameFloatView = RandomGameFloatView(context).apply {
            attachTo(rootLayout)
            setOnClickListener(this@RandomGameView)
        }
    }

    fun showRecommendTip(rootLayout: ViewGroup, gamePlayed: Boolean) {
        // Detaching first lets this method run again: the badge is re-added with fresh children
        // instead of failing because it already has a parent.
        rootLayout.removeView(this)
        removeAllViews()
        val textView = TextView(context).apply {
            text = context.resources.getString(R.string.home_recommend_tip)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19f)
            setTextColor(Color.parseColor("#FFFBEF"))
            setPadding(0, 0, 0, DensityUtils.dip(15f, context))
            typeface = ResourcesCompat.getFont(context, R.font.mi_sans_demibold)
            maxLines = 1
            setBackgroundResource(R.drawable.ic_random_b)
            gravity = Gravity.CENTER
        }
        val textViewParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        }
        addView(textView, textViewParams)

        val imageView = ImageView(context).apply {
            setImageResource(R.drawable.ic_random_t)
        }
        val imgParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            bottomMargin = DensityUtils.dip(15f, context)
        }
        addView(imageView, imgParams)

        // These params assume rootLayout is a ConstraintLayout; they pin the badge to the bottom
        // centre, 15dp above the edge.
        val layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            bottomMargin = DensityUtils.dip(15f, context)
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        }
        rootLayout.addView(this, layoutParams)

        // The floating view is added only when no game has been played and remote config turns it
        // on.
        if (!gamePlayed && RemoteConfig.getRandomMove()) {
            attachFloatView(rootLayout)
        }

        // Measuring with UNSPECIFIED specs gives the wrap-content height before layout, so offset
        // is ready before the first slide-in.
        measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        offset = measuredHeight.toFloat()
    }

    fun dismissFloatView(isResume: Boolean, gamePlayed: Boolean) {
        // Only a resume with a played game removes the floating view; every other case passes the
        // resume state on to it.
        if (isResume && gamePlayed && randomGameFloatView != null) {
            (randomGameFloatView?.parent as? ViewGroup)?.let {
                it.removeView(randomGameFloatView)
            }
            randomGameFloatView = null
            visibility = if (enableShowIconCallback?.invoke() == true) VISIBLE else GONE
        } else {
            randomGameFloatView?.onResumeChanged(isResume)
        }
    }

    fun animateVisibility(visible: Boolean) {
        if (randomGameFloatView?.isVisible == true) {
            return
        }
        // Slides in when the badge is hidden or mid-dismiss, so a slide-out can be reversed while
        // visibility is still VISIBLE.
        if (visible && (visibility != VISIBLE || isDismissing)) {
            // Cancelling a running slide-out fires the cancel handler while isDismissing is still
            // true, which sets GONE; the next two lines clear the flag and restore VISIBLE.
            visibleAnim.cancel()
            isDismissing = false
            visibility = VISIBLE
            visibleAnim.setFloatValues(offset, 0f)
            visibleAnim.start()
        } else if (!visible && visibility == VISIBLE && !isDismissing) {
            visibleAnim.cancel()
            isDismissing = true
            visibleAnim.setFloatValues(0f, offset)
            visibleAnim.start()
        }
    }

    override fun onClick(v: View?) {
        // One listener serves both views, and the tapped view picks the flag passed on.
        if (v == this) {
            randomClickListener?.invoke(false)
        } else if (v == randomGameFloatView) {
            // Tapping the floating view uses it up: it is detached and dropped, and the callback
            // then decides the badge's visibility.
            randomClickListener?.invoke(true)
            (randomGameFloatView?.parent as? ViewGroup)?.let {
                it.removeView(randomGameFloatView)
            }
            randomGameFloatView = null
            visibility = if (enableShowIconCallback?.invoke() == true) VISIBLE else GONE
        }
    }

    override fun onDetachedFromWindow() {
        // Stops any running slide when the view leaves the window; a slide-out cut off here still
        // reaches the cancel handler.
        visibleAnim.cancel()
        super.onDetachedFromWindow()
    }

    fun setOnRandomClickListener(onRandomClickListener: (isFloat: Boolean) -> Unit) {
        this.randomClickListener = onRandomClickListener
    }

    fun setEnableShowIconCallback(enableShowIconCallback: () -> Boolean) {
        this.enableShowIconCallback = enableShowIconCallback
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Used when measuring in showRecommendTip gave 0, so the first layout supplies the real
        // height.
        if (offset <= 0f) {
            offset = height.toFloat()
        }
    }
}
