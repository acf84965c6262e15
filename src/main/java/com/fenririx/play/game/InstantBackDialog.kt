/*
 * Asks a player who is leaving an instant game whether to keep playing, with a subtitle that
 * estimates the minutes left from the play proportion. onCreate builds the view and then logs a
 * show event. Each click logs a click event with the same game id, time and proportion, dismisses
 * the dialog, and then notifies the listener given to setListener, if there is one. Back presses
 * and outside touches do not close it, so only the buttons end it.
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
import com.fenririx.play.ui.applyButtonStyle
import com.fenririx.play.ui.dialog.BaseDialog
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.InstantGameBackLayoutBinding
import kotlin.math.max

class InstantBackDialog(context: Context,
    private val proportion: Int, private val time: Long, private val instantInfo: InstantInfo
) :
    BaseDialog(context, R.style.c),
    View.OnClickListener {

    interface InstantBackListener {
        fun onQuit()
        fun onContinue()
    }
    /**
     * Stays null until setListener is called; without it, clicks only report and dismiss.
     */
    private var listener: InstantBackListener? = null
    private lateinit var binding: InstantGameBackLayoutBinding

    /**
     * A null game id is sent as an empty string, so every parameter is a string.
     */
    private fun reportClick(type: String) {
        FirebaseReportHelper.reportWithParams(
            eventName = "instant_quitpop_click", params = hashMapOf(
                "game_id" to (instantInfo.gameUid ?: ""),
                "time" to time.toString(),
                "proportion" to proportion.toString(),
                "type" to type
            )
        )
    }

    private fun reportShow() {
        FirebaseReportHelper.reportWithParams(
            eventName = "instant_quitpop_show", params = hashMapOf(
                "game_id" to (instantInfo.gameUid ?: ""),
                "time" to time.toString(),
                "proportion" to proportion.toString(),
            )
        )
    }

    private fun initView() {
        // Takes the unplayed share of 15 minutes and never goes below 2: a proportion of 60 gives
        // 0.4 * 15 = 6, and a proportion of 90 gives 1.5, which truncates to 1 and is then raised
        // to 2.
        val minutes = max(
            ((1 - (proportion / 100.0)) * 15).toInt(),
            2
        )
        // Both the plural form and the embedded number use minutes, and the resulting string is
        // parsed as HTML markup.
        val sub = context.resources.getQuantityString(R.plurals.j, minutes, minutes)
        val spanned = Html.fromHtml(sub)
        binding.tvSubTitle.text = spanned
        binding.tvPlay.setOnClickListener(this)
        binding.tvQuite.setOnClickListener(this)
        binding.tvPlay.applyButtonStyle()
        binding.tvQuite.applyButtonStyle()
    }

    private fun initWindow() {
        window?.let {
            val attributes = it.attributes
            it.setBackgroundDrawableResource(R.color.b)
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.setAttributes(attributes)
            it.setGravity(Gravity.CENTER)
        }
    }

    fun setListener(popGameListener: InstantBackListener) {
        this.listener = popGameListener
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            // The listener is called only after dismiss, so its callback runs while the dialog is
            // already closing.
            R.id.H6, R.id.k0 -> {
                reportClick("continue")
                dismiss()
                listener?.onContinue()
            }
            R.id.M6 -> {
                reportClick("quit")
                dismiss()
                listener?.onQuit()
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
        reportShow()
    }


}
