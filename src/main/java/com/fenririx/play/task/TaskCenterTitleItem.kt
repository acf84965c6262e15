/*
 * Wraps an optional section title as a list entry, built through the base constructor with 1
 * rather than the default. It parcels just the title string.
 */
package com.fenririx.play.task

import android.os.Parcel
import android.os.Parcelable

data class TaskCenterTitleItem(
    val title: String?
) : TaskCenterBaseItem(1) {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TaskCenterTitleItem> {
            override fun createFromParcel(source: Parcel): TaskCenterTitleItem {
                // The title is nullable, so it is read without an assertion and a null round-trips
                // as null.
                return TaskCenterTitleItem(
                    source.readString()
                )
            }

            override fun newArray(size: Int): Array<TaskCenterTitleItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
    }
}
