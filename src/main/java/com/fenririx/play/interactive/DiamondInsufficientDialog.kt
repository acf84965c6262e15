/*
 * Shows a full-screen, centred popup from DialogMultiRetainBinding and sends this dialog's click
 * handler the clicks from its two buttons. It reports show, confirm and cancel events tagged with
 * the tab it was opened from. The callback given to setCallback runs only on confirm, before that
 * event is reported and the dialog closes.
 */
package com.fenririx.play.interactive

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.ui.dialog.BaseDialog
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.DialogMultiRetainBinding

class DiamondInsufficientDialog(
    mContext: Context,
    private val fromTab: String
) : BaseDialog(mContext, R.style.b), View.OnClickListener {

    private lateinit var binding: DialogMultiRetainBinding
    /**
     * Stays null until setCallback is called; with no callback, confirm only reports and
     * dismisses.
     */
    private var callback: (() -> Unit)? = null

    /**
     * Every event uses the game_task_popup name and a fixed pop_type, so event_type is the only
     * value that changes.
     */
    private fun reportEvent(eventType: String) {
        val params = mapOf(
            "event_type" to eventType,
            "event_from" to fromTab,
            "pop_type" to "diamond_insufficient"
        )
        FirebaseReportHelper.reportWithParams("game_task_popup", params)
    }

    /**
     * Sizes the window to match its parent on both axes and centres it; does nothing if there is
     * no window.
     */
    private fun initWindow() {
        window?.let {
            val window: Window = it
            val layoutParams = window.attributes
            window.setBackgroundDrawableResource(R.color.n)
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = layoutParams
            window.setGravity(Gravity.CENTER)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is assigned only here, so reading it before onCreate throws.
        binding = DialogMultiRetainBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        initWindow()

        binding.tvTitle.text = context.getString(R.string.W)
        binding.btnKeep.text = context.getString(R.string.Y)
        binding.btnExit.text = context.getString(R.string.X)
        setCancelable(true)
        // Back can still cancel, but that path reports no event and skips the callback.
        setCanceledOnTouchOutside(false)
        binding.btnKeep.setOnClickListener(this)
        binding.btnExit.setOnClickListener(this)
        reportEvent("show")
    }

    fun setCallback(c: (() -> Unit)?) {
        callback = c
    }

    override fun onClick(view: View?) {
        // A view whose id is neither Z nor X is ignored.
        when (view?.id) {
            R.id.Z -> {
                // The callback runs while the dialog is still showing, before dismiss.
                callback?.invoke()
                reportEvent("confirm_click")
                dismiss()
            }
            R.id.X -> {
                reportEvent("cancel_click")
                dismiss()
            }
            else -> {}
        }
    }
}
