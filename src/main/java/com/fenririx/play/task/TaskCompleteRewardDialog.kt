/*
 * Shows a modal dialog that reports a reward count and has one confirm button that dismisses it.
 * onCreate inflates the binding before anything else, because initView reads it. It then sizes the
 * window and fills the views. Back presses and touches outside the dialog do not close it, so the
 * confirm button is the only way out.
 */
package com.fenririx.play.task

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.miui.AppContextHolder
import com.fenririx.play.ui.dialog.BaseDialog
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.DialogTaskCompleteRewardBinding

class TaskCompleteRewardDialog(context: Context, private val rewardCount: Int) : BaseDialog(context, R.style.c), View.OnClickListener {
    private lateinit var binding: DialogTaskCompleteRewardBinding
    private fun initView() {
        binding.run {
            tvConfirm.setOnClickListener(this@TaskCompleteRewardDialog)
            // rewardCount both picks the plural form and fills the number, so a count of 1 and a
            // count of 5 can get different wordings.
            tvMsg.text = AppContextHolder.context.resources.getQuantityString(com.xiaomi.glgm.R.plurals.d, rewardCount, rewardCount)
        }
    }

    private fun initWindow() {
        window?.run {
            val windowParams = this.attributes
            // 设置背景色
            setBackgroundDrawableResource(R.color.b)
            // 设置宽度高度以及位置
            windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Writing the modified attributes back is what applies the new width and height to the
            // window.
            attributes = windowParams
            setGravity(Gravity.CENTER)
        }
    }

    override fun onClick(v: View?) {
        // Only the confirm view's id dismisses the dialog; other views are ignored.
        if (v?.id == R.id.O5) {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogTaskCompleteRewardBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        initWindow()
        initView()
        setCancelable(false)
        setCanceledOnTouchOutside(false)//点击Dialog外部区域不关闭Dialog
    }
}
