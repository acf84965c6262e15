/*
 * Holds one task row for the task center: the server-supplied task fields, progress and reward
 * data, plus mutable display state set later. Parcelling covers only the thirteen constructor
 * properties, which are written and read back in one fixed order. The display fields are never
 * parcelled, so an unparcelled copy starts with their defaults.
 */
package com.fenririx.play.task

import android.os.Parcel
import android.os.Parcelable

data class TaskCenterListItem(
    val taskId: String,
    val taskName: String,
    val taskDesc: String,
    val taskTypeCode: Int,
    val rewardType: String,
    val rewardAmount: Int,
    val dailyLimit: Int,
    val currentProgress: Int,
    val targetProgress: Int,
    val completedTimes: Int,
    val canComplete: Boolean,
    val startTime: Long,
    val endTime: Long,
) : TaskCenterBaseItem() {

    /**
     * None of these vars are written by writeToParcel, so a copy built by CREATOR gets these
     * initial values back instead of the sender's.
     */
    var itemTaskName: String = ""
    var itemTaskDesc: String = ""
    var itemTaskBtnStr: String = ""
    var itemTaskStatus: TaskStatus = TaskStatus.TO_COMPLETE
    var itemTaskScheme: String? = null
    var hasReport = false
    var shouldAliveAfterSchemeClick: Boolean = false

    /**
     * With 3 of 3 or 4 of 3 this is true and with 2 of 3 it is false, so overshooting the target
     * still counts as reached.
     */
    val isTargetReached get() = currentProgress >= targetProgress

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TaskCenterListItem> {
            override fun createFromParcel(source: Parcel): TaskCenterListItem {
                // Arguments are read in exactly the order writeToParcel writes them; any change to
                // one side must be mirrored on the other. A null string here throws from the
                // non-null assertion.
                return TaskCenterListItem(
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readInt(),
                    source.readString()!!,
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt() != 0,
                    source.readLong(),
                    source.readLong()
                )
            }

            override fun newArray(size: Int): Array<TaskCenterListItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(taskId)
        dest.writeString(taskName)
        dest.writeString(taskDesc)
        dest.writeInt(taskTypeCode)
        dest.writeString(rewardType)
        dest.writeInt(rewardAmount)
        dest.writeInt(dailyLimit)
        dest.writeInt(currentProgress)
        dest.writeInt(targetProgress)
        dest.writeInt(completedTimes)
        // The Boolean travels as an Int; on reading, any non-zero value becomes true.
        dest.writeInt(if (canComplete) 1 else 0)
        dest.writeLong(startTime)
        dest.writeLong(endTime)
    }
}
