/*
 * Shows a sequence of reward cards one at a time in a centered dialog, moving to the next card on
 * a confirm click and closing after the last one. onCreate inflates the binding, sizes the window,
 * then shows the first item, and onClick pulls later items through the shared currentIndex cursor.
 * For each item, bindReward fills either the default layout or the login-prompt layout, adds an
 * overlaid rank number for top-10 items, and logs the gem and exp amounts to Firebase. The login
 * layout is chosen only for the last item under the conditions in showItem, and its button runs
 * loginCallback before dismissing.
 */
package app.reward

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import com.fenririx.play.LaunchState
import com.fenririx.play.config.ConfigData
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.helper.applyPressEffect
import com.fenririx.play.ui.dialog.BaseDialog
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.DialogRewardBinding

internal class RewardDialog(
    mContext: Context,
    private val rewardItems: List<RewardItem>,
    private val gameId: String,
    private val allowLoginReward: Boolean,
    private val loginCallback: () -> Unit,
) : BaseDialog(mContext, com.xiaomi.glgm.R.style.c), View.OnClickListener {

    /**
     * Cursor into rewardItems. It starts at -1 so the first nextItem call lands on index 0.
     */
    private var currentIndex = -1
    private lateinit var binding: DialogRewardBinding

    /**
     * Moves the cursor forward and returns the item there, or null once it passes the end. The
     * cursor keeps growing on later calls, so every call after the end also returns null.
     */
    private fun nextItem(): RewardItem? {
        currentIndex += 1
        return rewardItems.getOrNull(currentIndex)
    }

    /**
     * Sends one event per positive amount: gem goes to globalgem_detail and exp to
     * levelpoint_detail, both tagged with gameId and the item's event name. For gem 5 and exp 0,
     * only one globalgem_detail event with value "5" is sent.
     */
    private fun reportRewardEvent(from: String, gem: Int, exp: Int) {
        if (gem > 0) {
            buildMap {
                put("game_id", gameId)
                put("event_type", "input")
                put("event_from", from)
                put("value", gem.toString())
            }.also {
                FirebaseReportHelper.reportWithParams("globalgem_detail", it)
            }
        }

        if (exp > 0) {
            buildMap {
                put("game_id", gameId)
                put("event_type", "input")
                put("event_from", from)
                put("value", exp.toString())
            }.also {
                FirebaseReportHelper.reportWithParams("levelpoint_detail", it)
            }
        }
    }

    private fun bindReward(item: RewardItem, needUserInfo: Boolean) {
        // Removes a rank number added by an earlier bind, so showing several items in turn doesn't
        // stack overlaid TextViews.
        val tvAmount = findViewById<TextView?>(com.xiaomi.glgm.R.id.t4)
        if (tvAmount != null) {
            binding.root.removeView(tvAmount)
        }

        binding.tvRewardTitle.text = context.getString(item.titleResId)
        binding.ivRewardIcon.setImageResource(item.iconResId)
        (binding.ivRewardIcon.layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(
            item.holderMargins[0],
            item.holderMargins[1],
            item.holderMargins[2],
            item.holderMargins[3]
        )

        binding.ivHolder.setImageResource(item.holderResId)
        (binding.ivHolder.layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(
            item.iconMargins[0],
            item.iconMargins[1],
            item.iconMargins[2],
            item.iconMargins[3]
        )

        val gem = item.gemCount
        val exp = item.expCount

        // Each target view comes from the login-prompt layout when needUserInfo is true, otherwise
        // from the default layout. The login layout has no empty-state view, hence null.
        val gemContainer =
            if (needUserInfo) binding.ivRewardUnLogin.rewardUnLoginContentGem else binding.ivRewardDefault.rewardContentGem
        val tvGemCount =
            if (needUserInfo) binding.ivRewardUnLogin.tvRewardUnLoginGemCount else binding.ivRewardDefault.tvRewardGemCount
        val expContainer =
            if (needUserInfo) binding.ivRewardUnLogin.rewardUnLoginContentExp else binding.ivRewardDefault.rewardContentExp
        val tvExpCount =
            if (needUserInfo) binding.ivRewardUnLogin.tvRewardUnLoginExpCount else binding.ivRewardDefault.tvRewardExpCount
        val emptyView =
            if (needUserInfo) null else binding.ivRewardDefault.ivNoReward

        binding.ivBg.setImageResource(
            if (needUserInfo) com.xiaomi.glgm.R.drawable.w else com.xiaomi.glgm.R.drawable.v
        )

        // Exactly one of the two layouts is visible at a time.
        binding.ivRewardDefault.root.isVisible = !needUserInfo
        binding.ivRewardUnLogin.root.isVisible = needUserInfo


        if (needUserInfo) {
            // A missing local config shows +0, and 0 is passed as the quantity, so the plural form
            // for zero is picked.
            val gemCount = ConfigData.localConfigData?.signInReward ?: 0
            binding.ivRewardUnLogin.viewLogin.tvGem.text = "+$gemCount"
            binding.ivRewardUnLogin.viewLogin.tvGemContent.text =
                context.resources.getQuantityString(R.plurals.l, gemCount, gemCount)
        }

        // A container is shown only for an amount of at least 1, so zero or negative counts hide
        // it.
        if (gem >= 1) {
            gemContainer.isVisible = true
            tvGemCount.text = item.gemCount.toString()
        } else {
            gemContainer.isVisible = false
        }

        if (exp >= 1) {
            expContainer.isVisible = true
            tvExpCount.text = item.expCount.toString()
        } else {
            expContainer.isVisible = false
        }

        // The empty-state view appears only when both amounts are below 1. In the login layout it
        // is null, so the ?. call skips it.
        emptyView?.isVisible = !(gem >= 1 || exp >= 1)

        // The rank number is drawn on top of the holder image
        if (item is RewardItem.RankTop10Item) {
            // The number is anchored to the top and both sides of ivHolder with a 20dp top margin,
            // which centers it horizontally over the holder image. The id t4 lets the next bind
            // find and remove it.
            val amountTv = TextView(context).apply {
                id = com.xiaomi.glgm.R.id.t4
                text = item.amount.toString()
                setTextColor(Color.parseColor("#0084FF"))
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 48f)
                typeface = ResourcesCompat.getFont(context, R.font.a)
            }
            val params = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topToTop = binding.ivHolder.id
                startToStart = binding.ivHolder.id
                endToEnd = binding.ivHolder.id
                topMargin = DeviceInfo.dpToPx(20f, amountTv.context)
            }
            binding.root.addView(amountTv, params)
        }

        // Reporting runs on every bind, so each displayed item logs its own amounts once per
        // display.
        reportRewardEvent(item.eventName, gem, exp)
    }

    private fun showItem(item: RewardItem) {
        // indexOf matches the first equal entry, so an instance listed twice is judged by its
        // first position.
        val isLastItem = rewardItems.indexOf(item) == rewardItems.lastIndex
        val isPortrait = context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        val hasReward = item.gemCount > 0 || item.expCount > 0
        // Lazy so launchCount is read only when every earlier condition in the chain below holds.
        val isFirstLaunch = lazy { LaunchState.instance.launchCount == 1 }
        // Example: with two items, showing the second in portrait on the third launch with gem 10
        // and allowLoginReward true gives the login layout. The same item on the first launch or
        // in landscape gets the default layout.
        val hasToShowUserInfo = isLastItem
                && isPortrait
                && !isFirstLaunch.value
                && hasReward
                && allowLoginReward
        bindReward(item, hasToShowUserInfo)
    }

    private fun initView() {
        // Listeners are set before the first item is shown, and onClick tells the two buttons
        // apart by view id.
        binding.ivRewardDefault.tvConfirm.setOnClickListener(this)
        binding.ivRewardUnLogin.viewLogin.tvLogin.setOnClickListener(this)

        // An empty rewardItems list binds nothing here, leaving the layout's views unfilled.
        nextItem()?.apply {
            showItem(this)
        }

        binding.ivRewardDefault.tvConfirm.applyPressEffect()
        binding.ivRewardUnLogin.viewLogin.tvLogin.applyPressEffect()
    }

    private fun initWindow() {
        window?.let { window ->
            val lp = window.attributes
            window.setBackgroundDrawableResource(com.xiaomi.glgm.R.color.b)
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
            window.setGravity(Gravity.CENTER)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Shows the next item, or dismisses once nextItem returns null after the last one.
            com.xiaomi.glgm.R.id.O5 -> {
                val item = nextItem()
                if (item != null) {
                    showItem(item)
                } else {
                    dismiss()
                }
            }

            // Runs loginCallback before dismissing, so the callback starts while the dialog is
            // still showing.
            com.xiaomi.glgm.R.id.y6 -> {
                loginCallback.invoke()
                dismiss()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding is lateinit, so it must be assigned here before initView reads any of its views.
        binding = DialogRewardBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)

        initWindow()
        initView()
    }
}
