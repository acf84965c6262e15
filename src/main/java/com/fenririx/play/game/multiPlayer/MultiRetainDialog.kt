/*
 * Full-screen dialog that asks the player to keep playing or leave after a multiplayer game,
 * titled by win or loss. Taps on the buttons and background only invoke the optional callbacks the
 * caller sets, so closing the dialog is left to them. After a loss the exit button starts disabled
 * and counts down for about three seconds before it can be used. dismiss cancels that timer.
 */
package com.fenririx.play.game.multiPlayer

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import com.fenririx.play.helper.applyPressEffect
import com.fenririx.play.ui.dialog.BaseDialog
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.DialogMultiRetainBinding

class MultiRetainDialog(
    mContext: Context,
    private val isWin: Boolean
) : BaseDialog(mContext, R.style.MultiRetainDialogTheme) {

    /**
     * Created only after a loss; null otherwise and after dismiss.
     */
    private var  countDownTimer: CountDownTimer? = null
    /**
     * Assigned in onCreate, and startCountdown and its timer use it, so they can run only after
     * inflation.
     */
    private lateinit var binding: DialogMultiRetainBinding
    var onExitClick: (() -> Unit)? = null
    var onKeepClick: (() -> Unit)? = null
    var onRootClick: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogMultiRetainBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        initWindow()

        if (isWin) {
            binding.tvTitle.text = context.getString(R.string.multi_retain_title_win)
        } else {
            binding.tvTitle.text = context.getString(R.string.multi_retain_title_lose)
            startCountdown()
        }
        binding.btnKeep.applyPressEffect()
        binding.btnExit.setOnClickListener {
            onExitClick?.invoke()
        }
        binding.btnExit.applyPressEffect()
        binding.btnKeep.setOnClickListener { onKeepClick?.invoke() }
        binding.layoutRoot.setOnClickListener {
            onRootClick?.invoke()
        }
    }

    private fun initWindow() {
        window?.apply {
            val params = attributes
            // Match-parent width and height make layoutRoot span the screen, so its click handler
            // gets taps the buttons don't consume.
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes = params
            setGravity(Gravity.CENTER)
        }
    }

    private fun startCountdown() {
        binding.btnExit.isEnabled = false
        binding.btnExit.setTextColor(Color.parseColor("#CCCCCC"))
        countDownTimer = object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division floors the remaining time, so adding 1 rounds it up: 2999 ms
                // shows 3 and 999 ms shows 1.
                val seconds = (millisUntilFinished / 1000).toInt() + 1
                binding.btnExit.text = context.resources.getQuantityString(R.plurals.multi_retain_exit_countdown, seconds, seconds)
            }
            override fun onFinish() {
                binding.btnExit.isEnabled = true
                binding.btnExit.text = context.getString(R.string.multi_retain_exit)
                binding.btnExit.setTextColor(Color.parseColor("#3482FF"))
            }
        }.start()
    }

    /**
     * The countdown is cancelled first so onFinish cannot re-enable and restyle the exit button
     * after the dialog is gone.
     */
    override fun dismiss() {
        countDownTimer?.cancel()
        countDownTimer = null
        super.dismiss()
    }
}
