/*
 * Shows a full-screen transparent dialog whose bottom panel slides up. The panel holds an emoji
 * strip and a two-column quick-message grid, each fed from the given content and shown or hidden
 * by the two flags. Item taps go straight to the constructor callbacks and do not close the
 * dialog. Tapping the close area, back/cancel, or dismissWithAnimation slide the panel down before
 * dismissing, while dismissNow closes at once. All these paths and the dismiss listener share
 * callbackInvoked, so onDismissCallback fires at most once per instance.
 */
package com.fenririx.play.interaction.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenririx.Logger
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.interaction.model.EmojiItem
import com.fenririx.play.interaction.model.InteractionContent
import com.fenririx.play.interaction.model.QuickMessageItem
import com.xiaomi.glgm.R
import app.toast.SafeToast as ToastUtil

/**
 * 互动主面板 Dialog
 */
class InteractionPanelDialog(
    context: Context,
    private val content: InteractionContent,
    private val showEmojiBar: Boolean,
    private val showQuickMessages: Boolean,
    private val onEmojiClick: (EmojiItem) -> Unit,
    private val onQuickMessageClick: (QuickMessageItem) -> Unit
) : Dialog(context, R.style.f) {

    /**
     * These are assigned only in onCreate, so calling dismissWithAnimation before the dialog is
     * created reaches an uninitialized panelContainer and throws.
     */
    private lateinit var panelContainer: LinearLayout
    private lateinit var rvEmojiBar: RecyclerView
    private lateinit var rvQuickMessages: RecyclerView
    private lateinit var divider: View

    /** 关闭回调 */
    var onDismissCallback: (() -> Unit)? = null
    /** 防止 onDismiss 重复调用 */
    private var callbackInvoked = false
    /** 防止 dismissWithAnimation 重复调用 */
    private var dismissing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(context).inflate(R.layout.p, null)
        setContentView(view)

        // 全屏透明，去除背景变暗
        window?.apply {
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
            setGravity(Gravity.CENTER)
            setBackgroundDrawableResource(android.R.color.transparent)
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // 隐藏状态栏，面板覆盖全屏
            setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        panelContainer = view.findViewById<LinearLayout>(R.id.m4)!!
        rvEmojiBar = view.findViewById<RecyclerView>(R.id.Y4)!!
        rvQuickMessages = view.findViewById<RecyclerView>(R.id.j5)!!
        divider = view.findViewById<View>(R.id.E0)!!

        // 关闭按钮（点击透明区域关闭面板）
        val btnClose = view.findViewById<FrameLayout>(R.id.X0)!!
        btnClose.setOnClickListener {
            dismissWithAnimation()
        }

        // 面板内容区消费点击事件，不让点击穿透到关闭按钮
        panelContainer.setOnClickListener {
            // 消费事件，阻止点击穿透到底部关闭按钮区域
        }

        // 设置 Dialog 属性
        setCancelable(true)
        // 兜底：未经回调的关闭也通知一次
        setOnDismissListener {
            // Runs on every dismiss, including the dismiss() calls in dismissNow and at animation
            // end. Those set callbackInvoked first, so this fires the callback only for closes
            // that bypass them.
            Logger.log("InteractionPanel", "onDismiss: callbackInvoked=$callbackInvoked")
            if (!callbackInvoked) {
                callbackInvoked = true
                onDismissCallback?.invoke()
            }
        }

        // Runs after the views above are assigned, because each of these steps reads them; the
        // lists are filled before the entry animation starts.
        setupEmojiBar()
        setupQuickMessages()
        updateVisibility()
        animatePanelIn()
    }

    /** 面板从底部滑入动画 */
    private fun animatePanelIn() {
        // The panel starts 300 px below its resting place and eases up to 0 over 250 ms;
        // dismissWithAnimation reverses this with the same distance and timing.
        panelContainer.translationY = 300f
        panelContainer.animate()
            .translationY(0f)
            .setDuration(250)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    /**
     * 按构造参数控制功能区域显隐
     * - 仅显示表情区
     * - 仅显示快捷消息区
     * - 同时显示（带分隔线）
     */
    private fun updateVisibility() {
        // With both flags false, both lists and the divider are gone and only the empty panel
        // slides in.
        rvEmojiBar.visibility = if (showEmojiBar) View.VISIBLE else View.GONE
        rvQuickMessages.visibility = if (showQuickMessages) View.VISIBLE else View.GONE
        // 分隔线仅在两个区域都显示时出现
        divider.visibility = if (showEmojiBar && showQuickMessages) View.VISIBLE else View.GONE
    }

    private fun setupEmojiBar() {
        // Only forwards the tap; closing the dialog after a selection is left to the caller.
        val adapter = EmojiBarAdapter { emoji -> onEmojiClick(emoji) }
        rvEmojiBar.layoutManager = LinearLayoutManager(
            context, LinearLayoutManager.HORIZONTAL, false
        )
        rvEmojiBar.adapter = adapter
        adapter.setData(content.emojis)
    }

    private fun setupQuickMessages() {
        val adapter = QuickMessageGridAdapter { msg -> onQuickMessageClick(msg) }
        rvQuickMessages.layoutManager = GridLayoutManager(context, 2)
        rvQuickMessages.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // Computed once when the decoration is created, not per item.
            private val spacing = DeviceInfo.dpToPx(12f, context)
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Splits the gap between the two columns and leaves the outer edges at zero. With
                // spacing 13, column 0 gets left 0 and right 13 - 6 = 7, and column 1 gets left 6
                // and right 13 - 13 = 0. That gives a full 13 px gap despite integer rounding. The
                // 2 here must match the GridLayoutManager span count.
                val column = parent.getChildAdapterPosition(view) % 2
                outRect.left = spacing * column / 2
                outRect.right = spacing - spacing * (column + 1) / 2
            }
        })
        rvQuickMessages.adapter = adapter
        adapter.setData(content.quickMessages)
    }

    /** 返回键 → cancel() → 委托到 dismissWithAnimation() 保证动画和回调 */
    override fun cancel() {
        // The back key and setCancelable(true) route here. super.cancel() is not called, so
        // cancelling always goes through the slide-out.
        Logger.log("InteractionPanel", "cancel() called, redirecting to dismissWithAnimation")
        dismissWithAnimation()
    }

    companion object {
        /** 显示「发言过快」Toast */
        fun showRateLimitedToast(context: Context) {
            ToastUtil.makeText(context, "Too fast, please try again later", Toast.LENGTH_SHORT).show()
        }

        /** 显示「发送失败」Toast */
        fun showSendFailedToast(context: Context) {
            ToastUtil.makeText(context, "Send failed", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Closes without animation and does nothing if the dialog is not showing. The callback fires
     * before dismiss(), so the dismiss listener sees the flag set and does not fire it again.
     */
    fun dismissNow() {
        if (isShowing) {
            if (!callbackInvoked) {
                callbackInvoked = true
                onDismissCallback?.invoke()
            }
            dismiss()
        }
    }

    fun dismissWithAnimation() {
        // dismissing is never cleared, so after the first call this method returns at once for the
        // rest of the instance's life, including cancel() during the slide.
        if (dismissing) return
        dismissing = true
        Logger.log("InteractionPanel", "dismissWithAnimation called, callbackInvoked=$callbackInvoked")

        // 面板从当前位置下滑消失
        panelContainer.animate()
            .translationY(300f)
            .setDuration(250)
            .setInterpolator(DecelerateInterpolator())
            .setListener(object : AnimatorListenerAdapter() {
                // Sets the flag before dismiss() for the same reason as dismissNow; if dismissNow
                // already ran during the slide, the callback is not repeated.
                override fun onAnimationEnd(animation: Animator) {
                    if (!callbackInvoked) {
                        callbackInvoked = true
                        onDismissCallback?.invoke()
                    }
                    dismiss()
                }
            })
            .start()
    }
}
