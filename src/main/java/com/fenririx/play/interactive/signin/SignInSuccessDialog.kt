/*
 * Shows the dialog that follows a sign-in, in one of two layouts picked by loggedIn. When loggedIn
 * is true, it shows a reward panel with the coin count from local config, a login button and a
 * highlight that sweeps across it without end. Otherwise it shows only the plain success content.
 * onCreate sizes the window, inflates the binding and wires the close button, and only then builds
 * the layout and reports "show". Each click reports an event and dismisses the dialog, and dismiss
 * always stops the highlight first.
 */
package com.fenririx.play.interactive.signin

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.fenririx.play.config.ConfigData
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.helper.applyPressEffect
import com.fenririx.play.ui.dialog.BaseDialog
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.DialogSignInSuccessBinding

/**
 * loginCallback runs only when the login button is tapped, and it runs before the click is
 * reported and the dialog closes.
 */
class SignInSuccessDialog(mContext: Context, private val loggedIn:Boolean, private val loginCallback: () -> Unit) : BaseDialog(mContext, R.style.SigninDialog), View.OnClickListener{
    private lateinit var binding: DialogSignInSuccessBinding
    /**
     * Stays null until the first start, then the same animator is reused.
     */
    private var animator: ObjectAnimator? = null

    private fun startHighlightAnimation() {
        if (animator==null) {
            // Slides the highlight from 0 to 230dp, converted to pixels; at a density of 2.0 that
            // is 460px.
            animator = ObjectAnimator.ofFloat(
                binding.viewLogin.ivHightlight,
                "translationX",
                0f,
                DeviceInfo.dpToPxFloat(230f,context)
            )

            animator!!.repeatMode = ValueAnimator.RESTART
            // With INFINITE and RESTART the highlight jumps back to 0 each second, so it runs
            // until it is cancelled.
            animator!!.repeatCount = ValueAnimator.INFINITE
            animator!!.duration = 1000
        }
        animator?.start()
        binding.viewLogin.ivHightlight.visibility = View.VISIBLE
    }

    private fun stopHighlightAnimation() {
        // If the animator never started, nothing is reset and the view keeps its current state.
        if (animator!=null&&animator!!.isRunning){
            animator!!.cancel()
            binding.viewLogin.ivHightlight.translationX = 0F
            binding.viewLogin.ivHightlight.visibility = View.GONE
        }
    }

    private fun initView(){
        if(loggedIn) {
            binding.ivBg.setImageResource(R.drawable.bg_signin_login)
            binding.tvContent.visibility = View.GONE
            binding.tvSigninSuccess.visibility = View.VISIBLE

            binding.viewLogin.root.visibility = View.VISIBLE

            // A missing config or reward falls back to 0, so the panel shows "+0" and uses the
            // plural form for zero.
            val coins = ConfigData.localConfigData?.signInReward ?: 0
            binding.viewLogin.tvGem.text = "+$coins"
            // coins both picks the plural form and fills the format argument.
            binding.viewLogin.tvGemContent.text = context.resources.getQuantityString(R.plurals.signin_gem_count,
                coins,
                coins
            )

            // Only this layout wires tv_login, which is the id that onClick matches.
            binding.viewLogin.tvLogin.setOnClickListener(this)
            binding.viewLogin.tvLogin.applyPressEffect()

            startHighlightAnimation()
        }else{
            binding.ivBg.setImageResource(R.drawable.bg_signin_success)
            binding.tvContent.visibility = View.VISIBLE
            binding.tvSigninSuccess.visibility = View.GONE

            binding.viewLogin.root.visibility = View.GONE
        }

    }

    private fun initWindow(){
        val dialogWindow = window
        // The window can be null, and then the default window settings are kept.
        if (dialogWindow != null) {
            val lp = window!!.attributes
            dialogWindow.setBackgroundDrawableResource(R.color.dialog_window_background)
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            dialogWindow.attributes = lp
            dialogWindow.setGravity(Gravity.CENTER)
        }
    }

    private fun reportEvent(eventType:String){
        // All events share one event name and differ only in the event_type value: "show", "close"
        // or "click".
        FirebaseReportHelper.reportWithParam("interactive_login_reward_popup","event_type",eventType)
    }

    override fun dismiss() {
        // Stopping before super.dismiss keeps the endless animator from running on after the
        // dialog closes.
        stopHighlightAnimation()
        super.dismiss()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_close->{
                reportEvent("close")
                dismiss()
            }

            R.id.tv_login->{//登录
                loginCallback.invoke()
                reportEvent("click")
                dismiss()
            }

            else->{}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWindow()
        // The lateinit binding must be inflated before initView runs, or the first access throws.
        binding = DialogSignInSuccessBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The back key cancels the dialog, but a touch outside it does not.
        setCancelable(true)
        setCanceledOnTouchOutside(false)

        binding.ivClose.setOnClickListener(this)

        initView()

        reportEvent("show")
    }
}
