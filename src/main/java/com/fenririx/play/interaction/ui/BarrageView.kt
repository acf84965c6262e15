/*
 * Shows short text messages as pills that scroll across one of three stacked rows, one item per
 * row, over other content without taking touches. enqueueItem adds to a bounded queue and calls
 * tryShowNext, which keeps starts at least queueIntervalMs apart, takes the lowest free row and
 * hands the item to showItem. showItem marks the row busy, builds and positions the TextView and
 * runs a 4 s animation. The animation's end listener frees the row and calls tryShowNext again, so
 * queued items drain as rows free up. Detaching stops all of this and clears the queue and rows.
 */
package com.fenririx.play.interaction.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import com.fenririx.play.helper.DeviceInfo
import java.util.LinkedList

class BarrageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    data class BarrageItem(
        val text: String,
        val isSelf: Boolean,
        val contentType: String,
        val contentId: String
    )

    /**
     * Called with each item at the moment it gets a row, before its view is added.
     */
    var onDisplayCallback: ((BarrageItem) -> Unit)? = null

    private val maxItems = 3
    /**
     * Once this many items are waiting, enqueueItem drops the oldest one.
     */
    private val maxQueueSize = 5
    private val itemHeight = DeviceInfo.dpToPx(28f, context)
    private val itemSpacing = DeviceInfo.dpToPx(40f, context)
    private val displayDurationMs = 4000L
    private val queueIntervalMs = 500L

    private val queue = LinkedList<BarrageItem>()

    // One flag per row; a row stays busy while its item scrolls across.
    private val slotOccupied = BooleanArray(maxItems)
    /**
     * Wall-clock time of the last start, which tryShowNext reads to keep starts apart.
     */
    private var lastShowTime = 0L
    private var isDetached = false
    /**
     * Sets that are still running, kept so detaching can cancel them.
     */
    private val activeAnimators = mutableListOf<Animator>()

    init {
        isClickable = false
        isFocusable = false
    }

    private fun createBackground(color: Int): GradientDrawable {
        return GradientDrawable().apply {
            setColor(color)
            cornerRadius = DeviceInfo.dpToPx(14f, context).toFloat()
        }
    }

    private fun createItemView(item: BarrageItem): TextView {
        return TextView(context).apply {
            text = item.text
            setTextColor(Color.WHITE)
            textSize = 14f
            gravity = Gravity.CENTER_VERTICAL
            setPadding(
                DeviceInfo.dpToPx(12f, context), 0, DeviceInfo.dpToPx(12f, context), 0
            )
            background = if (item.isSelf) {
                createBackground(0xFF3482FF.toInt())
            } else {
                createBackground(0x70000000)
            }
        }
    }

    /**
     * Returns the lowest free row index, or null when all maxItems rows are busy.
     */
    private fun findFreeSlot(): Int? {
        for (i in 0 until maxItems) {
            if (!slotOccupied[i]) return i
        }
        return null
    }

    private fun showItem(item: BarrageItem, slot: Int) {
        slotOccupied[slot] = true

        onDisplayCallback?.invoke(item)

        val itemView = createItemView(item)
        itemView.contentDescription = "barrage_item"

        // Row 2, for example, sits 2 × (itemHeight + itemSpacing) below the top.
        val topMargin = slot * (itemHeight + itemSpacing)

        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, itemHeight)
        lp.gravity = Gravity.TOP
        lp.topMargin = topMargin
        addView(itemView, lp)

        // The view has not been laid out yet, so it is measured here to learn the width that the
        // start and end positions need.
        itemView.measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY)
        )
        val viewWidth = itemView.measuredWidth
        // Before the first layout, width is 0, so the screen width is used.
        val containerWidth = if (width > 0) width else resources.displayMetrics.widthPixels
        val rtl = DeviceInfo.isRtl()
        // Left-to-right, the pill starts just past the right edge and ends fully past the left
        // edge; the RTL branch mirrors this.
        val startX = if (rtl) -viewWidth.toFloat() else containerWidth.toFloat()
        val endX = if (rtl) containerWidth.toFloat() else -viewWidth.toFloat()

        itemView.translationX = startX
        itemView.setLayerType(LAYER_TYPE_HARDWARE, null)

        val translateAnim = ObjectAnimator.ofFloat(itemView, "translationX", startX, endX).apply {
            duration = displayDurationMs
            interpolator = LinearInterpolator()
        }

        val alphaIn = ObjectAnimator.ofFloat(itemView, "alpha", 0f, 1f).apply {
            // Fades in over the first 200 ms; alphaOut starts at 3800 ms and ends with the scroll
            // at 4000 ms.
            duration = (displayDurationMs * 0.05).toLong()
        }

        val alphaOut = ObjectAnimator.ofFloat(itemView, "alpha", 1f, 0f).apply {
            duration = (displayDurationMs * 0.05).toLong()
            startDelay = (displayDurationMs * 0.95).toLong()
        }

        val animatorSet = AnimatorSet().apply {
            playTogether(translateAnim, alphaIn, alphaOut)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    itemView.setLayerType(LAYER_TYPE_NONE, null)
                    removeView(itemView)
                    activeAnimators.remove(this@apply)
                    // Freeing the row before tryShowNext lets the next queued item take this same
                    // row.
                    slotOccupied[slot] = false
                    tryShowNext()
                }
            })
        }

        activeAnimators.add(animatorSet)
        animatorSet.start()
    }

    private fun tryShowNext() {
        if (isDetached || queue.isEmpty()) return

        val now = System.currentTimeMillis()
        // For example, 200 ms after the last start, a retry is posted for 300 ms later.
        if (now - lastShowTime < queueIntervalMs) {
            postDelayed({ tryShowNext() }, queueIntervalMs - (now - lastShowTime))
            return
        }

        // With no free row, the item stays queued; the next animation to finish calls tryShowNext
        // again.
        val slot = findFreeSlot() ?: return
        val item = queue.pollFirst() ?: return
        lastShowTime = now
        showItem(item, slot)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = false

    fun enqueueItem(item: BarrageItem) {
        // With five items waiting, a sixth removes the oldest, so the size stays at five.
        if (queue.size >= maxQueueSize) {
            queue.pollFirst()
        }
        queue.addLast(item)
        tryShowNext()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Set before the cancels below because their end listeners call tryShowNext, and this
        // makes those calls return at once.
        isDetached = true
        handler?.removeCallbacksAndMessages(null)
        // Iterates over a copy because each end listener removes its set from activeAnimators.
        activeAnimators.toList().forEach { it.cancel() }
        activeAnimators.clear()
        queue.clear()
        slotOccupied.fill(false)
    }
}
