/*
 * Creates and upgrades the SQLite database behind the CDN zip provider, which holds one cdn_zip
 * table of cache records keyed by an autoincrement _id. onUpgrade adds columns step by step from
 * the stored version up to version 3.
 */
package com.fenririx.play.game.cdnCache

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.fenririx.play.BaseDatabaseHelper

class CdnZipDbHelper(context: Context?) :
    BaseDatabaseHelper(context, CDN_ZIP_DATABASE_NAME, null, CDN_ZIP_DATABASE_VERSION) {
    /**
     * The caller must pass a non-null database, or the !! throws.
     */
    override fun createTables(db: SQLiteDatabase?) {
        db!!.execSQL(
            "CREATE TABLE IF NOT EXISTS " + CDN_ZIP_TABLE + " (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "game_id TEXT," +
                    "root_path TEXT," +
                    "md5 TEXT," +
                    "download_ts INTEGER," +
                    "accessed_ts INTEGER," +
                    "cache_state INTEGER," +
                    "zip_version TEXT" + ");"
        )
    }

    /**
     * From version 1, all four newer columns are added before CdnZipHelper.updateOldRecord runs;
     * from version 2, only zip_version is added.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (oldVersion < 2) {
            addColumn(db, CDN_ZIP_TABLE, "download_ts", "INTEGER", "")
            addColumn(db, CDN_ZIP_TABLE, "accessed_ts", "INTEGER", "")
            addColumn(db, CDN_ZIP_TABLE, "cache_state", "INTEGER", "")
        }
        if (oldVersion < 3) {
            addColumn(db, CDN_ZIP_TABLE, "zip_version", "TEXT", "")
        }
        if (oldVersion < 2) {
            CdnZipHelper.updateOldRecord()
        }
    }

    override fun getLogTag(): String {
        return "CdnZipDbHelper"
    }

    companion object {
        /**
         * This name must match CdnZipProvider.CDN_ZIP_TABLE, which the provider returns for every
         * URI.
         */
        private const val CDN_ZIP_TABLE = "cdn_zip"
        private const val CDN_ZIP_DATABASE_NAME = "cdnZip.db"
        private const val CDN_ZIP_DATABASE_VERSION = 3
    }
}
