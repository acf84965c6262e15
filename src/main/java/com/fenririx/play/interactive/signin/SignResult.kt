/*
 * Carries the outcome of a sign-in as a Parcelable: the streak length, a coin total, a
 * today-signed flag and the coins granted for this sign-in.
 */
package com.fenririx.play.interactive.signin

import android.os.Parcel
import android.os.Parcelable

data class SignResult(
    val signInDays: Int,
    val coins: Long,
    val todaySigned: Int,
    val signCoins: Int,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(signInDays)
        parcel.writeLong(coins)
        parcel.writeInt(todaySigned)
        parcel.writeInt(signCoins)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SignResult> {
        override fun createFromParcel(parcel: Parcel): SignResult {
            // Reads the fields in the same order and width as they were written; coins is a Long,
            // so reading it as an Int would shift every later field.
            return SignResult(parcel.readInt(), parcel.readLong(), parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<SignResult?> {
            return arrayOfNulls(size)
        }
    }
}
