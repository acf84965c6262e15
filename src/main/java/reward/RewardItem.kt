/*
 * Defines the fixed set of reward kinds the reward dialog can show. Each kind pairs a title
 * string, holder and icon drawables, their margins and an analytics tag with the gem and
 * experience counts passed in. Margins are converted from dp when an item is constructed, using
 * AppContextHolder.context, so that context must be set before any item is created. The dialog
 * reads every property when binding and sends tag as the event source. RankTop10Reward also
 * carries points, which the dialog shows as an extra label.
 */
package reward

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.miui.AppContextHolder
import com.fenririx.play.helper.DeviceInfo
import com.xiaomi.glgm.R

/**
 * Each margin array must hold four values, because the dialog reads indices 0 to 3. Negative
 * values are applied unchanged as negative margins.
 */
sealed class RewardItem(
        @StringRes
        val titleResId: Int,
        @DrawableRes
        val holderResId: Int,
        // left, top, right, bottom
        val holderMargins: IntArray,
        @DrawableRes
        val iconResId: Int,
        // left, top, right, bottom
        val iconMargins: IntArray,
        val tag: String,
        val gemCount: Int,
        val expCount: Int,
) {
  /**
   * Shares its holder, icon, margins and tag with NotWinAltReward and differs only in its title
   * string.
   */
  class NotWinReward(gemCount: Int, expCount: Int) : RewardItem(
      R.string.H1,
      R.drawable.R0,
      intArrayOf(
          0,
          0,
          DeviceInfo.dpToPx(-5f, AppContextHolder.context),
          DeviceInfo.dpToPx(200f, AppContextHolder.context),
      ),
      R.drawable.N0,
      intArrayOf(
          0,
          0,
          0,
          DeviceInfo.dpToPx(-15f, AppContextHolder.context)
      ),
      "not_win",
      gemCount,
      expCount,
  )

  /**
   * Uses the same icon and icon margins as the three rank kinds. Only its title, holder drawable,
   * holder margins and tag set it apart.
   */
  class BattleGameWinnerReward(gemCount: Int, expCount: Int) : RewardItem(
      R.string.G1,
      R.drawable.S0,
      intArrayOf(
          0,
          0,
          DeviceInfo.dpToPx(-5f, AppContextHolder.context),
          DeviceInfo.dpToPx(190f, AppContextHolder.context),
      ),
      R.drawable.O0,
      intArrayOf(
          0,
          0,
          0,
          DeviceInfo.dpToPx(-5f, AppContextHolder.context)
      ),
      "battle_game_winner",
      gemCount,
      expCount,
  )

  class RankRecordReward(gemCount: Int, expCount: Int) : RewardItem(
      R.string.I1,
      R.drawable.M0,
      intArrayOf(
          0,
          0,
          DeviceInfo.dpToPx(-15f, AppContextHolder.context),
          DeviceInfo.dpToPx(170f, AppContextHolder.context),
      ),
      R.drawable.O0,
      intArrayOf(
          0,
          0,
          0,
          DeviceInfo.dpToPx(-5f, AppContextHolder.context)
      ),
      "rank_record",
      gemCount,
      expCount,
  )

  /**
   * Unlike the other kinds, its holder has a right margin of zero.
   */
  class RankChampionReward(gemCount: Int, expCount: Int) : RewardItem(
      R.string.K1,
      R.drawable.P0,
      intArrayOf(
          0,
          0,
          0,
          DeviceInfo.dpToPx(170f, AppContextHolder.context),
      ),
      R.drawable.O0,
      intArrayOf(
          0,
          0,
          0,
          DeviceInfo.dpToPx(-5f, AppContextHolder.context)
      ),
      "rank_champion",
      gemCount,
      expCount,
  )

  /**
   * Its tag is also not_win, so its events carry the same source as NotWinReward.
   */
  class NotWinAltReward(gemCount: Int, expCount: Int) : RewardItem(
      R.string.L1,
      R.drawable.R0,
      intArrayOf(
          0,
          0,
          DeviceInfo.dpToPx(-5f, AppContextHolder.context),
          DeviceInfo.dpToPx(200f, AppContextHolder.context),
      ),
      R.drawable.N0,
      intArrayOf(
          0,
          0,
          0,
          DeviceInfo.dpToPx(-15f, AppContextHolder.context)
      ),
      "not_win",
      gemCount,
      expCount,
  )

  /**
   * points is extra to the shared properties, and the dialog shows it as a large label over the
   * holder.
   */
  class RankTop10Reward(gemCount: Int, expCount: Int, val points: Int) : RewardItem(
      R.string.J1,
      R.drawable.Q0,
      intArrayOf(
          0,
          0,
          DeviceInfo.dpToPx(-15f, AppContextHolder.context),
          DeviceInfo.dpToPx(170f, AppContextHolder.context),
      ),
      R.drawable.O0,
      intArrayOf(
          0,
          0,
          0,
          DeviceInfo.dpToPx(-5f, AppContextHolder.context)
      ),
      "rank_top10",
      gemCount,
      expCount,
  )
}
