/*
 * Dims the screen with a translucent mask, cuts a rounded hole over an inset region of a target
 * view, draws a downward triangle above the hole, and places a GuideTipView bubble above the
 * triangle. setTargetView posts to the target so its window position is read after layout. It then
 * fills highlightRect and gives the tip bottom|end layout params. The resulting layout pass lets
 * onLayout lift the tip's top above the triangle. Every touch is consumed: a press inside the hole
 * reports false to the listener, a press elsewhere reports true, and the tip's exit button also
 * reports true.
 */
package com.fenririx.play.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.createBitmap
import androidx.core.graphics.toColorInt
import com.fenririx.play.helper.ActivityStateHelper
import com.fenririx.play.helper.DeviceInfo
import com.xiaomi.glgm.R

class GuideMaskView(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var overlayColor = "#85000000".toColorInt()
    /**
     * Hole bounds in window coordinates; empty until the posted block in setTargetView runs, so
     * onDraw first shows a plain mask with the triangle above the top edge.
     */
    private var highlightRect = RectF()
    private var cornerRadius: Float = DeviceInfo.dpToPxFloat(8F, context)
    /**
     * Used twice: as the gap between hole and triangle and as the hole's inset from the target's
     * top.
     */
    private val arrowGap: Float = DeviceInfo.dpToPxFloat(10F, context)
    /**
     * Distance from the gap line up to the triangle base; with the hole's top at 400 px at density
     * 2, the base lies at 400 - 20 - 50 = 330 and the apex at 350.
     */
    private var tipOffset: Int = DeviceInfo.dpToPx(25F, context)
    /**
     * Nearly opaque colour, alpha 0xFC, used to fill the triangle.
     */
    private var arrowColor: Int = "#FC50A3F6".toColorInt()
    private val arrowWidth: Float = DeviceInfo.dpToPxFloat(22F, context)
    private val arrowHeight: Float = DeviceInfo.dpToPxFloat(10F, context)
    private val arrowPath = Path()
    private var maskBitmap: Bitmap
    private var maskCanvas: Canvas
    private var clearPaint: Paint
    private var arrowPaint: Paint
    private var exitListener: ((Boolean) -> Unit)? = null
    private val tipView: GuideTipView

    init {
        this.setWillNotDraw(false)
        val point: Point = Point()
        point.x = DeviceInfo.getScreenWidth(context)
        point.y = DeviceInfo.getScreenHeight(context)
        // Screen-sized buffer so CLEAR turns only mask pixels transparent, leaving the window's
        // own drawing visible through the hole.
        maskBitmap = createBitmap(point.x, point.y)
        maskCanvas = Canvas(maskBitmap)
        val paint: Paint = Paint()
        paint.strokeWidth = 4F
        paint.style = Paint.Style.FILL
        paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.CLEAR))
        paint.flags = Paint.ANTI_ALIAS_FLAG
        this.clearPaint = paint
        val paint1: Paint = Paint()
        paint1.setColor(arrowColor)
        paint1.style = Paint.Style.FILL
        paint1.setAntiAlias(true)
        this.arrowPaint = paint1
        // Only child; its position comes from setTargetView's layout params and the onLayout
        // adjustment.
        this.tipView = GuideTipView(context)
        addView(tipView)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 2. 擦除画布（避免上一帧残留）
        maskBitmap.eraseColor(Color.TRANSPARENT)

        // 3. 绘制半透明遮罩到离屏画布
        maskCanvas.drawColor(overlayColor)
        // 4. 在离屏画布上“打洞”：用 CLEAR PorterDuff 模式绘制透明区域
        maskCanvas.drawRoundRect(highlightRect, cornerRadius, cornerRadius, clearPaint)

        // 5. 将离屏画布内容绘制到屏幕主画布上
        canvas.drawBitmap(maskBitmap, 0F, 0F, null)

        // 绘制向下的箭头
        arrowPath.reset()
        // The base edge is arrowWidth wide, centred on the hole, at top - arrowGap - tipOffset;
        // the third point lies arrowHeight lower, so the triangle points down at the hole.
        arrowPath.moveTo(
            highlightRect.centerX() - arrowWidth / 2,
            highlightRect.top - arrowGap - tipOffset
        )
        arrowPath.lineTo(
            highlightRect.centerX() + arrowWidth / 2,
            highlightRect.top - arrowGap - tipOffset
        )
        arrowPath.lineTo(
            highlightRect.centerX(),
            highlightRect.top - arrowGap - tipOffset + arrowHeight
        )
        arrowPath.close()
        canvas.drawPath(arrowPath, arrowPaint)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Runs after FrameLayout has placed the tip by bottom|end gravity and moves only its top
        // edge, to tipView.height above the triangle base; the bottom edge keeps FrameLayout's
        // position. With top 400, gap 20, offset 50 and height 250 the new top is 80.
        tipView.setTop((highlightRect.top - arrowGap - tipOffset - tipView.height).toInt())
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null && event.action == MotionEvent.ACTION_DOWN) {
            // Raw screen coordinates are compared with the window-based rect; edges count as
            // inside.
            if (event.rawX >= highlightRect.left && event.rawY >= highlightRect.top
                && event.rawX <= highlightRect.right && event.rawY <= highlightRect.bottom
            ) {
                // A press in the hole reports false and a press anywhere else reports true; the
                // event is consumed either way.
                exitListener?.invoke(false)
            } else {
                exitListener?.invoke(true)
            }
        }
        // 消费所有触摸事件，防止穿透
        return true
    }

    fun setOnItemClickListener(onItemClickListener: (Boolean) -> Unit) {
        this.exitListener = onItemClickListener
        // Sets both the mask listener and the exit button's click listener; the exit button always
        // reports true.
        tipView.setOnExitClickListener { v: View? -> onItemClickListener.invoke(true) }
    }

    fun setTargetView(targetView: View) {
        // Posting defers reading the target's location until after its pending layout, and the
        // check skips the work once the activity is finishing or destroyed.
        targetView.post {
            if (ActivityStateHelper.isFinishingOrDestroyed(this@GuideMaskView.context)) {
                return@post
            }
            val location: IntArray = IntArray(2)
            targetView.getLocationInWindow(location)
            // Inset from the target: left +10 dp, top +arrowGap (10 dp), right -12 dp, bottom -5
            // dp. At density 3, a 1080x300 target at (0, 600) gives a hole from (30, 630) to
            // (1044, 885).
            this@GuideMaskView.highlightRect.set(
                location[0] + DeviceInfo.dpToPxFloat(10F, this@GuideMaskView.getContext()),
                location[1] + this@GuideMaskView.arrowGap,
                location[0] + targetView.getWidth() - DeviceInfo.dpToPxFloat(
                    12F, this@GuideMaskView.getContext()
                ),
                location[1] + targetView.getHeight() - DeviceInfo.dpToPxFloat(
                    5F, this@GuideMaskView.getContext()
                )
            )
            // Setting params requests layout, which runs onLayout above with the new
            // highlightRect; bottom|end gravity plus the 12 dp end margin fix the tip's horizontal
            // place.
            val layoutParams: FrameLayout.LayoutParams =
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.BOTTOM)
            layoutParams.marginEnd = DeviceInfo.dpToPx(12F, tipView.getContext())
            tipView.setLayoutParams(layoutParams)
        }
    }

    /**
     * Exposes the same Path instance that onDraw resets and refills on every frame.
     */
    val path: Path
        get() = this.arrowPath

    /**
     * Tip bubble: a padded text label with a background, plus two icons and an exit button layered
     * over it, all placed by gravity and margins inside a FrameLayout.
     */
    class GuideTipView(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) : FrameLayout(context, attrs, defStyleAttr) {
        private val tipText: String = context.getString(R.string.history_guide_tip)
        private val tipLabel: TextView
        private val startIcon: ImageView
        private val middleIcon: ImageView
        private val exitButton: ImageView

        init {
            this.tipLabel = TextView(context)
            this.startIcon = ImageView(context)
            this.middleIcon = ImageView(context)
            this.exitButton = ImageView(context)
            tipLabel.setText(tipText)
            tipLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
            tipLabel.setTextColor(context.getColor(R.color.y))
            // Caps the label at three quarters of the screen width, for example 810 px on a 1080
            // px screen.
            tipLabel.setMaxWidth(DeviceInfo.getScreenWidth(context) * 3 / 4)
            val layoutParams: FrameLayout.LayoutParams =
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START or Gravity.TOP)
            // The label starts 29 dp down, while the start icon sits 12 dp down and the middle
            // icon at 0, so both icons overlap the label's top edge.
            layoutParams.topMargin = DeviceInfo.dpToPx(29F, context)
            tipLabel.setPadding(
                DeviceInfo.dpToPxFloat(29F, context).toInt(),
                DeviceInfo.dpToPxFloat(30F, context).toInt(),
                DeviceInfo.dpToPxFloat(29F, context).toInt(),
                DeviceInfo.dpToPxFloat(18F, context).toInt()
            )
            tipLabel.setLayoutParams(layoutParams)
            tipLabel.setBackgroundResource(R.drawable.d)
            addView(tipLabel)

            startIcon.setImageResource(R.drawable.V)
            val layoutParamsStartIcon: FrameLayout.LayoutParams =
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START or Gravity.TOP)
            layoutParamsStartIcon.setMarginStart(DeviceInfo.dpToPx(23F, context))
            layoutParamsStartIcon.topMargin = DeviceInfo.dpToPx(12F, context)
            startIcon.setLayoutParams(layoutParamsStartIcon)
            addView(startIcon)

            middleIcon.setImageResource(R.drawable.y0)
            val layoutParamsMiddleIcon: FrameLayout.LayoutParams =
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START or Gravity.TOP)
            layoutParamsMiddleIcon.setMarginStart(DeviceInfo.dpToPx(72F, context))
            middleIcon.setLayoutParams(layoutParamsMiddleIcon)
            addView(middleIcon)

            exitButton.setImageResource(R.drawable.T)
            val layoutParamsExitButton: FrameLayout.LayoutParams =
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.TOP)
            // The negative end margin pushes the exit button 10 dp past the tip's end edge; the 10
            // dp padding enlarges its clickable bounds.
            layoutParamsExitButton.setMarginEnd(DeviceInfo.dpToPx(-10F, context))
            val padding: Int = DeviceInfo.dpToPx(10F, context)
            exitButton.setPadding(padding, padding, padding, padding)
            exitButton.setLayoutParams(layoutParamsExitButton)
            addView(exitButton)
        }

        fun setOnExitClickListener(onExitClickListener: View.OnClickListener) {
            // Replaces any earlier click listener on the exit button.
            exitButton.setOnClickListener(onExitClickListener)
        }
    }
}
