/*
 * Shows a full-screen dialog that cannot be cancelled and reports a confirm choice to an optional
 * callback. onCreate inflates the binding, applies the window settings, turns off cancelling, and
 * registers this dialog as the click listener. onClick then sends each id either to a plain
 * dismiss or to the callback followed by a dismiss. The listener is read only at click time, so it
 * can be set before or after show.
 */
package com.fenririx.play.appwidget

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.fenririx.play.helper.applyPressEffect
import com.fenririx.play.ui.dialog.BaseDialog
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.DialogRequestAddWidgetBinding

class AddWidgetDialog(mContext: Context) :
    BaseDialog(mContext, R.style.dialog_theme),
    View.OnClickListener {
    private lateinit var binding: DialogRequestAddWidgetBinding
    /**
     * Null means confirming only dismisses.
     */
    private var onConfirmListener: (() -> Unit)? = null

    private fun initWindow() {
        window?.let {
            // The layout params stretch the window to match its parent in both directions, with a
            // dim colour as the background.
            val params = window!!.attributes.apply {
                it.setBackgroundDrawableResource(R.color.start_dialog_dim)
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
            }
            it.attributes = params
            it.setGravity(Gravity.CENTER)

        }
    }

    fun setOnConfirmListener(listener: (() -> Unit)?) {
        onConfirmListener = listener
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.V1 -> {
                dismiss()
            }
            R.id.R7 -> {
                onConfirmListener?.invoke()
                dismiss()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogRequestAddWidgetBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)

        initWindow()

        // With both flags off, the back key and outside touches do nothing, so the dialog closes
        // only through the dismiss calls in onClick.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        binding.ivExit.setOnClickListener(this)
        binding.viewContent.setOnClickListener(this)

        binding.btnConfirm.apply {
            applyPressEffect()
        }
    }
}
