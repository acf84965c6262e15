/*
 * Describes the reward for one day and parcels it as day, type, amount, icon and iconUrl in a
 * fixed order, which RewardCreator reads back the same way. SigninStatus writes and reads lists of
 * these inline, so a change here also changes its layout.
 */
package com.fenririx.play.interactive.signin

import android.os.Parcel
import android.os.Parcelable

/**
 * Signin reward information for each day
 */
data class SigninReward(
    val day: Int,
    val rewardType: String?,
    val amount: Int,
    val icon: String?,
    val iconUrl: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SigninReward> = RewardCreator()
    }

    override fun describeContents(): Int = 0

    /**
     * No presence flags are needed because Parcel.writeString and readString carry null strings
     * themselves.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(day)
        dest.writeString(rewardType)
        dest.writeInt(amount)
        dest.writeString(icon)
        dest.writeString(iconUrl)
    }

    class RewardCreator : Parcelable.Creator<SigninReward> {
        override fun createFromParcel(source: Parcel): SigninReward {
            return SigninReward(
                day = source.readInt(),
                rewardType = source.readString(),
                amount = source.readInt(),
                icon = source.readString(),
                iconUrl = source.readString()
            )
        }

        override fun newArray(size: Int): Array<SigninReward?> = arrayOfNulls(size)
    }
}
