/*
 * Persists GameReportInfo objects in the gamePlayRecord Room table by converting them to JSON with
 * Gson and back. Every method goes through the DAO of the GamePlayRecordDB singleton. Each method
 * catches exceptions and only logs them, so callers never see a failure. Updates and deletes first
 * look the row up by docid and do nothing when it is absent. A null docid is written and looked up
 * as the empty string, so all such reports are kept under that same key.
 */
package com.fenririx.play.game.tracker

import com.google.gson.Gson
import com.fenririx.Logger

object GamePlayRecordStore {
    suspend fun insertGameRecord(recordInfo: GameReportInfo) {
        try {
            val record = GamePlayRecord(
                docid = recordInfo.docid ?: "",
                recordInfo = Gson().toJson(recordInfo),
                updateTime = System.currentTimeMillis(),
            )
            GamePlayRecordDB.getInstance().gamePlayRecordDao().insert(record)
        } catch (e: Exception) {
            Logger.log("GameLoadTracker", "insertGameRecord fail, e: ${e.message}")
        }
    }

    suspend fun updateGameRecord(recordInfo: GameReportInfo) {
        try {
            val recordDB = GamePlayRecordDB.getInstance().gamePlayRecordDao().getById(recordInfo.docid ?: "")
            recordDB?.apply {
                this.recordInfo = Gson().toJson(recordInfo)
                this.updateTime = System.currentTimeMillis()
                GamePlayRecordDB.getInstance().gamePlayRecordDao().update(this)
            }
        } catch (e: Exception) {
            Logger.log("GameLoadTracker", "updateGameRecord fail, e: ${e.message}")
        }
    }

    suspend fun deleteAllRecords() {
        try {
            GamePlayRecordDB.getInstance().gamePlayRecordDao().deleteAll()
        } catch (e: Exception) {
            Logger.log("GameLoadTracker", "deleteAllRecords fail, e: ${e.message}")
        }
    }

    suspend fun deleteGameRecord(recordInfo: GameReportInfo) {
        try {
            val recordDB = GamePlayRecordDB.getInstance().gamePlayRecordDao().getById(recordInfo.docid ?: "")
            recordDB?.apply {
                GamePlayRecordDB.getInstance().gamePlayRecordDao().delete(this)
            }
        } catch (e: Exception) {
            Logger.log("GameLoadTracker", "deleteGameRecord fail, e: ${e.message}")
        }
    }

    suspend fun getAllGameRecords(): List<GameReportInfo>? {
        var recordList : List<GamePlayRecord>? = null
        try {
            recordList = GamePlayRecordDB.getInstance().gamePlayRecordDao().getAll()
        } catch (e: Exception) {
            Logger.log("GameLoadTracker", "getAllGameRecords fail, e: ${e.message}")
        }

        // Returns null rather than an empty list, both when the table is empty and when the query
        // threw.
        if (recordList.isNullOrEmpty()) {
            return null
        }

        // 通过JsonString转化为GameReportInfo列表对象
        val objList = mutableListOf<GameReportInfo>()
        recordList.forEach { record ->
            var obj: GameReportInfo? = null
            // Rows whose JSON fails to parse, or parses to null, are skipped, so the result can be
            // shorter than the table.
            try {
                obj = Gson().fromJson(record.recordInfo, GameReportInfo::class.java)
            } catch (e: Exception) {
            }
            obj?.let {
                objList.add(it)
            }
        }
        return objList
    }
}
