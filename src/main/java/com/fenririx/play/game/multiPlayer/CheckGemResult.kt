/*
 * Carries a single yes/no result across a Parcel, writing it as one int: 1 for true, 0 for false.
 */
package com.fenririx.play.game.multiPlayer

import android.os.Parcel
import android.os.Parcelable

data class CheckGemResult(val enough: Boolean) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (enough) 1 else 0)
    }
    companion object CREATOR : Parcelable.Creator<CheckGemResult> {
        override fun createFromParcel(parcel: Parcel): CheckGemResult {
            // Any nonzero int reads back as true, so only 0 gives false.
            return CheckGemResult(parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<CheckGemResult?> {
            return arrayOfNulls(size)
        }
    }
}
