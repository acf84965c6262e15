/*
 * Bundles a user, a consume-play flag and a list of GameResult, and turns the results into
 * RewardItem popups. It parcels itself with an int presence flag before each nullable field,
 * followed by the value: the UserInfo layout, a boolean as an int, or a size followed by each
 * GameResult. The writer and InteractResultDataCreator share this layout, so they must change
 * together.
 */
package com.fenririx.play.interactive.result

import android.os.Parcel
import android.os.Parcelable
import com.fenririx.play.profile.UserInfo
import reward.RewardItem

data class InteractResultData(
    val userInfo: UserInfo?,
    val consumePlayGame: Boolean?,
    val gameResult: List<GameResult>?
) : Parcelable {

    /**
     * Declared outside the constructor, so it is left out of equals, hashCode, copy and the
     * parcel, and it goes back to its default after a round trip.
     */
    var eventType = ""

    // Maps each result's dialog style to its reward item; unknown styles are skipped.
    fun toPopupList(): List<RewardItem>? {
        // A null or empty list gives null, not an empty list; for example, styles 1, 7 and 4 give
        // a winner reward and a top-10 reward, and only the top-10 reward carries the ranking.
        return gameResult?.takeIf { it.isNotEmpty() }?.mapNotNull {
            val data = when (it.dialogStyle) {
                1 -> RewardItem.BattleGameWinnerReward(it.winCoins, it.winScore)
                2 -> RewardItem.NotWinReward(it.winCoins, it.winScore)
                3 -> RewardItem.RankRecordReward(it.winCoins, it.winScore)
                4 -> RewardItem.RankTop10Reward(it.winCoins, it.winScore, it.ranking)
                5 -> RewardItem.RankChampionReward(it.winCoins, it.winScore)
                6 -> RewardItem.NotWinAltReward(it.winCoins, it.winScore)
                else -> null
            }
            return@mapNotNull data
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        userInfo?.let {
            dest.writeInt(1)
            // UserInfo writes its own layout, so the reader must use UserInfo.CREATOR at the same
            // position.
            userInfo.writeToParcel(dest, flags)
        } ?: kotlin.run { dest.writeInt(0) }

        consumePlayGame?.let {
            dest.writeInt(1)
            // Null, false and true are written as 0, as 1 then 0, and as 1 then 1.
            dest.writeInt(if (it) 1 else 0)
        } ?: kotlin.run { dest.writeInt(0) }

        gameResult?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            it.forEach { result ->
                result.writeToParcel(dest, flags)
            }
        } ?: kotlin.run { dest.writeInt(0) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InteractResultData> = InteractResultDataCreator()
    }

    class InteractResultDataCreator : Parcelable.Creator<InteractResultData> {
        override fun createFromParcel(parcel: Parcel): InteractResultData {
            // A zero flag means the field was null, and nothing more is read for it.
            val userInfo = parcel.readInt().takeIf { it != 0 }?.run {
                UserInfo.CREATOR.createFromParcel(parcel)
            }
            val consumePlayGame = parcel.readInt().takeIf { it != 0 }?.run {
                parcel.readInt() != 0
            }
            val gameResult = parcel.readInt().takeIf { it != 0 }?.run {
                // The count written before the items sets both the initial capacity and how many
                // GameResult records are read.
                val size = parcel.readInt()
                ArrayList<GameResult>(size).apply {
                    for (i in 0 until size) {
                        add(GameResult.CREATOR.createFromParcel(parcel))
                    }
                }
            }
            return InteractResultData(userInfo, consumePlayGame, gameResult)
        }

        override fun newArray(size: Int): Array<InteractResultData?> {
            return arrayOfNulls(size)
        }
    }
}
