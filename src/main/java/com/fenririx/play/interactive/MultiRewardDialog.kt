/*
 * Shows a full-screen reward popup in one of two forms, chosen by type. The newcomer form shows a
 * title and a plural description with inline icons, then starts a two-second timer that runs
 * stayCallback on the main thread. The login-guide form puts the plural text in the title and
 * hides the description. Clicks, the back key and dismiss all call cancelTimer to stop any pending
 * timer. Each show, click and close is reported as a multiplayer_game_popup event tagged with the
 * popup type.
 */
package com.fenririx.play.interactive

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.helper.SystemBarHelper
import com.fenririx.play.helper.applyPressEffect
import com.fenririx.play.ui.dialog.BaseDialog
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.DialogMultiRewardBinding
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MultiRewardDialog(
    mContext: Context,
    private val type: MultiRewardDialogType,
    private val rewardCount: Int,
) : BaseDialog(mContext, R.style.b), View.OnClickListener {

    private lateinit var binding: DialogMultiRewardBinding
    /**
     * Created lazily in startTiming and released in cancelTimer. A cancelled Timer cannot be
     * scheduled again, so it is nulled and startTiming builds a new one.
     */
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    var stayCallback: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogMultiRewardBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        setCancelable(true)
        // Back still closes the dialog, but a touch outside does not. Taps on the background reach
        // onClick through the root listener instead.
        setCanceledOnTouchOutside(false)

        window?.apply {
            val attributes = window!!.attributes
            setBackgroundDrawableResource(R.color.n)
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT
            this.attributes = attributes
            setGravity(Gravity.CENTER)
        }

        binding.tvTitle.setColorArray(
            if (SystemBarHelper.INSTANCE.isNightMode()) {
                intArrayOf(
                    Color.parseColor("#79ADFF"),
                    Color.parseColor("#AE82FF")
                )
            } else {
                intArrayOf(
                    Color.parseColor("#1A72FF"),
                    Color.parseColor("#742AFF")
                )
            }
        )

        when (type) {
            MultiRewardDialogType.NEWCOMER_BENEFIT -> {
                binding.tvTitle.text = context.resources.getString(R.string.a0)
                binding.tvDesc.visibility = View.VISIBLE
                val htmlText =
                    context.resources.getQuantityString(
                        R.plurals.c,
                        rewardCount,
                        rewardCount
                    )
                setHtmlText(htmlText, binding.tvDesc)
                binding.btnConfirm.text = context.getString(R.string.d2)
                startTiming()
            }

            MultiRewardDialogType.LOGIN_GUIDE -> {
                val htmlText =
                    context.resources.getQuantityString(
                        R.plurals.b,
                        rewardCount,
                        rewardCount
                    )
                setHtmlText(htmlText, binding.tvTitle)
                binding.tvDesc.visibility = View.GONE
                binding.btnConfirm.text = context.getString(R.string.a1)
            }
        }

        binding.root.setOnClickListener(this)
        binding.layoutContent.setOnClickListener(this)
        binding.btnConfirm.setOnClickListener(this)
        binding.btnConfirm.applyPressEffect()
        reportEvent("show")
    }

    private fun setHtmlText(text: String, textView: TextView) {
        // Inline images are sized to the text's line height
        val source = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY, { source->
            val width = textView.lineHeight
            val backIcon = ContextCompat.getDrawable(
                context, R.drawable.n0
            )
            // Bounds are a square the size of the line height, so a 48 px line gives a 48 by 48
            // icon.
            backIcon?.setBounds(0, 0, width, width)
            backIcon
        }, null)
        textView.text = source
    }

    override fun dismiss() {
        cancelTimer()
        super.dismiss()
    }

    fun startTiming() {
        timerTask?.cancel()
        timerTask = object : TimerTask() {
            override fun run() {
                // TimerTask runs on the Timer's own thread, so the callback is posted to the main
                // dispatcher.
                GlobalScope.launch(Dispatchers.Main) {
                    stayCallback?.invoke()
                    cancelTimer()
                }
            }
        }
        if (null == timer) {
            timer = Timer()
        }
        try {
            // The delay is 2000 ms. If scheduling throws, the exception is swallowed and the
            // callback never fires.
            timer?.schedule(timerTask, 2000)
        } catch (e: Exception) {
        }
    }

    private fun cancelTimer() {
        timerTask?.cancel()
        timerTask = null
        timer?.cancel()
        timer = null
    }

    override fun onBackPressed() {
        // Stops the timer before the base class closes the dialog.
        cancelTimer()
        reportEvent("close")
        super.onBackPressed()
    }

    override fun onClick(view: View?) {
        // In the newcomer form, every click on the background, content or button runs stayCallback
        // and reports click_stay, but the dialog does not dismiss itself.
        if (type == MultiRewardDialogType.NEWCOMER_BENEFIT) {
            cancelTimer()
            stayCallback?.invoke()
            reportEvent("click_stay")
        } else {
            when (view?.id) {
                R.id.T -> {
                    stayCallback?.invoke()
                    reportEvent("click_stay")
                    dismiss()
                }

                // Taps on this id are consumed without closing, unlike the fallback branch below.
                R.id.T3 -> {
                }

                else -> {
                    // Any other view, such as the root background, closes the dialog and reports a
                    // close event.
                    reportEvent("close")
                    dismiss()
                }
            }
        }
    }

    private fun reportEvent(eventType: String) {
        val params = mutableMapOf<String, String>()
        params["event_type"] = eventType
        // The when has no else branch, so these two cases cover every MultiRewardDialogType value.
        val popType = when (type) {
            MultiRewardDialogType.NEWCOMER_BENEFIT -> "newuser_donated"
            MultiRewardDialogType.LOGIN_GUIDE -> "newuser_login_guided"
        }
        params["pop_type"] = popType
        FirebaseReportHelper.reportWithParams("multiplayer_game_popup", params)
    }
}
