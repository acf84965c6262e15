/*
 * Carries one sign-in slot, its day and coin reward, as a Parcelable so it can be passed in
 * Android bundles and intents.
 */
package com.fenririx.play.interactive.signin

import android.os.Parcel
import android.os.Parcelable

data class SignInfo(
    val day: Int,
    val coins: Int,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(day)
        parcel.writeInt(coins)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SignInfo> {
        override fun createFromParcel(parcel: Parcel): SignInfo {
            // Reads day then coins, matching the write order; swapping them would silently
            // exchange the two values.
            return SignInfo(parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<SignInfo?> {
            return arrayOfNulls(size)
        }
    }
}
