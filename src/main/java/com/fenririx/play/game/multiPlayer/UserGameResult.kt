/*
 * Parcelable per-player entry in a multiplayer result, holding display data, win state and coins
 * earned. writeToParcel and createFromParcel must keep the same field order: name, avatar, win,
 * isMySelf, coins, then avatar frame.
 */
package com.fenririx.play.game.multiPlayer

import android.os.Parcel
import android.os.Parcelable

/**
 * win is mutable because MultiGameResultRequest overwrites it when the server sends -1.
 * MultiResultPanel treats 1 as the winner, and isMySelf 1 marks the current user.
 */
data class UserGameResult(
    val nickName: String?,
    val avatar: String?,
    var win: Int,
    // 是否是我，0为false，1为true
    val isMySelf: Int,
    val coins: Int = 0,
    var avatarFrame: String? = "",
) : Parcelable {

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<UserGameResult> {
            override fun createFromParcel(parcel: Parcel): UserGameResult {
                return UserGameResult(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<UserGameResult?> {
                return arrayOfNulls(size)
            }
        }

    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(nickName)
        dest.writeString(avatar)
        dest.writeInt(win)
        dest.writeInt(isMySelf)
        dest.writeInt(coins)
        dest.writeString(avatarFrame)
    }

    override fun describeContents(): Int {
        return 0
    }

}
