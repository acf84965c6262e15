package com.fenririx.play.task.action.tracker

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.fenririx.play.task.action.TaskActionType

@Entity(tableName = "table_task_action")
data class TaskActionInfo(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") val recordId: Long = 0,
    val actionType: TaskActionType,
    @ColumnInfo(name = "timestamp") val timestamp: Long = 0
) {
    /**
     * Leaves out recordId, so two rows with the same type and time print alike.
     */
    override fun toString(): String {
        return "TaskActionInfo{actionType=$actionType, timestamp=$timestamp}"
    }
}
