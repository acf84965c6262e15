/*
 * Holds one game outcome: dialog style, ranking, coins and score. These are flattened as four Ints
 * in that fixed order, and GameResultCreator reads them back in the same order. InteractResultData
 * writes and reads these records inline inside its own parcel.
 */
package com.fenririx.play.interactive.result

import android.os.Parcel
import android.os.Parcelable

data class GameResult(
    val dialogStyle: Int,
    val ranking: Int,
    val winCoins: Int,
    val winScore: Int
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(dialogStyle)
        dest.writeInt(ranking)
        dest.writeInt(winCoins)
        dest.writeInt(winScore)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GameResult> = GameResultCreator()
    }

    class GameResultCreator : Parcelable.Creator<GameResult> {
        override fun createFromParcel(parcel: Parcel): GameResult {
            // All four fields are Ints, so swapping two reads would mix up fields without any
            // error.
            val dialogStyle = parcel.readInt()
            val ranking = parcel.readInt()
            val winCoins = parcel.readInt()
            val witScore = parcel.readInt()
            return GameResult(dialogStyle, ranking, winCoins, witScore)
        }

        override fun newArray(size: Int): Array<GameResult?> {
            return arrayOfNulls(size)
        }
    }
}
