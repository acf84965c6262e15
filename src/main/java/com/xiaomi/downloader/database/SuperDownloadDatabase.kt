/*
 * Room database that defines its own schema: the open helper runs the four CREATE TABLE statements
 * when the file is first created, and the DAO getters hand out hand-written implementations bound
 * to this database. TABLES names the same tables for invalidation tracking and clearing.
 * getInstance keeps one shared instance, which allows queries on the main thread.
 */
package com.xiaomi.downloader.database

import android.content.Context
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.config.ConfigDao
import app.config.ConfigDaoImpl

/** The downloader's database: tasks, their fragments and headers, and the thread config. */
class SuperDownloadDatabase : RoomDatabase() {
    /**
     * Lazy, so each DAO is built on first use and reused afterwards.
     */
    private val taskDao by lazy { TaskDaoImpl(this) }
    private val headerDao by lazy { HeaderDaoImpl(this) }
    private val fragmentDao by lazy { FragmentDaoImpl(this) }
    private val configDao by lazy { ConfigDaoImpl(this) }

    fun getSuperTaskDao(): TaskDao = taskDao
    fun getHeaderDao(): HeaderDao = headerDao
    fun getFragmentDao(): FragmentDao = fragmentDao
    fun getConfigDao(): ConfigDao = configDao

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper =
        config.sqliteOpenHelperFactory!!.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name)
                .callback(object : SupportSQLiteOpenHelper.Callback(1) {
                    // Runs only for a new database file, creating every table in list order.
                    override fun onCreate(db: SupportSQLiteDatabase) = SCHEMA.forEach { db.execSQL(it) }
                    // The version stays 1 and upgrades do nothing, so an existing file keeps the
                    // schema it was created with.
                    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
                }).build()
        )

    override fun createInvalidationTracker() = InvalidationTracker(this, *TABLES)

    override fun clearAllTables() = performClear(false, *TABLES)

    companion object {
        // Must list the same tables as SCHEMA, because invalidation tracking and clearAllTables
        // cover only these names.
        private val TABLES = arrayOf("SuperTask", "Fragment", "Header", "Config")
        // Header's key is (taskId, header), so a task holds one value per header name; Fragment
        // rows carry the taskId of their task.
        private val SCHEMA = listOf(
            "CREATE TABLE SuperTask (taskId INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, localFileUri TEXT, " +
                "allowedOverMetered INTEGER, mimeType TEXT, totalBytes INTEGER, currentBytes INTEGER, " +
                "notificationVisibility INTEGER, fileIconUri TEXT, title TEXT, description TEXT, packageName TEXT, " +
                "status TEXT, reason INTEGER, visibleInDownloadsUi INTEGER, lastModifyTimeStamp INTEGER, " +
                "originRangeSupport TEXT, threadCount INTEGER, fragmentCount INTEGER, lastNetworkType INTEGER, " +
                "networkChange TEXT, rangeSupportChange TEXT, speed INTEGER, startTime INTEGER, endTime INTEGER)",
            "CREATE TABLE Fragment (taskId INTEGER NOT NULL, fragmentId INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "startPosition INTEGER NOT NULL, endPosition INTEGER NOT NULL, currentPosition INTEGER NOT NULL, " +
                "status TEXT, reason INTEGER NOT NULL, lastModifyTimeStamp INTEGER NOT NULL)",
            "CREATE TABLE Header (taskId INTEGER NOT NULL, header TEXT, value TEXT, PRIMARY KEY (taskId, header))",
            "CREATE TABLE Config (id INTEGER PRIMARY KEY NOT NULL, threadCountPerTask INTEGER NOT NULL, " +
                "fragmentCountPerTask INTEGER NOT NULL)"
        )

        // Volatile so a thread that skips the lock still sees a fully published instance.
        @Volatile
        private var instance: SuperDownloadDatabase? = null

        // Double-checked: the lock is taken only while no instance exists, and the context from
        // the first call is the one used.
        fun getInstance(context: Context): SuperDownloadDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context, "super_download.db") { SuperDownloadDatabase() }
                .allowMainThreadQueries().build().also { instance = it }
        }
    }
}
