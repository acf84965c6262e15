/*
 * Carries the outcome of a reward claim for one task, with an optional updated task. Parcelling
 * writes the scalar fields first, then a presence marker, then the nested task inline.
 */
package com.fenririx.play.task

import android.os.Parcel
import android.os.Parcelable

data class TaskRewardResult(
    val taskId: String,
    val isSuccess: Boolean,
    val errorToastStr: String?,
    val rewardAmount: Int,
    val responseTask: TaskCenterListItem?
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TaskRewardResult> {
            override fun createFromParcel(source: Parcel): TaskRewardResult {
                // The reads follow the same order as writeToParcel: id, success flag, error text,
                // amount, marker.
                val id = source.readString()!!
                val status = source.readInt() != 0
                val err = source.readString()
                val amount = source.readInt()
                // A non-zero marker means a responseTask follows
                val hasResp = source.readInt() != 0
                // The nested task is decoded from the same parcel at the current position, so its
                // thirteen fields must directly follow the marker.
                val resp = if (hasResp) TaskCenterListItem.CREATOR.createFromParcel(source) else null
                return TaskRewardResult(id, status, err, amount, resp)
            }

            override fun newArray(size: Int): Array<TaskRewardResult?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(taskId)
        dest.writeInt(if (isSuccess) 1 else 0)
        dest.writeString(errorToastStr)
        dest.writeInt(rewardAmount)
        // Writing the marker before the nested fields lets the reader know whether the task fields
        // follow, since a null cannot be parcelled as a task.
        if (responseTask != null) {
            dest.writeInt(1)
            responseTask.writeToParcel(dest, flags)
        } else {
            dest.writeInt(0)
        }
    }
}
