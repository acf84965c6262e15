/*
 * Holds the one Room database for download records, with a single table of LocalDownloadInfo rows
 * and a DAO accessor, built lazily by getInstance.
 */
package com.fenririx.play.download.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [LocalDownloadInfo::class], version = 1, exportSchema = false)
abstract class DownloadDatabase : RoomDatabase() {

    abstract fun getDownloadDao(): LocalDownloadDao

    companion object {
        const val DB_NAME = "local_download_info.db"

        private var instance: DownloadDatabase? = null

        /**
         * Synchronized so that concurrent first calls build only one instance; later calls return
         * the cached one and ignore the context they pass.
         */
        @Synchronized
        fun getInstance(context: Context): DownloadDatabase? {
            if (instance == null) {
                instance =
                    Room.databaseBuilder(context, DownloadDatabase::class.java, DB_NAME).build()
            }
            return instance
        }
    }
}
