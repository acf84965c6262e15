/*
 * Shows a dismissible bar offering to resume the last recorded game, runs its lifecycle and
 * reports each outcome. tryShow asks EligibilityChecker for a record and config; show fills the
 * bar, animates it in and schedules hideRunnable for config.displayMillis. The bar then leaves by
 * timeout, a touch outside, a vertical swipe, or a tap that launches the game. Reported closes go
 * through dismiss, which logs a close event and counts it toward fatigue, while a successful
 * launch resets fatigue and dismisses without reporting. currentRecord and currentConfig hold the
 * shown record only while the bar is up, and reset clears them together with visibility.
 */
package app.continueplay

import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import app.image.ImageLoader
import com.fenririx.Logger
import com.fenririx.play.continueplay.ContinuePlayConfig
import com.fenririx.play.continueplay.ContinuePlayRecord
import com.fenririx.play.helper.DeviceInfo
import com.xiaomi.glgm.R
import kotlin.math.abs

class ContinuePlayBar(
    private val rootView: View,
    private val outsideView: View,
    private val barView: View,
    private val isHomeSelected: () -> Boolean
) {
    /**
     * Posts and cancels hideRunnable on the main thread, where the view callbacks that cancel it
     * also run.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val iconView: ImageView = ViewCompat.requireViewById(barView, R.id.v0)
    private val titleView: TextView = ViewCompat.requireViewById(barView, R.id.x0)
    private val actionView: TextView = ViewCompat.requireViewById(barView, R.id.t0)
    /**
     * Vertical movement beyond this distance, in pixels, turns a touch on the bar into a swipe
     * dismissal instead of a tap.
     */
    private val touchSlopPx by lazy { DeviceInfo.dpToPx(24f, rootView.context) }
    private val iconSizePx by lazy { DeviceInfo.dpToPx(12f, rootView.context) }

    private var currentRecord: ContinuePlayRecord? = null
    private var currentConfig: ContinuePlayConfig? = null
    private var dragStartY = 0f
    /**
     * Set once a drag passes touchSlopPx and read on ACTION_UP or ACTION_CANCEL; cleared on each
     * ACTION_DOWN and in reset.
     */
    private var swipeDismissTriggered = false

    /**
     * Auto-hide after config.displayMillis; it counts as a reported timeout close, so it adds to
     * the fatigue count.
     */
    private val hideRunnable = Runnable { dismiss(way = "timeout", report = true) }

    init {
        outsideView.isClickable = false
        outsideView.isFocusable = false
        // Returning false leaves the touch for the views beneath, so a tap outside both dismisses
        // the bar and still reaches the content under it.
        outsideView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                dismiss(way = "outside_click", report = true)
            }
            false
        }
        barView.setOnClickListener {
            continueGame()
        }
        actionView.setOnClickListener {
            continueGame()
        }
        // Returning false on ACTION_DOWN keeps the click listener working for plain taps; once a
        // swipe is detected the move and up events are consumed, so the click never fires.
        barView.setOnTouchListener { _, event -> handleSwipe(event) }
        reset()
    }

    fun tryShow() {
        val homeSelected = isHomeSelected()
        val barVisible = barView.visibility == View.VISIBLE
        // Leaving early means a second call while the bar is up does not restart its animation,
        // timer or show report.
        if (!homeSelected || barVisible) {
            Logger.i("ContinuePlay", "tryShow blocked: homeSelected=$homeSelected, barVisible=$barVisible")
            return
        }
        when (val e = EligibilityChecker.evaluate()) {
            is EligibilityChecker.Eligibility.Eligible -> {
                Logger.i("ContinuePlay", "tryShow eligible: game=${e.record.gameName}, id=${e.record.gameId}")
                show(e.record, e.config)
            }
            EligibilityChecker.Eligibility.Blocked -> {
                Logger.i("ContinuePlay", "tryShow blocked by eligibility")
            }
        }
    }

    fun hide() {
        mainHandler.removeCallbacks(hideRunnable)
        barView.animate().cancel()
        reset()
    }

    private fun show(record: ContinuePlayRecord, config: ContinuePlayConfig) {
        currentRecord = record
        currentConfig = config
        titleView.text = "Continue playing ${record.gameName}?"
        ImageLoader.loadWithPlaceholderAndError(record.icon, iconView, R.drawable.b0, iconSizePx)
        outsideView.visibility = View.VISIBLE
        barView.visibility = View.VISIBLE
        barView.alpha = 0f
        // Starts 32dp below its resting place so the animation slides it up while fading in;
        // dismiss slides it back down by the same amount.
        barView.translationY = DeviceInfo.dpToPx(32f, rootView.context).toFloat()
        barView.animate().alpha(1f).translationY(0f).setDuration(220).start()
        val now = System.currentTimeMillis()
        // Recording the show time lets EligibilityChecker enforce config.intervalMillis before the
        // next show.
        ContinuePlayStore.lastShowTime = now
        StateFlags.INSTANCE.setStopped()
        ContinuePlayReporter.reportShow(record, now)
        // Removing first keeps only one timeout pending even if show runs again.
        mainHandler.removeCallbacks(hideRunnable)
        mainHandler.postDelayed(hideRunnable, config.displayMillis)
    }

    private fun dismiss(way: String?, report: Boolean) {
        // Does nothing once the bar is gone, so a timeout or outside touch arriving after reset
        // neither reports nor counts a close.
        if (barView.visibility != View.VISIBLE) {
            return
        }
        mainHandler.removeCallbacks(hideRunnable)
        val record = currentRecord
        val config = currentConfig
        // continueGame passes way null and report false, so a resumed game is not counted as a
        // close.
        if (report && way != null && record != null && config != null) {
            ContinuePlayReporter.reportDismiss(record, way)
            ContinuePlayStore.recordDismiss(config)
        }
        barView.animate()
            .alpha(0f)
            .translationY(DeviceInfo.dpToPx(32f, rootView.context).toFloat())
            .setDuration(180)
            .withEndAction {
                // Visibility stays VISIBLE until the fade ends; reset then hides both views and
                // drops the record.
                reset()
            }
            .start()
    }

    private fun continueGame() {
        val record = currentRecord ?: return
        mainHandler.removeCallbacks(hideRunnable)
        // Returns early when no deep link can be built or opening it fails; nothing is reported
        // and the bar is left as it is.
        val launched = ContinuePlayLinks.launch(rootView.context, record)
        if (!launched) {
            return
        }
        ContinuePlayReporter.reportClick(record)
        StateFlags.INSTANCE.setPaused()
        // A real resume clears the close count and any fatigue window.
        ContinuePlayStore.resetFatigue()
        dismiss(way = null, report = false)
    }

    private fun handleSwipe(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragStartY = event.rawY
                swipeDismissTriggered = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Example: with touchSlopPx at 72 px, a move of 80 px up or down from dragStartY
                // triggers; rawY is in screen coordinates, so the bar's own translation does not
                // affect it.
                val triggered = abs(event.rawY - dragStartY) > touchSlopPx
                if (triggered) {
                    swipeDismissTriggered = true
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (swipeDismissTriggered) {
                    dismiss(way = "swipe", report = true)
                    return true
                }
            }
        }
        return false
    }

    /**
     * Returns to the hidden, empty state; used at construction, by hide, and at the end of the
     * dismiss animation.
     */
    private fun reset() {
        mainHandler.removeCallbacks(hideRunnable)
        outsideView.visibility = View.GONE
        barView.visibility = View.GONE
        barView.alpha = 0f
        currentRecord = null
        currentConfig = null
        swipeDismissTriggered = false
    }
}
