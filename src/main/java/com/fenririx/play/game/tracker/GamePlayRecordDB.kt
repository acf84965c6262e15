/*
 * Declares the Room database holding GamePlayRecord rows, with one shared instance and the DAO
 * accessor.
 */
package com.fenririx.play.game.tracker

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.miui.AppContextHolder
import kotlin.LazyThreadSafetyMode

@Database(entities = [GamePlayRecord::class], version = 1, exportSchema = false)
abstract class GamePlayRecordDB : RoomDatabase() {
    companion object {
        /**
         * Built on the first getInstance call under a lock, so every caller shares one database on
         * the file game_record_db.
         */
        private val INSTANCE: GamePlayRecordDB by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            Room.databaseBuilder(
                AppContextHolder.get(),
                GamePlayRecordDB::class.java,
                "game_record_db"
            ).build()
        }

        fun getInstance(): GamePlayRecordDB {
            return INSTANCE
        }
    }

    abstract fun gamePlayRecordDao(): GamePlayRecordDao
}
