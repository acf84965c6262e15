/*
 * Defines the SQLite schema behind the game lists as four tables with one shared layout: an
 * autoincrement _id, a game_id, an update_time and a GAME_INFO text blob. createTables builds all
 * four tables on a fresh database. onUpgrade adds or rebuilds only the tables that older schema
 * versions lacked, and onDowngrade discards everything and starts again.
 */
package game.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.fenririx.Logger
import com.fenririx.play.BaseDatabaseHelper

/**
 * Database helper for the game center, history, favourite and pin tables.
 */
class GamesDbHelper(context: Context) :
    BaseDatabaseHelper(context, DATA_DATABASE_NAME, null, DATA_DATABASE_VERSION) {

    companion object {
        internal const val TABLE_NAME_GAME_CENTER = "table_games"

        internal const val TABLE_NAME_GAME_HISTORY = "table_history"

        internal const val TABLE_NAME_GAME_FAVOURITE = "table_favourite"

        internal const val TABLE_NAME_GAME_PIN = "table_pin"

        private const val DATA_DATABASE_NAME = "home_game.db"

        private const val DATA_DATABASE_VERSION = 4

        private const val LOG_TAG = "GamesDBHelper"
    }

    override fun getLogTag(): String {
        return "GamesDBHelper"
    }

    /**
     * Every table gets the same columns. game_id has no uniqueness constraint, so callers must
     * check for an existing row before inserting to avoid duplicates. A null db makes this a
     * no-op.
     */
    private fun createTable(
        db: SQLiteDatabase?,
        tableName: String
    ) {
        db?.execSQL(
            (("CREATE TABLE IF NOT EXISTS " + tableName) + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "game_id TEXT," +
                    "update_time INTEGER," +
                    "GAME_INFO TEXT);")
        )
    }

    private fun dropTable(db: SQLiteDatabase, tableName: String) {
        Logger.i(LOG_TAG, "dropTable, tableName = $tableName")
        db.execSQL("DROP TABLE IF EXISTS $tableName")
    }

    override fun createTables(db: SQLiteDatabase?) {
        createTable(db, TABLE_NAME_GAME_CENTER)
        createTable(db, TABLE_NAME_GAME_HISTORY)
        createTable(db, TABLE_NAME_GAME_FAVOURITE)
        createTable(db, TABLE_NAME_GAME_PIN)
    }

    /**
     * Any downgrade loses all stored games, because all four tables are dropped before the
     * database is handed to onCreate.
     */
    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        dropTable(db, TABLE_NAME_GAME_CENTER)
        dropTable(db, TABLE_NAME_GAME_HISTORY)
        dropTable(db, TABLE_NAME_GAME_FAVOURITE)
        dropTable(db, TABLE_NAME_GAME_PIN)
        onCreate(db)
    }

    /**
     * The steps run cumulatively by old version. From 1, the game center table is rebuilt empty
     * and the favourite and pin tables are added. From 2, only favourite and pin are created, and
     * from 3, only pin. IF NOT EXISTS keeps repeated creation harmless.
     */
    override fun onUpgrade(
        db: SQLiteDatabase,
        oldVersion: Int,
        newVersion: Int
    ) {
        if (oldVersion == 1) {
            dropTable(db, TABLE_NAME_GAME_CENTER)
            createTable(db, TABLE_NAME_GAME_CENTER)
        }
        if (oldVersion < 3) {
            createTable(db, TABLE_NAME_GAME_FAVOURITE)
        }

        if (oldVersion < 4) {
            createTable(db, TABLE_NAME_GAME_PIN)
        }
    }
}
