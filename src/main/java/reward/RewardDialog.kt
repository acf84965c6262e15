/*
 * Shows a sequence of reward cards in a centred dialog, one card per confirm click, and reports
 * each card to Firebase when it is shown. onCreate inflates the binding, sizes the window and
 * calls initView, which shows the first item. After that, onClick moves through rewardItems by way
 * of currentIndex and dismisses the dialog once the list runs out. showReward chooses between the
 * login-prompt layout and the default layout, and bindReward fills the chosen layout from the
 * item's resources, margins and counts. The login button runs loginCallback and then closes the
 * dialog.
 */
package reward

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
import com.fenririx.play.LaunchState
import com.fenririx.play.config.ConfigData
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.helper.applyPressEffect
import com.fenririx.play.ui.dialog.BaseDialog
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.DialogRewardBinding

/**
 * Items are shown in list order. allowUnLoginView lets only the last item use the login-prompt
 * layout, and that layout's button calls loginCallback.
 */
class RewardDialog(
        mContext: Context,
        private val rewardItems: List<RewardItem>,
        private val gameId: String,
        private val allowUnLoginView: Boolean,
        private val loginCallback: () -> Unit,
) : BaseDialog(mContext, R.style.b), View.OnClickListener {
  private lateinit var binding: DialogRewardBinding
  /**
   * Index of the item on screen. It starts at -1 so that the first nextReward call returns item 0.
   */
  private var currentIndex: Int = -1

  /**
   * The index moves before the read, so with two items the calls return item 0, then item 1, then
   * null. With an empty list the first call already returns null.
   */
  private fun nextReward(): RewardItem? {
    currentIndex++
    return rewardItems.getOrNull(currentIndex)
  }

  /**
   * Sends up to two events for one shown item, one for gems and one for experience. A count of
   * zero or below sends nothing. eventFrom is the item's tag.
   */
  private fun reportRewardEvents(eventFrom: String, gemValue: Int, expValue: Int) {
    if (gemValue > 0) {
      val map = mutableMapOf<String, String>()
      map["game_id"] = gameId
      map["event_type"] = "input"
      map["event_from"] = eventFrom
      map["value"] = gemValue.toString()
      FirebaseReportHelper.reportWithParams("globalgem_detail", map)
    }
    if (expValue > 0) {
      val map = mutableMapOf<String, String>()
      map["game_id"] = gameId
      map["event_type"] = "input"
      map["event_from"] = eventFrom
      map["value"] = expValue.toString()
      FirebaseReportHelper.reportWithParams("levelpoint_detail", map)
    }
  }

  private fun bindReward(item: RewardItem, unLogin: Boolean) {
    // Removes the points label that an earlier RankTop10Reward may have added, so moving to
    // another item does not leave the label behind or stack a second copy.
    findViewById<TextView>(R.id.O4)?.let {
      binding.root.removeView(it)
    }
    binding.tvRewardTitle.text = context.getString(item.titleResId)
    // Margins are read as left, top, right, bottom from indices 0 to 3, so each array needs four
    // entries. If the view's params are not margin params, the margins are skipped.
    binding.ivRewardIcon.setImageResource(item.iconResId)
    (binding.ivRewardIcon.layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(
        item.iconMargins[0],
        item.iconMargins[1],
        item.iconMargins[2],
        item.iconMargins[3]
    )
    binding.ivHolder.setImageResource(item.holderResId)
    (binding.ivHolder.layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(
        item.holderMargins[0],
        item.holderMargins[1],
        item.holderMargins[2],
        item.holderMargins[3]
    )
    val gem = item.gemCount
    val exp = item.expCount
    // Each handle below takes the same role from whichever of the two included layouts is in use,
    // so the count logic after it is written once for both. The login layout has no no-reward
    // image.
    val rewardUnLoginContentGem =
        if (unLogin) binding.ivRewardUnLogin.rewardUnLoginContentGem else binding.ivRewardDefault.rewardContentGem
    val gemCountView =
        if (unLogin) binding.ivRewardUnLogin.tvRewardUnLoginGemCount else binding.ivRewardDefault.tvRewardGemCount
    val rewardUnLoginContentExp =
        if (unLogin) binding.ivRewardUnLogin.rewardUnLoginContentExp else binding.ivRewardDefault.rewardContentExp
    val expCountView =
        if (unLogin) binding.ivRewardUnLogin.tvRewardUnLoginExpCount else binding.ivRewardDefault.tvRewardExpCount
    val ivNoReward =
        if (unLogin) null else binding.ivRewardDefault.ivNoReward
    binding.ivBg.setImageResource(
        if (unLogin) R.drawable.z else R.drawable.y
    )
    // Only one of the two layouts is visible at a time. The default layout holds the confirm
    // button, so a login-prompt card hides it.
    binding.ivRewardDefault.root.visibility = if (unLogin) View.GONE else View.VISIBLE
    binding.ivRewardUnLogin.root.visibility = if (unLogin) View.VISIBLE else View.GONE
    if (unLogin) {
      val cfg = ConfigData.localConfigData
      // Falls back to 0 when no local config is loaded. The same number picks the plural form and
      // fills it in.
      val signInReward = cfg?.signInReward ?: 0
      binding.ivRewardUnLogin.viewLogin.tvGem.text = "+$signInReward"
      binding.ivRewardUnLogin.viewLogin.tvGemContent.text =
          context.resources.getQuantityString(R.plurals.j, signInReward, signInReward)
    }
    // A row whose count is zero or negative is hidden instead of showing 0.
    if (gem > 0) {
      rewardUnLoginContentGem.visibility = View.VISIBLE
      gemCountView.text = item.gemCount.toString()
    } else {
      rewardUnLoginContentGem.visibility = View.GONE
    }
    if (exp > 0) {
      rewardUnLoginContentExp.visibility = View.VISIBLE
      expCountView.text = item.expCount.toString()
    } else {
      rewardUnLoginContentExp.visibility = View.GONE
    }

    // In the default layout only, the empty-reward image appears when neither count is positive,
    // for example gem 0 and exp -1.
    ivNoReward?.visibility =
        if (gem <= 0 && exp <= 0) View.VISIBLE else View.GONE

    // Top-10 items get an extra blue points label built in code. It is placed 20 dp below the top
    // of ivHolder and centred between ivHolder's start and end. The id R.id.O4 lets the next bind
    // find and remove it.
    if (item is RewardItem.RankTop10Reward) {
      TextView(
          context
      ).apply {
        id = R.id.O4
        text = "${item.points}"
        setTextColor(Color.parseColor("#0084FF"))
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 48f)
        typeface = ResourcesCompat.getFont(context, R.font.a)
      }
          .also {
            val params = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            params.topToTop = binding.ivHolder.id
            params.startToStart = binding.ivHolder.id
            params.endToEnd = binding.ivHolder.id
            params.topMargin = DeviceInfo.dpToPx(20f, it.context)
            binding.root.addView(it, params)
          }
    }

    // Runs on every bind, so each item is reported once, at the moment it is shown.
    reportRewardEvents(item.tag, gem, exp)
  }

  private fun showReward(item: RewardItem) {
    // An item counts as last only when its position is the list's final index. With items [A, B],
    // only B qualifies.
    val isLast = rewardItems.indexOf(item) == rewardItems.lastIndex
    val isPortrait = context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    val hasReward = !(item.gemCount <= 0 && item.expCount <= 0)
    // only evaluated when the preceding conditions hold
    val isLoggedIn by lazy {
      (LaunchState.index == 1)
    }
    // The login prompt needs all five conditions: last item, portrait orientation,
    // LaunchState.index not 1, a positive gem or exp count, and allowUnLoginView. For example, a
    // landscape screen always gets the default card.
    val showUnLoginView = isLast
        && isPortrait
        && !isLoggedIn
        && hasReward
        && allowUnLoginView
    bindReward(item, showUnLoginView)
  }

  private fun initView() {
    // Both buttons use this dialog as their listener, and onClick tells them apart by id.
    binding.ivRewardDefault.tvConfirm.setOnClickListener(this)
    binding.ivRewardUnLogin.viewLogin.tvLogin.setOnClickListener(this)
    // Shows the first item. With an empty list nothing is bound.
    nextReward()?.let {
      showReward(it)
    }
    binding.ivRewardDefault.tvConfirm.applyPressEffect()
    binding.ivRewardUnLogin.viewLogin.tvLogin.applyPressEffect()
  }

  private fun initWindow() {
    // Does nothing when the dialog has no window. Otherwise the dialog spans the full width, wraps
    // its height and is centred.
    window?.let { window ->
      val attributes = window.attributes
      window.setBackgroundDrawableResource(
          R.color.n
      )
      attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
      attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
      window.attributes = attributes
      window.setGravity(
          Gravity.CENTER
      )
    }
  }

  override fun onClick(v: View) {
    when (v.id) {
      R.id.n6 -> {
        // Shows the next item in place, reusing the same views. The dialog closes only after
        // nextReward returns null.
        nextReward()?.let {
          showReward(it)
        } ?: dismiss()
      }

      R.id.T6 -> {
        // The callback runs before dismiss, while the dialog is still showing.
        loginCallback.invoke()
        dismiss()
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // binding is lateinit, so it must be inflated here before initView or onClick uses it.
    // setContentView runs before both initWindow and initView.
    binding = DialogRewardBinding.inflate(
        LayoutInflater.from(context)
    )
    setContentView(binding.root)
    initWindow()
    initView()
  }
}
