/*
 * Shows a list of reward items one at a time in a dialog. Each confirm-style click advances to the
 * next item, and the dialog dismisses once the list runs out. onCreate inflates the binding, sizes
 * the window and then calls setupViews, which wires the clicks and shows the first item. Every
 * item passes through updateView, which chooses between the default layout and the login-prompt
 * layout. renderReward then fills the views, adds an optional label and reports gem and exp
 * amounts. rewardIndex is the cursor shared by the first display and the click handler.
 */
package com.fenririx.play.interactive.reward

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import com.fenririx.play.UserManager
import com.fenririx.play.config.ConfigData
import com.fenririx.play.firebase.FirebaseReportHelper
import app.ads.DisplayUtils
import com.fenririx.play.ui.setupTextView
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.DialogRewardBinding
import z6.BaseDialog

class RewardDialog(
    mContext: Context,
    private val rewardItems: List<RewardItem>,
    private val gameId: String,
    private val showLoginReward: Boolean,
    private val loginCallback: () -> Unit
) : BaseDialog(mContext, R.style.c), View.OnClickListener {
    private lateinit var binding:DialogRewardBinding
    /**
     * Starts at -1 so the first nextReward call yields index 0.
     */
    private var rewardIndex: Int = -1
    /**
     * Always increments, even past the end. With two items, successive calls return items 0 and 1
     * and then null.
     */
    private fun nextReward(): RewardItem? {
        rewardIndex++
        return if (rewardIndex in rewardItems.indices) rewardItems[rewardIndex] else null
    }

    private fun setupViews() {
        binding.ivRewardDefault.tvConfirm.setOnClickListener(this)
        binding.ivRewardUnLogin.viewLogin.tvLogin.setOnClickListener(this)
        // With an empty list nothing is rendered and the dialog keeps its inflated defaults.
        nextReward()?.let { rewardItem ->
            updateView(rewardItem)
        }
        binding.ivRewardDefault.tvConfirm.setupTextView()
        binding.ivRewardUnLogin.viewLogin.tvLogin.setupTextView()
    }

    /**
     * Makes the dialog full width, wraps its height to the content and centers it.
     */
    private fun setupWindow() {
        window?.let {
            val layoutParams = it.attributes
            it.setBackgroundDrawableResource(R.color.b)
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.attributes = layoutParams
            it.setGravity(Gravity.CENTER)
        }
    }

    /**
     * 上报奖励数量
     */
    private fun reportRewards(source: String, gem: Int, exp: Int) {
        // Counts of zero or below are not reported. Since every render calls this method, an item
        // is reported each time it is shown.
        if (gem > 0) {
            FirebaseReportHelper.report(
                "globalgem_detail",
                linkedMapOf(
                    "game_id" to gameId,
                    "event_type" to "input",
                    "event_from" to source,
                    "value" to gem.toString()
                )
            )
        }
        if (exp > 0) {
            FirebaseReportHelper.report(
                "levelpoint_detail",
                linkedMapOf(
                    "game_id" to gameId,
                    "event_type" to "input",
                    "event_from" to source,
                    "value" to exp.toString()
                )
            )
        }
    }

    /**
     * 显示奖励数据
     */
    private fun renderReward(item: RewardItem, unLogin: Boolean) {
        // Removes the label added for a previous Labeled item so labels never stack across items.
        findViewById<TextView>(R.id.Y3)?.let {
            binding.root.removeView(it)
        }
        binding.tvRewardTitle.text = context.getString(item.title())
        binding.ivRewardIcon.setImageResource(item.iconRes())
        binding.ivRewardIcon.layoutParams.apply {
            if (this is ViewGroup.MarginLayoutParams) {
                // The margin array is read as four values, in setMargins order: left, top, right,
                // bottom.
                item.iconMargins().let { margin ->
                    setMargins(margin[0], margin[1], margin[2], margin[3])
                }
            }
        }
        binding.ivHolder.setImageResource(item.holderRes())
        binding.ivHolder.layoutParams.apply {
            if (this is ViewGroup.MarginLayoutParams) {
                item.holderMargins().let { margin ->
                    setMargins(margin[0], margin[1], margin[2], margin[3])
                }
            }
        }

        val gemCount = item.gemCount()
        val expCount = item.expCount()

        val rewardContentGem = if (unLogin)
            binding.ivRewardUnLogin.rewardUnLoginContentGem
        else binding.ivRewardDefault.rewardContentGem

        val tvRewardGemCount = if (unLogin)
            binding.ivRewardUnLogin.tvRewardUnLoginGemCount
        else binding.ivRewardDefault.tvRewardGemCount

        val rewardContentExp = if (unLogin)
            binding.ivRewardUnLogin.rewardUnLoginContentExp
        else binding.ivRewardDefault.rewardContentExp

        val tvRewardExpCount = if (unLogin)
            binding.ivRewardUnLogin.tvRewardUnLoginExpCount
        else binding.ivRewardDefault.tvRewardExpCount

        val ivNoReward = if (unLogin)
            null
        else binding.ivRewardDefault.ivNoReward

        binding.ivBg.setImageResource(if (!unLogin) R.drawable.s else R.drawable.t)
        binding.ivRewardDefault.root.isVisible = !unLogin
        binding.ivRewardUnLogin.root.isVisible = unLogin

        // The sign-in reward falls back to 0 when no local config is loaded. The plural form is
        // chosen by that same count.
        if (unLogin) {
            (ConfigData.localConfigData?.signInReward ?: 0).let { loginGift ->
                binding.ivRewardUnLogin.viewLogin.tvGem.text = "+$loginGift"
                binding.ivRewardUnLogin.viewLogin.tvGemContent.text =
                    context.resources.getQuantityString(R.plurals.i, loginGift, loginGift)
            }
        }
        if (gemCount > 0) {
            rewardContentGem.isVisible = true
            tvRewardGemCount.text = gemCount.toString()
        } else rewardContentGem.isVisible = false
        if (expCount > 0) {
            rewardContentExp.isVisible = true
            tvRewardExpCount.text = expCount.toString()
        } else rewardContentExp.isVisible = false
        // Only the default layout has a no-reward image; in the login layout this is null and the
        // call is skipped.
        ivNoReward?.isVisible = gemCount <= 0 && expCount <= 0
        // The label is constrained to ivHolder's top, start and end, which centers it horizontally
        // and places it 20dp below the holder's top.
        if (item is RewardItem.Labeled) {
            TextView(context).apply {
                id = R.id.Y3
                text = item.label().toString()
                setTextColor(Color.parseColor("#0084FF"))
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 48f)
                typeface = ResourcesCompat.getFont(context, R.font.a)
            }.let { label ->
                ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    topToTop = binding.ivHolder.id
                    startToStart = binding.ivHolder.id
                    endToEnd = binding.ivHolder.id
                    topMargin = DisplayUtils.dpToPx(20f, label.context)
                }.let {
                    binding.root.addView(label, it)
                }
            }
        }
        // Reporting happens on every render, in both layouts.
        reportRewards(item.source(), gemCount, expCount)
    }

    private fun updateView(item: RewardItem) {
        // indexOf returns the first equal element. An item equal to an earlier one is therefore
        // judged by that earlier position and is not treated as last.
        val isLast = rewardItems.indexOf(item) == rewardItems.lastIndex
        val isPortrait = context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        val hasReward = item.gemCount() > 0 || item.expCount() > 0
        // Lazy, so the login status is fetched only when isLast and isPortrait are both true,
        // because && evaluates left to right.
        val isUserLoggedIn by lazy { UserManager.getLoginStatus() == 1 }
        // The login layout appears only for the last item, in portrait, for a logged-out user,
        // when that item has gems or exp and showLoginReward is set.
        val unLogin = isLast
                && isPortrait
                && !isUserLoggedIn
                && hasReward
                && showLoginReward
        renderReward(
            item,
            unLogin = unLogin
        )
    }

    override fun onClick(v: View) {
        // For R.id.b6 the login callback runs before the dismiss. For R.id.r5 the dialog advances,
        // and it dismisses once nextReward returns null.
        when (v.id) {
            R.id.b6 -> {
                loginCallback.invoke()
                dismiss()
            }
            R.id.r5 -> nextReward().let { rewardItem ->
                if (rewardItem == null) dismiss() else updateView(rewardItem)
            }
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding must be assigned here, before setupViews and the render calls read it; otherwise
        // the lateinit access throws.
        binding = DialogRewardBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        setupWindow()
        setupViews()
    }
}
