/*
 * Shows a full-screen sign-in popup whose text, hero image, buttons, auto-dismiss timer and
 * analytics key are all fixed once, at construction, from a SigninState. buildConfig turns the
 * state into a private SigninDialogConfig, then init inflates the layout and bindViews applies
 * that config to the views and wires their clicks. The show, cancel and dismiss listeners report
 * events through SigninEventReporter, start or clear the delayed dismissal on a main-thread
 * handler, and notify the caller. Both buttons close the dialog before running their callbacks.
 */
package com.fenririx.play.interactive.signin

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.xiaomi.glgm.R

/**
 * onDialogDismissed runs on every close, whether from a button, the back key, an outside tap or
 * the timer; the other callbacks run only from the buttons wired in bindViews.
 */
class SigninDialog(
    context: Context,
    state: SigninState,
    private val onPlayOneGame: () -> Unit,
    private val onConfirmRepair: (SigninRepairPopupType) -> Unit,
    private val onAbandonRepair: () -> Unit,
    private val onGoTaskCenter: () -> Unit,
    private val onLogin: () -> Unit,
    private val onDialogDismissed: () -> Unit
) : Dialog(context, R.style.b) {
    /**
     * One instance describes one popup. The secondary button appears only when secondaryText is
     * non-blank and onSecondaryClick is non-null. popupType is the key passed to every
     * SigninEventReporter call.
     */
    private data class SigninDialogConfig(
        val title: String?,
        val message: String,
        val heroRes: Int?,
        val primaryText: String,
        val secondaryText: String?,
        val autoDismissMillis: Long?,
        val dismissOnClickOutside: Boolean,
        val popupType: String,
        val onPrimaryClick: () -> Unit,
        val onSecondaryClick: (() -> Unit)?
    )

    /**
     * Bound to the main looper, so the delayed dismissal runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Kept as a single instance so that removeCallbacks cancels exactly the posting made in the
     * show listener.
     */
    private val dismissRunnable = Runnable { dismiss() }
    /**
     * Must stay above init, because property initializers and init blocks run in declaration
     * order; init and bindViews read config. buildConfig can use the callbacks because constructor
     * properties are assigned first.
     */
    private val config = buildConfig(state, context)

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Inflating with a null parent drops the root's own layout params; the window is stretched
        // to full screen next, so taps outside the card land on root.
        val root = LayoutInflater.from(context).inflate(R.layout.C, null)
        setContentView(root)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        // This is the same rule as in bindViews. Success popups allow it; repair and logged-out
        // popups have a secondary button, so an outside tap does nothing there.
        setCanceledOnTouchOutside(config.dismissOnClickOutside && config.secondaryText == null)
        // The back key cancels every popup, including repair popups, which fires the cancel
        // listener and then the dismiss listener.
        setCancelable(true)
        bindViews(root)
        setOnShowListener {
            window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            SigninEventReporter.reportPopupShow(config.popupType)
            // The timer starts only once the dialog is visible, so the 3000 ms count from display.
            // Only configs with a non-null delay, the success states, post it.
            config.autoDismissMillis?.let { delay ->
                handler.postDelayed(dismissRunnable, delay)
            }
        }
        // This fires for the back key and for the outside tap, which calls cancel(). Buttons call
        // dismiss() directly, so the secondary button's own reportCancelClick is not counted
        // twice.
        setOnCancelListener {
            SigninEventReporter.reportCancelClick(config.popupType)
        }
        setOnDismissListener {
            // Clears any pending auto-dismiss, whatever closed the dialog.
            handler.removeCallbacks(dismissRunnable)
            onDialogDismissed.invoke()
        }
    }

    /**
     * Any other state throws, so callers must pass only popup states. For RepairConfirm,
     * BUY_WITH_DIAMOND gives "Purchase" and the other types give "Use".
     */
    private fun buildConfig(
        state: SigninState,
        context: Context
    ): SigninDialogConfig {
        // One branch per popup state; the card states are never shown as a popup.
        return when (state) {
            is SigninState.SigninSuccess -> SigninDialogConfig(
                title = null,
                message = rewardMessage(state.signDay, state.rewardAmount),
                heroRes = R.drawable.C0,
                primaryText = "Play",
                secondaryText = null,
                autoDismissMillis = CLOSE_DIALOG_DELAY_MILLIS,
                dismissOnClickOutside = true,
                popupType = "sigin_daily_success",
                onPrimaryClick = onPlayOneGame,
                onSecondaryClick = null
            )

            is SigninState.RepairConfirm -> SigninDialogConfig(
                title = null,
                message = repairMessage(state),
                heroRes = null,
                primaryText = if (state.type == SigninRepairPopupType.BUY_WITH_DIAMOND) {
                    "Purchase"
                } else {
                    "Use"
                },
                secondaryText = "End streak",
                autoDismissMillis = null,
                dismissOnClickOutside = false,
                popupType = SigninEventReporter.repairTypeKey(state.type),
                onPrimaryClick = { onConfirmRepair.invoke(state.type) },
                onSecondaryClick = onAbandonRepair
            )

            // This is matched without `is`, as a single object rather than a class.
            SigninState.InsufficientDiamond -> SigninDialogConfig(
                title = null,
                message = "Not enough diamonds to purchase a streak fix. Complete tasks to earn more?",
                heroRes = null,
                primaryText = "Tasks",
                secondaryText = "End streak",
                autoDismissMillis = null,
                dismissOnClickOutside = false,
                popupType = "resignin_to_task",
                onPrimaryClick = onGoTaskCenter,
                onSecondaryClick = onAbandonRepair
            )

            is SigninState.RepairSuccess -> SigninDialogConfig(
                title = null,
                message = restoredMessage(state.rewardAmount, state.streakDays),
                heroRes = null,
                primaryText = "Play",
                secondaryText = null,
                autoDismissMillis = CLOSE_DIALOG_DELAY_MILLIS,
                dismissOnClickOutside = true,
                popupType = "resignin_success",
                onPrimaryClick = onPlayOneGame,
                onSecondaryClick = null
            )

            is SigninState.CycleComplete -> if (state.loggedIn) {
                // For a logged-in user, the reward popup keeps the hero and closes itself after
                // the delay.
                SigninDialogConfig(
                    title = null,
                    message = cycleCompleteMessage(state.rewardAmount),
                    heroRes = R.drawable.C0,
                    primaryText = "Play",
                    secondaryText = null,
                    autoDismissMillis = CLOSE_DIALOG_DELAY_MILLIS,
                    dismissOnClickOutside = true,
                    popupType = "sigin_cycle_play",
                    onPrimaryClick = onPlayOneGame,
                    onSecondaryClick = null
                )
            } else {
                // The empty onSecondaryClick is still non-null, and that alone makes bindViews
                // show the secondary button. Passing null would hide it.
                SigninDialogConfig(
                    title = "Sign in not to lose your diamonds",
                    message = cycleCompleteMessage(state.rewardAmount),
                    heroRes = null,
                    primaryText = "Sign in",
                    secondaryText = context.resources.getString(R.string.K),
                    autoDismissMillis = null,
                    dismissOnClickOutside = false,
                    popupType = "sigin_cycle_login",
                    onPrimaryClick = onLogin,
                    onSecondaryClick = {
                        // No extra action: the secondary button only closes the dialog.
                    }
                )
            }

            else -> throw IllegalArgumentException("not a popup state: $state")
        }
    }

    /**
     * requireViewById searches the dialog's window. root is used only for the outside-tap handler.
     */
    private fun bindViews(root: View) {
        val card = requireViewById<ConstraintLayout>(R.id.T3)
        val hero = requireViewById<ImageView>(R.id.A2)
        val title = requireViewById<TextView>(R.id.a8)
        val message = requireViewById<TextView>(R.id.Y6)
        val secondary = requireViewById<TextView>(R.id.g0)
        val primary = requireViewById<TextView>(R.id.e0)

        // An outside tap closes the dialog only when the config allows it and has no secondary
        // label. For example, SigninSuccess gives true, and RepairConfirm gives false.
        val dismissOnOutside = config.dismissOnClickOutside && config.secondaryText == null
        root.setOnClickListener {
            if (dismissOnOutside) {
                handler.removeCallbacks(dismissRunnable)
                // cancel() is used instead of dismiss() so that the cancel listener reports the
                // tap before the dismiss listener runs.
                cancel()
            }
        }
        // Consume clicks on the card so they do not reach the outside-click handler.
        card.setOnClickListener { }
        // The hero consumes taps as well, so tapping the image does not close the dialog.
        hero.setOnClickListener { }

        // The top padding is 58 dp when a hero image is set and 32 dp otherwise, converted to
        // pixels.
        card.setPadding(
            card.paddingLeft,
            (if (config.heroRes != null) 58 else 32).dpToPx(),
            card.paddingRight,
            card.paddingBottom
        )

        if (config.heroRes != null) {
            hero.setImageResource(config.heroRes)
            hero.visibility = View.VISIBLE
        } else {
            hero.visibility = View.GONE
        }

        if (!config.title.isNullOrBlank()) {
            title.text = config.title
            title.visibility = View.VISIBLE
            (message.layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
                params.topMargin = DEFAULT_MARGIN.dpToPx()
                message.layoutParams = params
            }
        } else {
            title.visibility = View.GONE
            (message.layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
                params.topMargin = 0
                message.layoutParams = params
            }
        }
        message.text = config.message
        primary.text = config.primaryText
        // The pending timer is removed and the click reported before closing, then the caller's
        // action runs.
        primary.setOnClickListener {
            handler.removeCallbacks(dismissRunnable)
            SigninEventReporter.reportConfirmClick(config.popupType)
            dismiss()
            config.onPrimaryClick.invoke()
        }

        // Both conditions are needed. A label without a handler, or a handler without a label,
        // hides the button.
        if (!config.secondaryText.isNullOrBlank() && config.onSecondaryClick != null) {
            secondary.text = config.secondaryText
            secondary.visibility = View.VISIBLE
            (primary.layoutParams as? LinearLayout.LayoutParams)?.let { params ->
                params.marginStart = 5.dpToPx()
                primary.layoutParams = params
            }
            secondary.setOnClickListener {
                handler.removeCallbacks(dismissRunnable)
                SigninEventReporter.reportCancelClick(config.popupType)
                dismiss()
                config.onSecondaryClick.invoke()
            }
        } else {
            secondary.visibility = View.GONE
            (primary.layoutParams as? LinearLayout.LayoutParams)?.let { params ->
                params.marginStart = 0
                primary.layoutParams = params
            }
        }
    }

    /**
     * The label is singular only for exactly 1: signDay 1 gives "1 day", and 3 gives "3 days".
     */
    private fun rewardMessage(signDay: Int, rewardAmount: Int): String {
        val dayLabel = if (signDay == 1) "day" else "days"
        return "You've checked in for $signDay $dayLabel and earned ${rewardAmount.diamondText()}. Play a round now!"
    }

    private fun cycleCompleteMessage(rewardAmount: Int): String {
        return "Cycle complete! You earned $rewardAmount. Come back tomorrow for more rewards!"
    }

    private fun repairMessage(state: SigninState.RepairConfirm): String {
        // The when is exhaustive over the enum with no else, so adding a SigninRepairPopupType
        // requires a new branch here.
        return when (state.type) {
            SigninRepairPopupType.CARD -> {
                "Use the streak fix to restore your progress and earn ${state.rewardAmount.diamondText()}?"
            }

            SigninRepairPopupType.BUY_WITH_DIAMOND -> {
                "Purchase a streak fix for ${state.price} ${state.price.diamondWord()}, restore your progress, and earn ${state.rewardAmount.diamondText()}?"
            }

            SigninRepairPopupType.INSUFFICIENT_DIAMOND -> {
                "Not enough diamonds to purchase a streak fix. Complete tasks to earn more?"
            }
        }
    }

    private fun restoredMessage(rewardAmount: Int, streakDays: Int): String {
        return "Streak restored! You earned ${rewardAmount.diamondText()} and your progress is back to day $streakDays."
    }

    private fun Int.diamondText(): String = toString()

    /**
     * A price of 1 gives "diamond", and any other value, including 0, gives "diamonds".
     */
    private fun Int.diamondWord(): String = if (this == 1) "diamond" else "diamonds"

    /**
     * Rounds to the nearest pixel. For example, 58 dp at density 2.75 gives 159.5 + 0.5 = 160.0,
     * which becomes 160.
     */
    private fun Int.dpToPx(): Int =
        (this * context.resources.displayMetrics.density + 0.5f).toInt()

    companion object {
        // The auto-close delay for the success popups, counted from when the dialog is shown.
        private const val CLOSE_DIALOG_DELAY_MILLIS: Long = 3000
        // In dp, converted with dpToPx before use.
        private const val DEFAULT_MARGIN: Int = 8
    }
}
