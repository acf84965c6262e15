/*
 * Shows a full-screen confirmation dialog and reports each interaction to analytics. The owner
 * supplies the confirm action through setConfirmCallback. onCreate then inflates the layout,
 * stretches the window, wires the two buttons and reports "show". Confirm reports "click" and runs
 * the callback but does not dismiss the dialog, so closing after confirm is left to that callback.
 * Cancel reports "close" and then dismisses.
 */
package com.fenririx.play.game

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.ui.dialog.BaseDialog
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.DialogPinGameConfirmBinding

class PinGameConfirmDialog(mContext: Context) : BaseDialog(mContext, R.style.DialogTheme) {
    private lateinit var binding: DialogPinGameConfirmBinding
    /**
     * Nullable; if no callback is ever set, confirm only reports the click.
     */
    private var confirmCallback: (() -> Unit)? = null

    fun setConfirmCallback(callback: (() -> Unit)?) {
        confirmCallback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogPinGameConfirmBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        // MATCH_PARENT in both directions plus the background colour make the dialog fill the
        // screen. This is skipped if the window is null.
        window?.let {
            val layoutParams = it.attributes
            it.setBackgroundDrawableResource(R.color.dialog_background)
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes = layoutParams
            it.setGravity(Gravity.CENTER)
        }
        // Back presses and outside touches are disabled, so the dialog closes only through the
        // cancel button or through code.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        binding.btnConfirm.setOnClickListener(::onConfirmClick)
        binding.btnCancel.setOnClickListener(::onCloseClick)
        reportEvent("show")
    }

    private fun onConfirmClick(view: View) {
        reportEvent("click")
        confirmCallback?.invoke()
    }

    private fun onCloseClick(view: View) {
        reportEvent("close")
        dismiss()
    }

    /**
     * Every event uses the name "pin_float" and the title "confirm_popup", so only event_type
     * tells show, click and close apart.
     */
    private fun reportEvent(type: String) {
        val params = mutableMapOf<String, String>()
        params["title"] = "confirm_popup"
        params["event_type"] = type
        FirebaseReportHelper.reportWithParams("pin_float", params)
    }
}
