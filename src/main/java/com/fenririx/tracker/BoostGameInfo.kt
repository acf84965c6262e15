package com.fenririx.tracker

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** One file of the boost map: under a game's host (gameId), the request path (url) served from file. */
@Entity(tableName = "table_boost_map")
class BoostGameInfo(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") val rowId: Long,
    val gameId: String?,
    val url: String,
    val file: String,
    val mimeType: String,
    val charset: String,
)
