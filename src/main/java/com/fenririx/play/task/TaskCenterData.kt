/*
 * A Parcelable wrapper for a mutable task list, written as a count followed by each item's fields.
 * Reading takes that count and then calls TaskCenterListItem.CREATOR that many times. For example,
 * two tasks are stored as the int 2 followed by two item records.
 */
package com.fenririx.play.task

import android.os.Parcel
import android.os.Parcelable

data class TaskCenterData(
    var tasks: MutableList<TaskCenterListItem>
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<TaskCenterData> {
        override fun createFromParcel(parcel: Parcel): TaskCenterData {
            val tasks = mutableListOf<TaskCenterListItem>()
            // A negative count makes repeat run zero times, which yields an empty list.
            val skuSize = parcel.readInt()
            repeat(skuSize) {
                tasks.add(TaskCenterListItem.CREATOR.createFromParcel(parcel))
            }
            return TaskCenterData(tasks)
        }

        override fun newArray(size: Int): Array<TaskCenterData?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The size goes first so the reader knows how many item records follow.
        dest.writeInt(tasks.size)
        tasks.forEach { item ->
            item.writeToParcel(dest, flags)
        }
    }
}
