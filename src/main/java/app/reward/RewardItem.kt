/*
 * Defines the fixed set of reward card kinds the reward dialog can show. Each subclass pins its
 * title, holder and icon drawables, margin arrays and analytics event name, while the caller
 * supplies the gem and exp counts. Margins are converted from dp to pixels with the application
 * context when each item is constructed. The dialog reads the four margin entries in setMargins
 * order (left, top, right, bottom) and passes eventName when logging amounts.
 */
package app.reward

import app.miui.AppContextHolder
import com.fenririx.play.helper.DeviceInfo
import com.xiaomi.glgm.R

/**
 * Margin arrays must hold at least four entries, since the dialog reads indexes 0 to 3 directly.
 * Negative values let views overlap their neighbours.
 */
internal sealed class RewardItem(
    val titleResId: Int,
    val holderResId: Int,
    val iconMargins: IntArray,
    val iconResId: Int,
    val holderMargins: IntArray,
    val eventName: String,
    val gemCount: Int,
    val expCount: Int,
) {

    /**
     * Shares drawables, margins and the not_win event name with NotWinRewardItem and differs only
     * in title, so the two can't be told apart in analytics.
     */
    class NotWinBonusItem(gemCount: Int, expCount: Int): RewardItem(
        titleResId = R.string.g1,
        holderResId = com.xiaomi.glgm.R.drawable.L0,
        iconMargins = intArrayOf(
            0,
            0,
            DeviceInfo.dpToPx(-5f, AppContextHolder.getAppContext()),
            DeviceInfo.dpToPx(200f, AppContextHolder.getAppContext())
        ),
        iconResId = com.xiaomi.glgm.R.drawable.H0,
        holderMargins = intArrayOf(
            0,
            0,
            0,
            DeviceInfo.dpToPx(-15f, AppContextHolder.getAppContext())
        ),
        eventName = "not_win",
        gemCount = gemCount,
        expCount = expCount
    )

    /**
     * amount is the only extra field among the subclasses, and the dialog draws it as a large
     * number over the holder image.
     */
    class RankTop10Item(gemCount: Int, expCount: Int, val amount: Int): RewardItem(
        titleResId = R.string.e1,
        holderResId = com.xiaomi.glgm.R.drawable.K0,
        iconMargins = intArrayOf(
            0,
            0,
            DeviceInfo.dpToPx(-15f, AppContextHolder.getAppContext()),
            DeviceInfo.dpToPx(170f, AppContextHolder.getAppContext())
        ),
        iconResId = com.xiaomi.glgm.R.drawable.I0,
        holderMargins = intArrayOf(
            0,
            0,
            0,
            DeviceInfo.dpToPx(-5f, AppContextHolder.getAppContext())
        ),
        eventName = "rank_top10",
        gemCount = gemCount,
        expCount = expCount
    )

    /**
     * Unlike RankTop10Item and RankRecordItem, its third iconMargins entry is 0 instead of -15dp.
     */
    class RankChampionItem(gemCount: Int, expCount: Int): RewardItem(
        titleResId = R.string.f1,
        holderResId = com.xiaomi.glgm.R.drawable.J0,
        iconMargins = intArrayOf(
            0,
            0,
            0,
            DeviceInfo.dpToPx(170f, AppContextHolder.getAppContext())
        ),
        iconResId = com.xiaomi.glgm.R.drawable.I0,
        holderMargins = intArrayOf(
            0,
            0,
            0,
            DeviceInfo.dpToPx(-5f, AppContextHolder.getAppContext())
        ),
        eventName = "rank_champion",
        gemCount = gemCount,
        expCount = expCount
    )

    /**
     * Uses the same margins and icon as RankTop10Item but a different title and holder, and gets
     * no overlaid number.
     */
    class RankRecordItem(gemCount: Int, expCount: Int): RewardItem(
        titleResId = R.string.d1,
        holderResId = com.xiaomi.glgm.R.drawable.G0,
        iconMargins = intArrayOf(
            0,
            0,
            DeviceInfo.dpToPx(-15f, AppContextHolder.getAppContext()),
            DeviceInfo.dpToPx(170f, AppContextHolder.getAppContext())
        ),
        iconResId = com.xiaomi.glgm.R.drawable.I0,
        holderMargins = intArrayOf(
            0,
            0,
            0,
            DeviceInfo.dpToPx(-5f, AppContextHolder.getAppContext())
        ),
        eventName = "rank_record",
        gemCount = gemCount,
        expCount = expCount
    )

    /**
     * Its last iconMargins entry is 190dp, between the rank items' 170dp and the not-win items'
     * 200dp.
     */
    class BattleWinnerItem(gemCount: Int, expCount: Int): RewardItem(
        titleResId = R.string.b1,
        holderResId = com.xiaomi.glgm.R.drawable.M0,
        iconMargins = intArrayOf(
            0,
            0,
            DeviceInfo.dpToPx(-5f, AppContextHolder.getAppContext()),
            DeviceInfo.dpToPx(190f, AppContextHolder.getAppContext())
        ),
        iconResId = com.xiaomi.glgm.R.drawable.I0,
        holderMargins = intArrayOf(
            0,
            0,
            0,
            DeviceInfo.dpToPx(-5f, AppContextHolder.getAppContext())
        ),
        eventName = "battle_game_winner",
        gemCount = gemCount,
        expCount = expCount
    )

    /**
     * Apart from the title resource, it is identical to NotWinBonusItem, including the not_win
     * event name.
     */
    class NotWinRewardItem(gemCount: Int, expCount: Int): RewardItem(
        titleResId = R.string.c1,
        holderResId = com.xiaomi.glgm.R.drawable.L0,
        iconMargins = intArrayOf(
            0,
            0,
            DeviceInfo.dpToPx(-5f, AppContextHolder.getAppContext()),
            DeviceInfo.dpToPx(200f, AppContextHolder.getAppContext())
        ),
        iconResId = com.xiaomi.glgm.R.drawable.H0,
        holderMargins = intArrayOf(
            0,
            0,
            0,
            DeviceInfo.dpToPx(-15f, AppContextHolder.getAppContext())
        ),
        eventName = "not_win",
        gemCount = gemCount,
        expCount = expCount
    )
}
