/*
 * A Parcelable result holding a code, one task item and a coin count. The fields are written in
 * the order code, the item's own fields, then coins, and the creator reads them back in that same
 * order through TaskCenterListItem.CREATOR. The embedded item has no length prefix, so both sides
 * must match field for field.
 */
package com.fenririx.play.task

import android.os.Parcel
import android.os.Parcelable

data class TaskCenterCompleteData(
    val code: Int,
    val info: TaskCenterListItem,
    val currentCoins: Long
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<TaskCenterCompleteData> {
        override fun createFromParcel(parcel: Parcel): TaskCenterCompleteData {
            return TaskCenterCompleteData(
                parcel.readInt(),
                TaskCenterListItem.CREATOR.createFromParcel(parcel),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<TaskCenterCompleteData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(code)
        // The item is written inline with no null marker, so info must not be null and its reader
        // must consume exactly what it wrote.
        info.writeToParcel(dest, flags)
        dest.writeLong(currentCoins)
    }
}
