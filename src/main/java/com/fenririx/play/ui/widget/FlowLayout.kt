/*
 * Measures and places children in rows, filling each row before starting the next. onMeasure and
 * onLayout run the same wrapping walk over the visible children: the first to find the size it
 * needs, the second to put each child where that walk puts it. The two walks must stay in step, or
 * children land outside the measured area. setSpacing changes the gaps and asks for a new layout.
 */
package com.fenririx.play.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import kotlin.math.max

/**
 * Lays its children out left to right and wraps to a new line when the next one does not fit,
 * with the spacing set by setSpacing between children and between lines.
 */
class FlowLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ViewGroup(context, attrs) {
    private var horizontalSpacing = 0
    private var verticalSpacing = 0

    fun setSpacing(horizontal: Int, vertical: Int) {
        horizontalSpacing = horizontal
        verticalSpacing = vertical
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width left for children inside the horizontal padding.
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var lineHeight = 0
        var widest = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Gone children take no space and add no spacing.
            if (child.visibility == GONE) continue
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            // A child moves to a new row only if the current row already holds something, so a
            // child wider than maxWidth gets a row of its own instead of wrapping again and again.
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += lineHeight + verticalSpacing
                lineHeight = 0
            }
            // x ends one spacing past the last child, and widest takes that spacing back off.
            // Example: children 100 and 80 wide with spacing 10 give x = 100 + 10 + 80 + 10 = 200
            // and widest 190.
            x += child.measuredWidth + horizontalSpacing
            widest = max(widest, x - horizontalSpacing)
            lineHeight = max(lineHeight, child.measuredHeight)
        }
        // Height is the rows above plus the tallest child of the last row. resolveSize lets the
        // parent's EXACTLY or AT_MOST spec replace or cap these values.
        setMeasuredDimension(
            resolveSize(widest + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(y + lineHeight + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Uses the width actually given to the layout, which is what decides the wrapping here.
        val maxWidth = r - l - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            // The same wrapping rule as in onMeasure.
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += lineHeight + verticalSpacing
                lineHeight = 0
            }
            val left = paddingLeft + x
            val top = paddingTop + y
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            x += child.measuredWidth + horizontalSpacing
            lineHeight = max(lineHeight, child.measuredHeight)
        }
    }
}
