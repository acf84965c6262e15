/*
 * Carries one yes/no flag across Android components by writing it to a Parcel as an int and
 * reading it back.
 */
package com.fenririx.play.game.multiPlayer.socialService

import android.os.Parcel
import android.os.Parcelable

data class CheckGemResult(val enough: Boolean) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (enough) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<CheckGemResult> {
        /**
         * Any nonzero int reads back as true, which matches the 1 or 0 written in writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel) = CheckGemResult(parcel.readInt() != 0)
        override fun newArray(size: Int) = arrayOfNulls<CheckGemResult>(size)
    }
}
