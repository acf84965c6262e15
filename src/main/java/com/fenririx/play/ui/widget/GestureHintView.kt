/*
 * Dims the whole screen with a translucent mask, cuts a rounded transparent hole over a target
 * view and outlines it, then draws a rocking hand image at the hole's bottom-right corner with an
 * underlined hint below it. setTargetView stores the target's window rect and starts an endless
 * animator. Each animator update rebuilds the hand matrix and invalidates, so onDraw repaints the
 * mask every frame. One dismissed flag is shared by touch handling and a task posted 2 seconds
 * after attach. Whichever acts first stops the animator and reports to the item listener: true for
 * a tap near the hint, false for a tap in the hole or the timeout. Detaching cancels both and
 * calls the dismiss listener.
 */
package com.fenririx.play.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.createBitmap
import androidx.core.graphics.toColorInt
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.home.PromoGate
import com.xiaomi.glgm.R

class GestureHintView(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(
    context, attrs, defStyleAttr
) {
    /**
     * One radius serves both the hole and its border, so the outline follows the hole's curve.
     */
    private var cornerRadius = DeviceInfo.dpToPxFloat(13f, context)
    private var dismissListener: (() -> Unit)? = null
    /**
     * Black with alpha 0x85, roughly 52 percent opaque, painted over the whole mask before the
     * hole is cut.
     */
    private var overlayColor = "#85000000".toColorInt()
    private val textPaint: Paint = Paint()
    private val textBounds: Rect = Rect()
    private val hintText: String = context.getString(R.string.x)
    private var density: Float
    /**
     * Screen-sized offscreen buffer; cutting the hole here with CLEAR makes only mask pixels
     * transparent, not what the window already drew underneath.
     */
    private var maskBitmap: Bitmap
    private var maskCanvas: Canvas
    private var clearPaint: Paint
    private var borderPaint: Paint
    /**
     * Hole bounds in window coordinates from getLocationInWindow; stays empty until setTargetView,
     * so the mask has no hole before then.
     */
    private var targetRect = RectF()
    private val targetLocation: IntArray = IntArray(2)
    private var handBitmap = BitmapFactory.decodeResource(
        context.resources,
        R.drawable.n0
    )
    private var handMatrix: Matrix = Matrix()
    /**
     * The animated value is used directly as a rotation angle in degrees, swinging from 30 to -10
     * and restarting each second once setTargetView configures it.
     */
    private val pulseAnimator = ValueAnimator.ofFloat(30f, -10F)

    private var itemClickListener: ((Boolean) -> Unit)? = null
    /**
     * Set by the first tap or timeout that dismisses; afterwards presses are swallowed and the
     * auto task does nothing.
     */
    private var dismissed = false

    private val autoDismissTask = Runnable {
        // Timeout dismissal reports false, and only when PromoGate's config check passes;
        // otherwise the hint stays until tapped or detached.
        if (!dismissed && PromoGate.INSTANCE.isConfigEnabled()) {
            dismissed = true
            pulseAnimator.cancel()
            itemClickListener?.invoke(false)
        }
    }

    init {
        this.setWillNotDraw(false)
        this.density = getContext().resources.displayMetrics.density
        val point: Point = Point()
        point.x = DeviceInfo.getScreenWidth(context)
        point.y = DeviceInfo.getScreenHeight(context)
        maskBitmap = createBitmap(point.x, point.y)
        maskCanvas = Canvas(maskBitmap)
        this.clearPaint = Paint()
        clearPaint.strokeWidth = 4F
        clearPaint.style = Paint.Style.FILL
        clearPaint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.CLEAR))
        clearPaint.flags = Paint.ANTI_ALIAS_FLAG
        borderPaint = Paint()
        borderPaint.setStrokeWidth(4F)
        borderPaint.style = Paint.Style.STROKE
        borderPaint.setColor(ContextCompat.getColor(context, R.color.w))
        borderPaint.flags = Paint.ANTI_ALIAS_FLAG
        // tip
        textPaint.setAntiAlias(true)
        textPaint.style = Paint.Style.FILL
        textPaint.textAlign = Paint.Align.LEFT
        textPaint.textSize = DeviceInfo.dpToPxFloat(16F, context)
        textPaint.color = "#FFFFFF".toColorInt()
        textPaint.setUnderlineText(true)
        // Measured once here; the width and height feed both the text position in onDraw and the
        // tap zone in onTouchEvent.
        textPaint.getTextBounds(hintText, 0, hintText.length, textBounds)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Every attach posts the task again; onDetachedFromWindow removes it so it cannot fire on
        // a detached view.
        this.postDelayed(autoDismissTask, 2000)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // With its update listener removed, the hand only animates again if setTargetView is
        // called to add a new one.
        pulseAnimator.removeAllUpdateListeners()
        pulseAnimator.cancel()

        removeCallbacks(autoDismissTask)
        // Called on every detach, whether or not the hint was dismissed first.
        dismissListener?.invoke()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 2. 擦除画布（避免上一帧残留）
        maskBitmap.eraseColor(Color.TRANSPARENT)

        // 3. 绘制半透明遮罩到离屏画布
        maskCanvas.drawColor(overlayColor)
        // 4. 在离屏画布上“打洞”：用 CLEAR PorterDuff 模式绘制透明区域
        maskCanvas.drawRoundRect(targetRect, cornerRadius, cornerRadius, clearPaint)

        // 5. 将离屏画布内容绘制到屏幕主画布上
        canvas.drawBitmap(maskBitmap, 0F, 0F, null)
        // 6. 在高亮区域绘制一个边框
        canvas.drawRoundRect(targetRect, cornerRadius, cornerRadius, borderPaint)

        // handMatrix stays identity until the first animator update, so before setTargetView the
        // hand sits at the top-left corner.
        canvas.drawBitmap(handBitmap, handMatrix, null)
        // Text left edge is right minus half the hand width plus half the text width, and the
        // baseline sits below bottom by half of each height; with right 500, hand width 120 and
        // text width 200 the text starts at x 540. Bitmap sizes divide as integers.
        canvas.drawText(
            hintText,
            targetRect.right - handBitmap.width / 2 + textBounds.width() / 2,
            targetRect.bottom + handBitmap.height / 2 + textBounds.height() / 2,
            textPaint
        )
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null && event.action == MotionEvent.ACTION_DOWN) {
            // 查看点按是否在手指区域
            val x: Float = event.rawX
            val y: Float = event.rawY
            // Tap zone is padded around the hint: with a = right - handWidth/2 it spans x from a -
            // textWidth to a + 2*textWidth, so right 500, hand 120 and text 200 give 240 to 840; y
            // spans the same way around bottom + handHeight/2. Raw screen coordinates are compared
            // with the window rect.
            if (!dismissed
                && x >= targetRect.right - handBitmap.width / 2 - textBounds.width()
                && x <= targetRect.right - handBitmap.width / 2 + textBounds.width() * 2
                && y >= targetRect.bottom + handBitmap.height / 2 - textBounds.height()
                && y <= targetRect.bottom + handBitmap.height / 2 + textBounds.height() * 2
            ) {
                dismissed = true
                pulseAnimator.cancel()
                itemClickListener?.invoke(true)
            } else {
                // After dismissal every press is consumed and ignored.
                if (dismissed) {
                    return true
                }
                // A press inside the hole dismisses with false and still falls through to the base
                // handler.
                if (x >= targetRect.left && x <= targetRect.right && y >= targetRect.top && y <= targetRect.bottom) {
                    dismissed = true
                    pulseAnimator.cancel()
                    itemClickListener?.invoke(false)
                } else {
                    // Presses outside both zones are consumed, so views under the mask get
                    // nothing.
                    return true
                }
            }
        }
        // Non-down events and the two dismissing presses end here.
        return super.onTouchEvent(event)
    }

    fun setOnDismissListener(onDismissListener: () -> Unit) {
        this.dismissListener = onDismissListener
    }

    fun setOnItemClickListener(onItemClickListener: (Boolean) -> Unit) {
        this.itemClickListener = onItemClickListener
    }

    fun setTargetView(targetView: View) {
        // Reads the target's current position and size, so it should be called after the target is
        // laid out.
        targetView.getLocationInWindow(targetLocation)
        targetRect.set(
            targetLocation[0].toFloat(),
            targetLocation[1].toFloat(),
            (targetLocation[0] + targetView.width * 1F),
            (targetLocation[1] + targetView.height * 1F)
        )
        // 手掌摇晃动画效果
        pulseAnimator.setDuration(1000)
        pulseAnimator.setRepeatMode(ValueAnimator.RESTART)
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE)
        // Each call adds another update listener to the same animator.
        pulseAnimator.addUpdateListener { animation: ValueAnimator -> updateHandPose(this@GestureHintView, animation) }
        pulseAnimator.start()
    }

    companion object {
        private fun updateHandPose(gestureHintView: GestureHintView, animation: ValueAnimator) {
            // Pre-operations apply first to the bitmap's points: translate its centre to the
            // origin and rotate about it; postTranslate then moves that centre to paddingX left of
            // the hole's bottom-right corner.
            gestureHintView.handMatrix.reset()

            // 旋转图片
            gestureHintView.handMatrix.preRotate(animation.animatedValue as Float)

            // 将图片中心移到原点，使其围绕中心旋转
            gestureHintView.handMatrix.preTranslate(
                -gestureHintView.handBitmap.width.toFloat() / 2,
                -gestureHintView.handBitmap.height.toFloat() / 2
            )

            // Read from resources on every frame.
            val paddingX: Float =
                gestureHintView.getContext().getResources().getDimensionPixelSize(R.dimen.b)
                    .toFloat()
            gestureHintView.handMatrix.postTranslate(
                gestureHintView.targetRect.right - paddingX, gestureHintView.targetRect.bottom
            )

            // Triggers onDraw, which rebuilds the whole mask, not just the hand.
            gestureHintView.invalidate()
        }
    }
}
