/*
 * Per-scene counter kept by PushRecordsList, whose recordShow bumps perDay and sets lastShowTime
 * to current epoch milliseconds; it is parcelled as string, int, long in that order.
 */
package com.fenririx.play.local

import android.os.Parcel
import android.os.Parcelable

data class PushRecord(
    val scene: String,
    var perDay: Int,
    var lastShowTime: Long
) : Parcelable {

    override fun toString() = "last push show counts record in scene :$scene, in perDay :$perDay, in lastShowTime :$lastShowTime"

    constructor(parcel: Parcel) : this(
        scene = parcel.readString()!!,
        perDay = parcel.readInt(),
        lastShowTime = parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(scene)
        parcel.writeInt(perDay)
        parcel.writeLong(lastShowTime)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PushRecord> {
        override fun createFromParcel(parcel: Parcel) = PushRecord(parcel)
        override fun newArray(size: Int) = arrayOfNulls<PushRecord>(size)
    }
}
