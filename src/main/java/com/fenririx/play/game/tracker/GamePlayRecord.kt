/*
 * Room table row keyed by docid that stores one game report as text, plus the epoch-millisecond
 * time it was last written.
 */
package com.fenririx.play.game.tracker

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "gamePlayRecord",
)
data class GamePlayRecord (
    @PrimaryKey
    val docid: String,
    // GameReportInfo serialized as JSON
    @ColumnInfo(name = "info")
    var recordInfo: String,
    @ColumnInfo(name = "update_time")
    var updateTime: Long,
)
