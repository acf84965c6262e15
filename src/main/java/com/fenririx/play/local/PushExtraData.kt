/*
 * Parcelable wrapper around one nullable package name; writeToParcel and the Parcel constructor
 * each handle only that string, so a null written comes back as null.
 */
package com.fenririx.play.local

import android.os.Parcel
import android.os.Parcelable

data class PushExtraData(val packageName: String?) : Parcelable {

    override fun toString() = "packageName :$packageName"

    constructor(parcel: Parcel) : this(
        packageName = parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(packageName)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PushExtraData> {
        override fun createFromParcel(parcel: Parcel) = PushExtraData(parcel)
        override fun newArray(size: Int) = arrayOfNulls<PushExtraData>(size)
    }
}
