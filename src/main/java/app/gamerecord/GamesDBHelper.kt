/*
 * Defines the local SQLite database that holds game records in four tables (games, history,
 * favourites and pins), all created with the same four-column schema. It builds the tables on
 * creation, adds the missing ones on upgrade, and drops and rebuilds everything on downgrade.
 */
package app.gamerecord

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.fenririx.Logger
import com.fenririx.play.BaseDatabaseHelper

/**
 * DATABASE_VERSION drives onUpgrade and onDowngrade, so raising it needs a matching oldVersion
 * branch in onUpgrade.
 */
class GamesDBHelper(context: Context?) : BaseDatabaseHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
    companion object {
        private const val DATABASE_VERSION = 4
        private const val DATABASE_NAME = "home_game.db"
        private const val TABLE_GAMES = "table_games"
        private const val TABLE_HISTORY = "table_history"
        private const val TABLE_FAVOURITE = "table_favourite"
        private const val TABLE_PIN = "table_pin"
        private const val TAG = "GamesDBHelper"
    }

    private fun dropTable(db: SQLiteDatabase, table: String) {
        Logger.i(TAG, "dropTable, tableName = $table")
        db.execSQL("DROP TABLE IF EXISTS $table")
    }

    override fun getLogTag(): String {
        return TAG
    }

    override fun createTables(db: SQLiteDatabase?) {
        createTable(db, TABLE_GAMES)
        createTable(db, TABLE_HISTORY)
        createTable(db, TABLE_FAVOURITE)
        createTable(db, TABLE_PIN)
    }

    /**
     * Each branch tests oldVersion on its own, so one upgrade applies every step still owed: from
     * 1 the games table is rebuilt and the favourite and pin tables are added, from 2 favourite
     * and pin are added, and from 3 only pin is added.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (oldVersion == 1) {
            dropTable(db, TABLE_GAMES)
            createTable(db, TABLE_GAMES)
        }
        // 2->3, 添加收藏游戏
        if (oldVersion < 3) {
            createTable(db, TABLE_FAVOURITE)
        }
        if (oldVersion < 4) {
            createTable(db, TABLE_PIN)
        }

    }

    /**
     * Any downgrade discards all stored rows: every table is dropped and the empty database is
     * passed to onCreate.
     */
    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        dropTable(db, TABLE_GAMES)
        dropTable(db, TABLE_HISTORY)
        dropTable(db, TABLE_FAVOURITE)
        dropTable(db, TABLE_PIN)
        onCreate(db)
    }

    /**
     * IF NOT EXISTS lets onUpgrade call this for a table that may already exist without failing; a
     * null db is skipped.
     */
    private fun createTable(db: SQLiteDatabase?, tableName: String) {
        db?.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName" +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "game_id TEXT," +
                    "update_time INTEGER," +
                    "GAME_INFO TEXT" +
                    ");"
        )
    }

}
