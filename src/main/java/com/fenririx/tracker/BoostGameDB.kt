/*
 * Room database for the single boost map table, built on the first getInstance call and shared by
 * every later caller.
 */
package com.fenririx.tracker

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.miui.AppContextHolder

@Database(entities = [BoostGameInfo::class], version = 1, exportSchema = false)
abstract class BoostGameDB : RoomDatabase() {
    abstract fun boostGameMapDao(): BoostGameMapDao

    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so concurrent first calls still build only one
         * database.
         */
        private val INSTANCE: BoostGameDB by lazy {
            Room.databaseBuilder(AppContextHolder.get(), BoostGameDB::class.java, "boost_game_db").build()
        }

        fun getInstance(): BoostGameDB = INSTANCE
    }
}
