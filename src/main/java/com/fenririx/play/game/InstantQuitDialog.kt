/*
 * Asks the player whether to quit or keep playing an instant game, with a subtitle number derived
 * from the proportion passed in. The proportion, time and InstantInfo are used only for display
 * and reporting. onCreate inflates the binding before initWindow and initView use it, blocks back
 * and outside dismissal, and reports the show. Each button reports its click type, dismisses the
 * dialog, then calls the QuitListener.
 */
package com.fenririx.play.game

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.instant.entity.InstantInfo
import com.fenririx.play.helper.applyPressEffect
import com.fenririx.play.ui.dialog.BaseDialog
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.InstantGameBackLayoutBinding
import java.util.HashMap

class InstantQuitDialog(
    context: Context,
    private val proportion: Int,
    private val time: Long,
    private val instantInfo: InstantInfo
) : BaseDialog(context, R.style.b),
    View.OnClickListener {

    private lateinit var binding: InstantGameBackLayoutBinding
    private var popGameListener: QuitListener? = null

    /**
     * A missing gameUid is sent as an empty string, and time and proportion are sent as decimal
     * strings.
     */
    private fun reportClick(type: String) {
        val param = HashMap<String, String>()
        param["game_id"] = instantInfo.gameUid ?: ""
        param["time"] = time.toString()
        param["proportion"] = proportion.toString()
        param["type"] = type
        FirebaseReportHelper.reportWithParams("instant_quitpop_click", param)
    }

    private fun reportShow() {
        val param = HashMap<String, String>()
        param["game_id"] = instantInfo.gameUid ?: ""
        param["time"] = time.toString()
        param["proportion"] = proportion.toString()
        FirebaseReportHelper.reportWithParams("instant_quitpop_show", param)
    }

    private fun initView() {
        // Remaining amount shown to the user, never below 2
        val remainingT = (15 * (1 - (proportion.toDouble() / 100))).toInt().coerceAtLeast(2)
        binding.tvSubTitle.text =
            Html.fromHtml(context.resources.getQuantityString(R.plurals.h, remainingT, remainingT))
        binding.tvPlay.setOnClickListener(this)
        binding.tvQuite.setOnClickListener(this)

        binding.tvPlay.applyPressEffect()
        binding.tvQuite.applyPressEffect()
    }

    private fun initWindow() {
        window?.let {
            val lp = it.attributes

            it.setBackgroundDrawableResource(R.color.n)
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.attributes = lp
            it.setGravity(Gravity.CENTER)
        }
    }

    fun setQuitListener(popGameListener: QuitListener) {
        this.popGameListener = popGameListener
    }

    /**
     * M6 reports "quit" and H6 reports "continue" before dismissing, so the report goes out even
     * when no listener is set.
     */
    override fun onClick(v: View?) {
        v?.run {
            when (id) {
                R.id.M6 -> {
                    reportClick("quit")
                    dismiss()
                    popGameListener?.onQuit()
                }
                R.id.H6 -> {
                    reportClick("continue")
                    dismiss()
                    popGameListener?.onContinue()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = InstantGameBackLayoutBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        initWindow()
        initView()
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // Because this runs in onCreate, the show report happens once per dialog instance, on its
        // first show.
        reportShow()
    }

    interface QuitListener {
        fun onContinue()
        fun onQuit()
    }
}
