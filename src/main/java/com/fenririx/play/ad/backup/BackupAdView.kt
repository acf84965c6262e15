/*
 * Shows a full-screen backup ad image with a skip control that stays disabled while it counts down
 * from the payload's delay, and reports "show", "skip" and "click" events. Call bind before the
 * view is attached, because onAttachedToWindow reads delayTime from the current payload to start
 * the countdown. A posted runnable creates a SkipCountDownTimer, which calls back into
 * updateSkipText each second. Tapping the image opens the ad URL and arms a focus-based
 * auto-close. Both skipping and that auto-close hand control to the listener set through
 * setOnCloseListener.
 */
package com.fenririx.play.ad.backup

import android.content.Context
import android.net.Uri
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.image.ImageLoader
import com.fenririx.play.IntentRouter
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.game.GameLauncher
import com.fenririx.play.helper.ActivityStateHelper
import com.fenririx.play.interactive.MultiPlayerFragment
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.LayoutBackupAdBinding

class BackupAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: LayoutBackupAdBinding =
        LayoutBackupAdBinding.inflate(LayoutInflater.from(context), this, true)

    private var onCloseListener: (() -> Unit)? = null
    private var countDownTimer: CountDownTimer? = null

    private var payload: OpenScreenAdPayload? = null

    private var shouldAutoCloseOnReturn = false
    private var hasLostWindowFocusAfterOpen = false

    init {
        // Skip starts inert and only becomes enabled when the countdown reaches zero, or at once
        // when the delay is zero or missing.
        binding.tvSkip.isClickable = false
        binding.tvSkip.isEnabled = false
        binding.tvSkip.text = context.getString(R.string.skip_ad)
        binding.tvSkip.setOnClickListener {
            // setSkipClickable keeps the view clickable while disabled, so this check is what
            // ignores taps during the countdown.
            if (binding.tvSkip.isEnabled) {
                reportAdEvent("skip")
                // Clears any armed auto-close so a later focus change cannot invoke the close
                // listener a second time.
                resetAutoCloseState()
                onCloseListener?.invoke()
            }
        }
        binding.ivContent.setOnClickListener {
            val currentPayload = payload ?: return@setOnClickListener
            reportAdEvent("click")
            // Set before any URL is tried, so it is recorded even when neither URL opens.
            MultiPlayerFragment.pendingComeFrom = currentPayload.adType
            val primary = currentPayload.ad.url
            // finalUrl is tried only when ad.url is empty or openByUrl returns false for it.
            if (!primary.isNullOrEmpty() && openByUrl(primary)) {
                return@setOnClickListener
            }
            val fallback = currentPayload.finalUrl
            if (!fallback.isNullOrEmpty()) {
                openByUrl(fallback)
            }
        }
    }

    fun setOnCloseListener(listener: (() -> Unit)?) {
        onCloseListener = listener
    }

    fun bind(data: OpenScreenAdPayload?) {
        payload = data
        // A new payload drops any auto-close still armed for the previous ad.
        resetAutoCloseState()
        val cover = data?.ad?.cover
        if (!cover.isNullOrEmpty()) {
            ImageLoader.loadWithPlaceholder(cover, binding.ivContent, R.color.ad_placeholder)
        } else {
            binding.ivContent.setImageResource(R.drawable.backup_ad_default)
        }
        reportAdEvent("show")
        FirebaseReportHelper.reportWithParam(REPORT_EVENT_IMP_GAME_PAGEVIEW, "tab", data?.adType ?: "")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A null payload or a delayTime of 0 or less enables skip immediately; delayTime 5 shows
        // "5" and posts the timer start.
        startCountDown(payload?.delayTime ?: 0)
    }

    override fun onDetachedFromWindow() {
        // Removing the pending start and cancelling the timer stops updateSkipText from running on
        // a detached view.
        removeCallbacks(startTimerRunnable)
        countDownTimer?.cancel()
        countDownTimer = null
        resetAutoCloseState()
        super.onDetachedFromWindow()
    }

    // After an ad link was opened, close once the window loses focus and then regains it.
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (!shouldAutoCloseOnReturn) {
            return
        }
        if (!hasWindowFocus) {
            hasLostWindowFocusAfterOpen = true
            return
        }
        // Regaining focus without an earlier loss, such as a route that never left the window,
        // does not close the ad.
        if (hasLostWindowFocusAfterOpen) {
            resetAutoCloseState()
            onCloseListener?.invoke()
        }
    }

    private fun startCountDown(delaySeconds: Int) {
        // Clears any earlier pending start or timer so that two countdowns never tick at once.
        removeCallbacks(startTimerRunnable)
        countDownTimer?.cancel()
        countDownTimer = null
        if (delaySeconds <= 0) {
            updateSkipText(0)
            setSkipClickable(true)
            return
        }
        setSkipClickable(false)
        updateSkipText(delaySeconds)
        // The runnable re-reads delayTime and attachment state when it runs, so a detach or new
        // payload in between is honoured.
        post(startTimerRunnable)
    }

    private val startTimerRunnable = Runnable {
        val delaySeconds = payload?.delayTime ?: 0
        if (!isAttachedToWindow || delaySeconds <= 0) {
            return@Runnable
        }
        countDownTimer?.cancel()
        // The delay is in seconds, so 5 becomes a 5000 ms timer ticking every second.
        countDownTimer = SkipCountDownTimer(this, delaySeconds * 1000L).also { it.start() }
    }

    private fun setSkipClickable(enabled: Boolean) {
        binding.tvSkip.isClickable = true
        binding.tvSkip.isEnabled = enabled
    }

    /**
     * Internal so SkipCountDownTimer can drive it; a positive count shows the number in a square
     * badge, and zero or less shows the skip label at wrap_content size.
     */
    internal fun updateSkipText(remainSeconds: Int) {
        val textView = binding.tvSkip
        if (remainSeconds > 0) {
            setSkipClickable(false)
            val textVal = remainSeconds.toString()
            textView.text = textVal
            val padding = dp2px(4)
            textView.setPaddingRelative(padding, padding, padding, padding)
            makeSquare(textView)
        } else {
            setSkipClickable(true)
            textView.text = context.getString(R.string.skip_ad)
            val padding = dp2px(12)
            val paddingVertical = dp2px(4)
            textView.setPaddingRelative(padding, paddingVertical, padding, paddingVertical)
            restoreWrapContent(textView)
        }
    }

    /**
     * Rounds to the nearest pixel; 4 dp at density 2.75 gives 11.0 + 0.5 = 11.5, truncated to 11.
     */
    private fun dp2px(dp: Int): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

    private fun makeSquare(view: TextView) {
        // Posted because measuredHeight is only known after layout; the width is then set to that
        // height, and a height of 0 leaves the size unchanged.
        view.post {
            val params = view.layoutParams
            val size = view.measuredHeight
            if (size <= 0) {
                return@post
            }
            if (params.width != size || params.height != size) {
                params.width = size
                params.height = size
                view.layoutParams = params
            }
        }
    }

    private fun restoreWrapContent(view: TextView) {
        view.post {
            val params = view.layoutParams
            if (params.width != ViewGroup.LayoutParams.WRAP_CONTENT ||
                params.height != ViewGroup.LayoutParams.WRAP_CONTENT
            ) {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                view.layoutParams = params
            }
        }
    }

    private fun markAutoCloseOnReturn() {
        shouldAutoCloseOnReturn = true
        hasLostWindowFocusAfterOpen = false
    }

    private fun resetAutoCloseState() {
        shouldAutoCloseOnReturn = false
        hasLostWindowFocusAfterOpen = false
    }

    /**
     * Returns true only when the URL was handed off; http and https go to the in-app web view, and
     * other schemes go through IntentRouter. A finishing activity or any exception gives false and
     * leaves auto-close unarmed.
     */
    private fun openByUrl(url: String): Boolean {
        return try {
            if (ActivityStateHelper.isFinishingOrDestroyed(context)) {
                return false
            }
            val scheme = Uri.parse(url).scheme
            if (scheme.equals("http", true) || scheme.equals("https", true)) {
                GameLauncher.openWebView(context, url)
                markAutoCloseOnReturn()
                return true
            }
            // Auto-close is armed only when the intent route reports success.
            tryOpenIntent(url).also { if (it) markAutoCloseOnReturn() }
        } catch (_: Exception) {
            false
        }
    }

    private fun tryOpenIntent(url: String): Boolean {
        return try {
            IntentRouter.openUrl(context, url)
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Missing payload fields are sent as empty strings, and error_msg is added only when one is
     * given.
     */
    private fun reportAdEvent(eventType: String, errorMsg: String? = null) {
        val params = mutableMapOf<String, String>()
        params["event_type"] = eventType
        params["ad_type"] = payload?.adType ?: ""
        params["pid"] = payload?.ad?.name ?: ""
        errorMsg?.let { params["error_msg"] = it }
        FirebaseReportHelper.reportWithParams(REPORT_EVENT_AD, params)
    }

    private companion object {
        private const val REPORT_EVENT_AD = "ad"
        private const val REPORT_EVENT_IMP_GAME_PAGEVIEW = "imp_game_pageview"
    }
}
