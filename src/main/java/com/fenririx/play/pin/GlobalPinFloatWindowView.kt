/*
 * Renders a draggable floating bubble with a circular icon, a shadowed background and, when docked
 * at a screen edge, a handle; it moves its host window only through Callback.moveTo. Touches are
 * tracked in raw screen coordinates: a drag past the threshold moves the window within workArea,
 * and release animates windowX to the nearer side. A token-checked chain in the companion then
 * sets the edge state, re-aligns, reveals the handle and aligns again. slideFraction feeds
 * onMeasure, onDraw and the handle hit area, so showing or fading the handle resizes the view and
 * onSizeChanged re-snaps it. windowX and windowY must match the real window, so moves made
 * elsewhere need setWindowPosition.
 */
package com.fenririx.play.pin

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator

import androidx.appcompat.content.res.AppCompatResources

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.fenririx.Logger
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.home.GameItem
import com.xiaomi.glgm.R

import kotlin.math.min

// A floating bubble that displays a game icon and can be dragged or snapped to the
// left/right edge of the screen. After snapping to an edge, it shows a small handle
// button which can be tapped separately from the bubble.
class GlobalPinFloatWindowView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Host-side hooks: workArea is read on every clamp or snap, moveTo receives each new window
     * position, and onTap or onHandleTap is called from ACTION_UP when the gesture was not a drag.
     */
    interface Callback {
        val workArea: Rect
        fun moveTo(x: Int, y: Int)
        fun onTap()
        fun onHandleTap()
    }

    /**
     * While null, onTouchEvent returns false and every alignment step returns early.
     */
    var callback: Callback? = null

    private val iconRadius = DeviceInfo.dpToPxFloat(22f, context)
    private val strokeWidth = DeviceInfo.dpToPxFloat(1f, context)
    private val edgeInset = DeviceInfo.dpToPxFloat(4f, context)
    private val handleSize = DeviceInfo.dpToPxFloat(22f, context)
    private val handleSpacing = DeviceInfo.dpToPxFloat(2f, context)
    /**
     * Integer pixels, unlike the float sizes above, because it pads the integer hitRect.
     */
    private val hitPadding = DeviceInfo.dpToPx(2f, context)

    /**
     * Gets a fresh BitmapShader in drawIcon for each draw, and the shader is cleared again
     * afterwards.
     */
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = this@GlobalPinFloatWindowView.strokeWidth
    }
    private val shaderMatrix = Matrix()
    private val shadowRadius = DeviceInfo.dpToPxFloat(6f, context)
    private val shadowDy = DeviceInfo.dpToPxFloat(3f, context)
    private val shadowColor = Color.argb(50, 0, 0, 0)
    /**
     * The paint colour is transparent, so only the shadow layer shows around the shapes drawn with
     * it.
     */
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.TRANSPARENT
        setShadowLayer(shadowRadius, 0f, shadowDy, shadowColor)
    }

    // Offsets so the bubble has enough room for its drop shadow without getting clipped.
    private val horizontalInset = shadowRadius.toInt()
    private val verticalInset = shadowRadius.toInt()
    /**
     * The bottom inset adds shadowDy because the shadow is shifted down by that amount.
     */
    private val shadowInset = (shadowRadius + shadowDy).toInt()

    /**
     * Background area inside the view; the docked side gets no horizontal inset, so the shape
     * reaches the screen edge there.
     */
    private val bounds = Rect()
    private val handleRect = Rect()
    /**
     * View-local area, a little larger than handleRect, that ACTION_UP compares with event.x and
     * event.y to choose onHandleTap.
     */
    private val hitRect = Rect()

    // Touch-tracking state
    private var touching = false
    private var dragging = false
    /**
     * True while the handle is shown; a docked bubble can't be dragged, and a move past the
     * threshold only sets moved.
     */
    private var docked = false
    /**
     * Set when a docked touch travels past the threshold, so its ACTION_UP fires no tap.
     */
    private var moved = false
    /**
     * Runs from 0 to 1 and scales how much of handleSize plus handleSpacing is added to the width
     * and how far the icon is pushed inward.
     */
    private var slideFraction = 0f

    private var touchDownX = 0f
    private var touchDownY = 0f
    private var lastRawX = 0f
    /**
     * Raw screen coordinates are used because the window moves under the finger, which would shift
     * view-local coordinates during a drag.
     */
    private var lastRawY = 0f
    /**
     * Squared so the distance test needs no square root; the limit is 5 raw pixels, not dp.
     */
    private val dragThresholdSq = 5f * 5f

    /**
     * autoHideRunnable goes through this handler and alignRunnable through View.post, so each is
     * removed through the same route it was posted on.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var moveAnimator: ValueAnimator? = null
    /**
     * moveAnimator animates windowX; edgeAnimator animates slideFraction while the handle fades.
     */
    private var edgeAnimator: ValueAnimator? = null
    private val alignRunnable = Runnable { alignToEdge() }
    private val autoHideRunnable = Runnable { fadeOut() }

    // Where the bubble currently sits: being dragged or snapped to the left/right edge
    enum class SnapState { DRAGGING, LEFT_EDGE, RIGHT_EDGE }
    /**
     * The initial state matches the rightEdgeDrawable chosen in init.
     */
    private var snapState = SnapState.RIGHT_EDGE

    private var iconBitmap: Bitmap? = null

    // position tracked by us
    private var windowX = 0
    /**
     * The view's own copy of the window position; every moveTo call uses these values, and the
     * clamps and snaps start from them.
     */
    private var windowY = 0

    /**
     * Each settle step compares the token it captured with this value and stops once a newer
     * gesture or drag has changed it.
     */
    private var animationToken = 0   // Every gesture bumps this. Settings only apply when token is valid

    private var draggingDrawable: Drawable? = null
    private var rightEdgeDrawable: NinePatchDrawable? = null
    /**
     * The as? casts give null when the resource isn't a NinePatchDrawable, and then no background
     * drawable is drawn for that edge.
     */
    private var leftEdgeDrawable: NinePatchDrawable? = null
    private var handleDrawable: Drawable? = null
    private var currentDrawable: Drawable? = null

    init {
        setWillNotDraw(false)
        // A software layer lets the shadow layer of shadowPaint render on the round rect and
        // circle shapes.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        draggingDrawable = AppCompatResources.getDrawable(context, R.drawable.e)
        leftEdgeDrawable = AppCompatResources.getDrawable(context, R.drawable.f) as? NinePatchDrawable
        rightEdgeDrawable = AppCompatResources.getDrawable(context, R.drawable.g) as? NinePatchDrawable
        handleDrawable = AppCompatResources.getDrawable(context, R.drawable.Q)
        currentDrawable = rightEdgeDrawable
    }

    /**
     * Always consumes DOWN, MOVE, UP and CANCEL while a callback is set; other actions fall
     * through to super.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val cb = callback
        if (cb == null) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // The token is bumped before moveAnimator is cancelled, because a cancel runs the
                // end listener, and the old finishSettle must see a stale token and stop.
                animationToken += 1
                moveAnimator?.cancel()
                removeCallbacks(alignRunnable)
                // touching is set before edgeAnimator is cancelled; the fade's end listener then
                // runs alignToEdge, which returns early while touching is true.
                touching = true
                moved = false
                edgeAnimator?.cancel()
                touchDownX = event.rawX
                touchDownY = event.rawY
                lastRawX = event.rawX
                lastRawY = event.rawY
                dragging = false
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                val totalDx = event.rawX - touchDownX
                val totalDy = event.rawY - touchDownY
                // A docked bubble never starts a drag; the handle must be hidden first, through
                // fadeOut or setPinState.
                if (docked) {
                    if (totalDx * totalDx + totalDy * totalDy > dragThresholdSq) {
                        moved = true
                    }
                    return true
                }
                // Start dragging
                if (!dragging && totalDx * totalDx + totalDy * totalDy > dragThresholdSq) {
                    dragging = true
                    animationToken += 1
                    moveAnimator?.cancel()
                    handler.removeCallbacks(autoHideRunnable)
                    docked = false
                    // Switching to DRAGGING swaps the drawable and drops the handle width, so the
                    // view is re-measured with both horizontal insets.
                    setCurrentState(SnapState.DRAGGING)
                    requestLayout()
                    invalidate()
                }
                if (dragging) {
                    val dx = event.rawX - lastRawX
                    val dy = event.rawY - lastRawY
                    val area = cb.workArea
                    // For example, windowX 100 plus dx 30 gives 130, then clamped to area.left
                    // through area.right minus measuredWidth; coerceIn requires the work area to
                    // be at least as wide and tall as the view.
                    val newX = (windowX + dx).toInt().coerceIn(
                        area.left,
                        area.right - measuredWidth
                    )
                    val newY = (windowY + dy).toInt().coerceIn(
                        area.top,
                        area.bottom - measuredHeight
                    )
                    windowX = newX
                    windowY = newY
                    cb.moveTo(newX, newY)
                    lastRawX = event.rawX
                    lastRawY = event.rawY
                }
                return true
            }

            // CANCEL is handled exactly like UP.
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                touching = false
                if (dragging) {
                    dragging = false
                    animateToNearestEdge(cb)
                    return true
                }
                // A docked touch that moved counts as neither a tap nor a drag.
                if (docked && moved) return true
                // The handle tap needs the handle to be visible and the release inside hitRect;
                // any other release, docked or not, goes to onTap.
                if (docked && slideFraction > 0f && hitRect.contains(
                        event.x.toInt(),
                        event.y.toInt()
                    )
                ) {
                    cb.onHandleTap()
                } else {
                    cb.onTap()
                }
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Load the icon for the given game. An empty icon URL shows the placeholder.
     */
    fun setGame(gameItem: GameItem) {
        setGameIcon(gameItem.iconUrl)
    }

    // Set the snap state and whether the handle is shown, cancelling any running
    // animation and pending auto-hide or alignment task.
    fun setPinState(state: SnapState, dock: Boolean) {
        edgeAnimator?.cancel()
        moveAnimator?.cancel()
        handler.removeCallbacks(autoHideRunnable)
        removeCallbacks(alignRunnable)
        setCurrentState(state)
        docked = dock
        slideFraction = if (dock) 1f else 0f
        requestLayout()
        invalidate()
    }

    /**
     * Only records the position and never calls moveTo; callers use it after moving the window
     * themselves.
     */
    fun setWindowPosition(x: Int, y: Int) {
        windowX = x
        windowY = y
    }

    /**
     * Does nothing while dragging; at an edge it shows the handle at once, posts an alignment and
     * starts the 3 s hide timer.
     */
    fun revealHandle() {
        val s = snapState
        if (s == SnapState.LEFT_EDGE || s == SnapState.RIGHT_EDGE) {
            showAndScheduleHide()
        }
    }

    /**
     * Restarts the 3000 ms auto-hide countdown, and does nothing while the handle is hidden.
     */
    fun rescheduleHide() {
        if (!docked) return
        handler.removeCallbacks(autoHideRunnable)
        handler.postDelayed(autoHideRunnable, 3000L)
    }

    // After display size changes re-snap the bubble to the correct edge. Skipped if the user is currently touching or dragging to avoid fighting their gesture
    fun requestDisplayAdjust() {
        if (dragging || touching) return
        val s = snapState
        if (s != SnapState.LEFT_EDGE && s != SnapState.RIGHT_EDGE) return
        // Cancelling a running fade runs its end listener, which hides the handle and calls
        // alignToEdge right away.
        moveAnimator?.cancel()
        edgeAnimator?.cancel()
        handler.removeCallbacks(autoHideRunnable)
        requestLayout()
        // Deferred with post, so the adjustment reads measuredWidth later on the main thread
        // instead of during this call.
        post { adjustForDisplayChange(this) }
    }

    private fun adjustForDisplayChange(view: GlobalPinFloatWindowView) {
        val cb = view.callback ?: return
        if (view.measuredWidth <= 0) return
        val area = cb.workArea
        val targetX =
            if (view.snapState == SnapState.LEFT_EDGE) area.left else area.right - view.measuredWidth
        // coerceAtLeast stops an empty range when the area is shorter than the view: top 0, bottom
        // 100 and height 120 give an upper bound of -20, raised to 0, so Y becomes 0.
        val targetY = view.windowY.coerceIn(
            area.top,
            (area.bottom - view.measuredHeight).coerceAtLeast(area.top)
        )
        // When nothing changes, no log is written and moveTo isn't called.
        if (targetX == view.windowX && targetY == view.windowY) return
        Logger.log(
            "FloatWindowView",
            "adjustForDisplayChange: (${view.windowX},${view.windowY}) -> ($targetX,$targetY)"
        )
        view.windowX = targetX
        view.windowY = targetY
        cb.moveTo(targetX, targetY)
    }

    // Fade out the handle then re-align the bubble to its edge
    private fun fadeOut() {
        edgeAnimator?.cancel()
        val start = slideFraction
        if (!docked || start <= 0f) {
            docked = false
            slideFraction = 0f
            requestLayout()
            invalidate()
            return
        }
        val fadeAnim = ValueAnimator.ofFloat(start, 0f)
        fadeAnim.duration = 180L
        fadeAnim.interpolator = DecelerateInterpolator(1.6f)
        // Each frame calls requestLayout, so the view narrows; at RIGHT_EDGE onSizeChanged then
        // moves windowX right so the right side stays on the edge.
        fadeAnim.addUpdateListener { anim -> onFadeUpdate(this, anim) }
        fadeAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                slideFraction = 0f
                docked = false
                requestLayout()
                invalidate()
                alignToEdge()
            }
        })
        fadeAnim.start()
        edgeAnimator = fadeAnim
    }

    // Reveal the handle and schedule the next auto-hide
    private fun showAndScheduleHide(scheduleAlignment: Boolean = true) {
        edgeAnimator?.cancel()
        docked = true
        slideFraction = 1f
        requestLayout()
        invalidate()
        if (scheduleAlignment) {
            // The width has just grown by the handle, so a posted alignment puts the window back
            // against its edge.
            post(alignRunnable)
        }
        handler.removeCallbacks(autoHideRunnable)
        handler.postDelayed(autoHideRunnable, 3000L)
    }

    // Animate the bubble to the nearest screen edge and reveal the handle
    private fun animateToNearestEdge(cb: Callback) {
        val area = cb.workArea
        // Example: area 0 to 1080, measuredWidth 100 and windowX 500 give centre 550, above 540,
        // so the target is 1080 minus 100, which is 980.
        val releaseCentre = windowX + measuredWidth / 2f
        val areaCentre = area.left + area.width() / 2f
        val goLeft = releaseCentre <= areaCentre
        // The token value after the increment is captured so finishSettle can tell whether another
        // gesture has started since.
        val generation = ++animationToken
        val targetX = if (goLeft) area.left else area.right - measuredWidth
        animateWindowX(cb, targetX, duration = 260L, interpolator = DecelerateInterpolator(1.7f)) {
            finishSettle(generation, this, goLeft)
        }
    }

    // Instantly re-align to the current edge without animation
    private fun alignToEdge() {
        val cb = callback ?: return
        if (touching || dragging) return
        if (snapState != SnapState.LEFT_EDGE && snapState != SnapState.RIGHT_EDGE) return
        if (measuredWidth <= 0) return
        val area = cb.workArea
        val targetX =
            if (snapState == SnapState.LEFT_EDGE) area.left else area.right - measuredWidth
        if (targetX == windowX) return
        windowX = targetX
        cb.moveTo(targetX, windowY)
    }

    /**
     * Smoothly animate the bubble to its snapped position, then run [onDone].
     * If no animation is needed, [onDone] is invoked immediately.
     */
    private fun alignToEdgeAnimated(
        duration: Long = 160L,
        onDone: (() -> Unit)? = null
    ) {
        val cb = callback
        if (cb == null) {
            onDone?.invoke()
            return
        }
        if (touching || dragging) {
            onDone?.invoke()
            return
        }
        val s = snapState
        if (s != SnapState.LEFT_EDGE && s != SnapState.RIGHT_EDGE) {
            onDone?.invoke()
            return
        }
        if (measuredWidth <= 0) {
            onDone?.invoke()
            return
        }
        val area = cb.workArea
        val targetX = if (snapState == SnapState.LEFT_EDGE) area.left else area.right - measuredWidth
        if (targetX == windowX) {
            onDone?.invoke()
            return
        }
        animateWindowX(
            cb = cb,
            target = targetX,
            duration = duration,
            interpolator = DecelerateInterpolator(1.6f),
            onEnd = onDone
        )
    }

    // Switch the background drawable to match the new state
    private fun setCurrentState(state: SnapState) {
        if (snapState == state) return
        snapState = state
        currentDrawable = when (state) {
            SnapState.DRAGGING -> draggingDrawable
            SnapState.LEFT_EDGE -> leftEdgeDrawable
            SnapState.RIGHT_EDGE -> rightEdgeDrawable
        }
        // onSizeChanged is skipped when the width stays the same, so the insets are applied here.
        val leading = if (state == SnapState.LEFT_EDGE) 0 else horizontalInset
        val trailing = if (state == SnapState.RIGHT_EDGE) 0 else horizontalInset
        bounds.set(leading, verticalInset, width - trailing, height - shadowInset)
        currentDrawable?.bounds = bounds
        updateHandleBounds()
        requestLayout()
        invalidate()
    }

    // Load the game icon as a bitmap, falling back to the bundled placeholder.
    private fun setGameIcon(iconUrl: String?) {
        if (iconUrl.isNullOrEmpty()) {
            // The placeholder isn't scaled or cropped; drawIcon centres it and clips it to a
            // circle of iconRadius.
            iconBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.b0)
            invalidate()
        } else {
            // The diameter in pixels, so Glide returns a bitmap matching the drawn circle.
            val size = (iconRadius * 2).toInt()
            Glide.with(context).asBitmap().load(iconUrl).override(size).circleCrop()
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        iconBitmap = resource
                        invalidate()
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        }
    }

    // Smoothly move the window horizontally to [target].
    private fun animateWindowX(
        cb: Callback,
        target: Int,
        duration: Long,
        interpolator: DecelerateInterpolator,
        onEnd: (() -> Unit)?
    ) {
        moveAnimator?.cancel()
        // When already at the target, moveTo is still sent and onEnd runs synchronously.
        if (windowX == target) {
            cb.moveTo(target, windowY)
            onEnd?.invoke()
            return
        }
        val animator = ValueAnimator.ofInt(windowX, target).apply {
            this.duration = duration
            this.interpolator = interpolator
            addUpdateListener { anim -> onWindowXUpdate(this@GlobalPinFloatWindowView, cb, anim) }
            if (onEnd != null) addListener(GlobalPinFloatWindowView.AnimationEndListener(onEnd))
        }
        animator.start()
        moveAnimator = animator
    }

    // Draw the shadow, optional dock handle, and game icon
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawBackground(canvas)
        currentDrawable?.let { it.draw(canvas) }
        val centerY = bounds.top + bounds.height() / 2f
        val iconX = when (snapState) {
            // With slideFraction 1, the icon centre sits edgeInset 4 plus handle and spacing 24
            // plus radius 22, that is 50 dp, from bounds.left, not counting padding.
            SnapState.LEFT_EDGE -> bounds.left + paddingLeft +
                    edgeInset + (handleSize + handleSpacing) * slideFraction + iconRadius

            SnapState.RIGHT_EDGE -> bounds.right - paddingRight -
                    edgeInset - (handleSize + handleSpacing) * slideFraction - iconRadius

            else -> bounds.left + bounds.width() / 2f
        }
        iconBitmap?.let { drawIcon(canvas, it, iconX, centerY) }
        if (docked && slideFraction > 0f && (snapState == SnapState.LEFT_EDGE || snapState == SnapState.RIGHT_EDGE)) {
            updateHandleBounds()
            handleDrawable?.setBounds(handleRect)
            // The handle fades with slideFraction: 0.5 gives alpha 127.
            handleDrawable?.alpha = (255 * slideFraction).toInt().coerceIn(0, 255)
            handleDrawable?.draw(canvas)
        }
    }

    private fun drawIcon(canvas: Canvas, bitmap: Bitmap, cx: Float, cy: Float) {
        if (bitmap.isRecycled) return
        val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        shaderMatrix.reset()
        // Shifts the bitmap so its centre matches the circle centre; the circle then clips it.
        shaderMatrix.setTranslate(cx - bitmap.width / 2f, cy - bitmap.height / 2f)
        shader.setLocalMatrix(shaderMatrix)
        fillPaint.shader = shader
        canvas.drawCircle(cx, cy, iconRadius, fillPaint)
        canvas.drawCircle(cx, cy, iconRadius, strokePaint)
        // The shader is cleared so the bitmap isn't held by fillPaint between draws.
        fillPaint.shader = null
    }

    private fun drawBackground(canvas: Canvas) {
        // Half the height as corner radius turns the docked rectangle into a pill shape.
        val cornerRadius = bounds.height() / 2f
        when (snapState) {
            SnapState.LEFT_EDGE, SnapState.RIGHT_EDGE -> {
                canvas.drawRoundRect(
                    bounds.left.toFloat(),
                    bounds.top.toFloat(),
                    bounds.right.toFloat(),
                    bounds.bottom.toFloat(),
                    cornerRadius,
                    cornerRadius,
                    shadowPaint
                )
            }

            SnapState.DRAGGING -> {
                canvas.drawCircle(
                    bounds.left + bounds.width() / 2f,
                    bounds.top + bounds.height() / 2f,
                    min(bounds.width(), bounds.height()) / 2f,
                    shadowPaint
                )
            }
        }
    }

    // Ask the parent layout for a size large enough to hold bubble + handle
    // Measured as shadow + optional handle slide-out on the docked side.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // In dp, ignoring rounding: bubble 44 plus 2 × 4 gives base 52; a fully shown handle adds
        // 24 for 76, plus one 6 dp inset at an edge or two while dragging.
        val bubbleWidth = (iconRadius * 2f).toInt()
        val baseWidth = (bubbleWidth + edgeInset * 2f).toInt()
        val contentWidth =
            if (snapState == SnapState.LEFT_EDGE || snapState == SnapState.RIGHT_EDGE) {
                baseWidth + ((handleSpacing + handleSize) * slideFraction).toInt()
            } else {
                baseWidth
            }
        val extraLeft = if (snapState == SnapState.LEFT_EDGE) 0 else horizontalInset
        val extraRight = if (snapState == SnapState.RIGHT_EDGE) 0 else horizontalInset
        val intrinsicWidth = contentWidth + extraLeft + extraRight + paddingLeft + paddingRight
        // Height doesn't depend on slideFraction: 52 plus 6 plus 9 gives 67 dp before padding.
        val intrinsicHeight =
            baseWidth + verticalInset + shadowInset + paddingTop + paddingBottom
        setMeasuredDimension(
            resolveSize(intrinsicWidth, widthMeasureSpec),
            resolveSize(intrinsicHeight, heightMeasureSpec)
        )
    }

    // When our size changes (e.g. slideFraction animates the handle),
    // update the drawable bounds and re-snap to the correct edge horizontally.
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // This local docked is the left inset and hides the field of that name inside this method.
        val docked = if (snapState == SnapState.LEFT_EDGE) 0 else horizontalInset
        val trailing = if (snapState == SnapState.RIGHT_EDGE) 0 else horizontalInset
        bounds.set(docked, verticalInset, w - trailing, h - shadowInset)
        currentDrawable?.bounds = bounds
        updateHandleBounds()
        // Skip re-snap while the user is actively touching to avoid fighting them
        if (touching || dragging) return
        val s = snapState
        if (s != SnapState.LEFT_EDGE && s != SnapState.RIGHT_EDGE) return
        val cb = callback ?: return
        val area = cb.workArea
        // Uses the new width w, so at RIGHT_EDGE the window moves as the width grows or shrinks.
        val targetX = if (snapState == SnapState.LEFT_EDGE) area.left else area.right - w
        if (targetX == windowX) return
        windowX = targetX
        cb.moveTo(targetX, windowY)
    }

    // compute the visible handle rectangle plus a larger hit area for taps.
    private fun updateHandleBounds() {
        val centerY = bounds.top + bounds.height() / 2f
        // With the handle hidden, both rects are emptied so no tap can reach onHandleTap.
        if (!docked || slideFraction <= 0f) {
            handleRect.set(0, 0, 0, 0)
            hitRect.set(0, 0, 0, 0)
            return
        }
        val top = (centerY - handleSize / 2f).toInt()
        val bottom = (top + handleSize).toInt()
        when (snapState) {
            SnapState.LEFT_EDGE -> {
                val left = (bounds.left + paddingLeft + edgeInset).toInt()
                val right = (left + handleSize).toInt()
                handleRect.set(left, top, right, bottom)
                // The hit area grows by hitPadding outward, up and down, but not toward the icon,
                // and is clamped to the view.
                hitRect.set(
                    (left - hitPadding).coerceAtLeast(0),
                    (top - hitPadding).coerceAtLeast(0),
                    right,
                    (bottom + hitPadding).coerceAtMost(height)
                )
            }

            SnapState.RIGHT_EDGE -> {
                val right = (bounds.right - paddingRight - edgeInset).toInt()
                val left = (right - handleSize).toInt()
                handleRect.set(left, top, right, bottom)
                hitRect.set(
                    left,
                    (top - hitPadding).coerceAtLeast(0),
                    (right + hitPadding).coerceAtMost(width),
                    (bottom + hitPadding).coerceAtMost(height)
                )
            }

            SnapState.DRAGGING -> {
                handleRect.set(0, 0, 0, 0)
                hitRect.set(0, 0, 0, 0)
            }
        }
    }

    /**
     * onAnimationEnd also runs when the animator is cancelled, so onEnd runs on every cancel of
     * moveAnimator.
     */
    private class AnimationEndListener(
        private val onEnd: () -> Unit
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            onEnd.invoke()
        }
    }

    /**
     * The settle chain runs finishSettle, then postAlign, revealThenSchedule and alignNow; each
     * step stops once its token is stale.
     */
    companion object {
        /**
         * Called when the snap animation finishes.
         * Sets the bubble to the new edge state and aligns it again after layout.
         */
        private fun finishSettle(
            token: Int,
            view: GlobalPinFloatWindowView,
            isLeftEdge: Boolean
        ) {
            if (token != view.animationToken) return
            view.setCurrentState(if (isLeftEdge) SnapState.LEFT_EDGE else SnapState.RIGHT_EDGE)
            // The handle stays hidden until revealThenSchedule sets docked again.
            view.docked = false
            view.requestLayout()
            view.invalidate()
            view.post {
                postAlign(token, view)
            }
        }

        /**
         * Called after the requestLayout+layout pass.
         * Run another alignment pass to double-check the position.
         */
        private fun postAlign(token: Int, view: GlobalPinFloatWindowView) {
            if (token != view.animationToken) return
            view.alignToEdgeAnimated(duration = 140L, onDone = { revealThenSchedule(token, view) })
        }

        /**
         * Reveal the handle, then align again.
         */
        private fun revealThenSchedule(token: Int, view: GlobalPinFloatWindowView) {
            if (token != view.animationToken) return
            // false skips alignRunnable, because alignNow runs the next alignment through post.
            view.showAndScheduleHide(false)
            view.post { alignNow(token, view) }
        }

        private fun alignNow(token: Int, view: GlobalPinFloatWindowView) {
            if (token != view.animationToken) return
            view.alignToEdgeAnimated(140L)
        }

        /**
         * updates slide fraction and re-layouts.
         */
        private fun onFadeUpdate(
            view: GlobalPinFloatWindowView,
            animator: ValueAnimator
        ) {
            // Each frame changes the width that onMeasure computes, which is why layout is
            // requested.
            view.slideFraction = animator.animatedValue as Float
            view.requestLayout()
            view.invalidate()
        }

        private fun onWindowXUpdate(
            view: GlobalPinFloatWindowView,
            cb: Callback,
            animator: ValueAnimator
        ) {
            // Stores the animated X first, so windowX stays in step with the window.
            view.windowX = animator.animatedValue as Int
            cb.moveTo(view.windowX, view.windowY)
        }
    }

}
