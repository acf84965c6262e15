/*
 * Base SQLiteOpenHelper whose onCreate runs table, view, trigger and index creation in that order.
 * Only table creation comes from subclasses; the other hooks are empty here. addColumn lets
 * upgrade code add a column more than once without error: it probes the table's columns, alters
 * the table only when the column is missing, and fills existing rows with a value.
 */
package com.fenririx.play

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.text.TextUtils
import com.fenririx.Logger

abstract class BaseDatabaseHelper(
    context: Context?,
    name: String?,
    factory: SQLiteDatabase.CursorFactory?,
    version: Int
) : SQLiteOpenHelper(context, name, factory, version) {

    protected abstract fun getLogTag(): String

    protected abstract fun createTables(db: SQLiteDatabase?)

    private fun createIndexes(db: SQLiteDatabase?) {
    }

    protected fun createViews(db: SQLiteDatabase?) {
    }

    protected fun createTriggers(db: SQLiteDatabase?) {
    }

    private fun columnExists(db: SQLiteDatabase, tableName: String?, columnName: String?): Boolean {
        var cursor: Cursor? = null
        return try {
            // LIMIT 0 returns no rows but still reports the column names, so getColumnIndex can
            // test for the column. Any error, such as a missing table, counts as the column not
            // existing.
            val sql = "SELECT * FROM $tableName LIMIT 0"
            cursor = db.rawQuery(sql, null)
            cursor != null && cursor.getColumnIndex(columnName) != -1
        } catch (e: Exception) {
            Logger.w(getLogTag(), "checkColumnExist" + e.message)
            false
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
    }

    fun addColumn(
        db: SQLiteDatabase,
        tableName: String, columnName: String, columnType: String, originValue: String
    ) {
        var originValue = originValue
        try {
            if (!columnExists(db, tableName, columnName)) {
                Logger.i(getLogTag(), "addColumn $columnName")
                db.execSQL("alter table $tableName add $columnName $columnType")
                if (!TextUtils.isEmpty(originValue)) {
                    // Only the exact type strings text and TEXT get quotes. Example: type text
                    // with value abc sets the column to 'abc', while INTEGER with 5 writes 5 bare.
                    if (TextUtils.equals("text", columnType) || TextUtils.equals("TEXT", columnType)) {
                        originValue = "\'$originValue\'"
                    }
                    Logger.i(getLogTag(), "setDefault $originValue")
                    db.execSQL(
                        "update $tableName set $columnName = $originValue"
                    )
                }
            }
        } catch (e: Exception) {
            // Errors are logged and swallowed, so a failed alter or update does not abort the
            // caller's upgrade.
            Logger.e(e)
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        createTables(db)
        createViews(db)
        createTriggers(db)
        createIndexes(db)
    }
}
