/*
 * Room entity for one download record, mapping a unique taskKey, its primary key, to a numeric
 * taskId.
 */
package com.fenririx.play.download.data.db

import androidx.annotation.NonNull
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "db_local_download")
class LocalDownloadInfo {

    @PrimaryKey
    @NonNull
    val taskKey: String

    val taskId: Long

    constructor(taskKey: String, taskId: Long) {
        this.taskKey = taskKey
        this.taskId = taskId
    }

    override fun toString(): String {
        return "LocalDownloadInfo{taskKey=$taskKey, taskId='$taskId'}"
    }
}
