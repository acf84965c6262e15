/*
 * Draws a translucent dark shade over the whole view, with a soft oval opening over a highlighted
 * rectangle. setHighlightRect copies the rectangle and redraws. onDraw paints the shade into an
 * offscreen layer, then erases an oval using a white-to-transparent radial gradient. The opening
 * is fully clear at its centre and fades back to the shade at its edge.
 */
package com.fenririx.play.game.multiPlayer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

class ClickGuideOverlayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val shadePaint = Paint().apply {
        color = 0x99000000.toInt()
        style = Paint.Style.FILL
    }

    private val holePaint = Paint()

    private val highlightRect = RectF()

    override fun onDraw(canvas: Canvas) {
        // The offscreen layer confines the DST_OUT erase to the shade, leaving content beneath the
        // view untouched.
        val checkpoint = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), shadePaint)

        if (!highlightRect.isEmpty) {
            val cx = highlightRect.centerX()
            val cy = highlightRect.centerY()
            val rx = highlightRect.width() / 2f
            val ry = highlightRect.height() / 2f

            // RadialGradient(centerX, centerY, radius, colors, positions, TileMode)
            val radialGradient =
                RadialGradient(cx, cy, rx, intArrayOf(Color.WHITE, 0x00FFFFFF), floatArrayOf(0f, 1f), Shader.TileMode.CLAMP)

            holePaint.shader = radialGradient
            holePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)

            canvas.save()

            canvas.translate(cx, cy)
            // Scaling y by ry/rx about the centre stretches the circle of radius rx into an oval
            // that fills the rectangle; for example, a 200x100 rectangle gives a y scale of 0.5.
            canvas.scale(1f, ry / rx)
            canvas.translate(-cx, -cy)

            canvas.drawCircle(cx, cy, rx, holePaint)
            canvas.restore()

            holePaint.shader = null
            holePaint.xfermode = null
        }

        canvas.restoreToCount(checkpoint)
    }

    fun setHighlightRect(rect: RectF) {
        highlightRect.set(rect)
        invalidate()
    }
}
