/*
 * Carries an on/off flag and an optional list of allowed strings, and packs them into an Android
 * Parcel and rebuilds them from one, reading the fields in the same order they were written.
 */
package com.fenririx.play.game.tracker

import android.os.Parcel
import android.os.Parcelable

data class AnomalyHostConfig (
    val isEnable: Boolean,
    val whiteList: List<String>?
) : Parcelable {

    override fun toString(): String {
        return "enable = $isEnable, whiteList = $whiteList"
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (isEnable) 1 else 0)
        out.writeStringList(whiteList)
    }

    companion object CREATOR : Parcelable.Creator<AnomalyHostConfig> {
        /**
         * Reads the flag first and then the list, matching writeToParcel; any nonzero Int counts
         * as enabled, and a null list comes back as null.
         */
        override fun createFromParcel(parcel: Parcel) =
            AnomalyHostConfig(parcel.readInt() != 0, parcel.createStringArrayList())

        override fun newArray(size: Int): Array<AnomalyHostConfig?> {
            return arrayOfNulls(size)
        }
    }

}
