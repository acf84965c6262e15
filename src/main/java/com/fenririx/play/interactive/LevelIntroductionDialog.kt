/*
 * Shows a full-screen, centred intro dialog whose text is a format string resource filled with the
 * number 1, and reports a page-view event with pop_type level_intro each time the dialog is
 * created. The close icon dismisses it, and back also cancels it, but touches outside it do not.
 */
package com.fenririx.play.interactive

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.ui.dialog.BaseDialog
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.DialogLevelIntroductionBinding

class LevelIntroductionDialog(mContext: Context) : BaseDialog(mContext, R.style.c) {

    private lateinit var binding: DialogLevelIntroductionBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogLevelIntroductionBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        setCancelable(true)
        setCanceledOnTouchOutside(false)

        binding.ivClose.setOnClickListener(this::onCloseClick)

        // The placeholder always receives 1, so the text is built once per onCreate and never
        // changes afterwards.
        binding.tvIntro.text = String.format(context.getString(R.string.L), 1)

        // These window settings come after setContentView so the match-parent size and centre
        // gravity apply to the dialog's own window; window is nullable, so they are skipped when
        // it is absent.
        window?.apply {
            val lp = attributes
            setBackgroundDrawableResource(R.color.b)
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes = lp
            setGravity(Gravity.CENTER)
        }
        FirebaseReportHelper.reportWithParam(
            "imp_game_pageview",
            "pop_type",
            "level_intro"
        )
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }
}
