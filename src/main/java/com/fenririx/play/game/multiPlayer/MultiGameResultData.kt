/*
 * Carries the result of a multiplayer game across Android parcels: an optional user profile plus
 * one entry per player. createFromParcel must read in the order writeToParcel writes: a presence
 * flag, the profile if present, then the list size followed by each entry.
 */
package com.fenririx.play.game.multiPlayer

import android.os.Parcel
import android.os.Parcelable
import com.fenririx.play.profile.UserInfo

data class MultiGameResultData(
    val userInfo: UserInfo?,
    val gameResult: List<UserGameResult>
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MultiGameResultData> {
            override fun createFromParcel(parcel: Parcel): MultiGameResultData {
                return MultiGameResultData(
                    if (parcel.readInt() == 0) null else UserInfo.CREATOR.createFromParcel(parcel),
                    ArrayList<UserGameResult>().apply { repeat(parcel.readInt()) { add(UserGameResult.CREATOR.createFromParcel(parcel)) } }
                )
            }

            override fun newArray(size: Int): Array<MultiGameResultData?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A leading 0 marks an absent profile and 1 a present one; the reader checks this flag
        // before parsing a UserInfo.
        if (userInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            userInfo.writeToParcel(dest, flags)
        }

        // The count goes before the entries so the reader knows how many to read back with repeat.
        dest.writeInt(gameResult.size)
        gameResult.forEach { it.writeToParcel(dest, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }
}
