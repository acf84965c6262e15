/*
 * Carries a required ref string, an optional refs string and two optional mutable tags across
 * Android Parcel boundaries. The Parcel constructor and writeToParcel must keep the same
 * four-field order.
 */
package com.xiaomi.glgm.base.http.beans

import android.os.Parcel
import android.os.Parcelable

class RefBase(var ref: String, var refs: String?) : Parcelable {
    var clickEventWhichBlock: String? = null
    var posChain: String? = null

    /**
     * Reads fields in writeToParcel's order; the !! throws if the first string read back is null.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!,
        parcel.readString()) {
        clickEventWhichBlock = parcel.readString()
        posChain = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ref)
        parcel.writeString(refs)
        parcel.writeString(clickEventWhichBlock)
        parcel.writeString(posChain)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must be named CREATOR so the Android framework can find it when rebuilding RefBase from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<RefBase> {
        override fun createFromParcel(parcel: Parcel): RefBase {
            return RefBase(parcel)
        }

        override fun newArray(size: Int): Array<RefBase?> {
            return arrayOfNulls(size)
        }
    }
}
