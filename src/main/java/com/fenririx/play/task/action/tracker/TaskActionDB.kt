/*
 * Room database holding the single TaskActionInfo table, opened as one shared instance named
 * task_action_db from the application context.
 */
package com.fenririx.play.task.action.tracker

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.miui.AppContextHolder

@Database(entities = [TaskActionInfo::class], version = 1, exportSchema = false)
abstract class TaskActionDB : RoomDatabase() {
    abstract fun taskActionDao(): TaskActionDao

    companion object {

        fun getInstance(): TaskActionDB = database


        /**
         * Built on the first getInstance call; lazy's synchronized default makes concurrent first
         * calls share one instance.
         */
        private val database: TaskActionDB by lazy {
            Room.databaseBuilder(
                AppContextHolder.getContext(),
                TaskActionDB::class.java,
                "task_action_db")
                .build()
        }
    }
}
