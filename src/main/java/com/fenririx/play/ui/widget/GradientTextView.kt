/*
 * Sets a gradient shader on the text paint whenever the colours or the view's size change. Both
 * paths go through applyShader, which spreads the colours evenly across the width.
 */
package com.fenririx.play.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.fenririx.play.search.GradientShaderFactory

/** A text view whose text is painted with a left-to-right gradient of the colours given. */
class GradientTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {
    private var colors: IntArray? = null

    fun setColorArray(colors: IntArray) {
        this.colors = colors
        applyShader(width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        applyShader(w, h)
    }

    private fun applyShader(w: Int, h: Int) {
        val colors = colors ?: return
        // Before the first layout the width is 0, so setColorArray only stores the colours and
        // onSizeChanged applies them later. Fewer than two colours leave the paint unchanged.
        if (w == 0 || colors.size < 2) return
        // Even stops: four colours give 0, 1/3, 2/3 and 1.
        val positions = FloatArray(colors.size) { it / (colors.size - 1f) }
        paint.shader = GradientShaderFactory(false, colors, positions).resize(w, h)
        invalidate()
    }
}
