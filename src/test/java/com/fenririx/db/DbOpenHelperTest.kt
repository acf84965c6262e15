/*
 * Checks that a DbOpenHelper subclass creates its table in onCreate when first opened. It also
 * checks that a row written through the writable database reads back through the readable one.
 * onUpgrade stays empty because only one version is ever opened.
 */
package com.fenririx.db

import android.database.sqlite.SQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DbOpenHelperTest {

    @Test
    fun helperOpensADatabaseAndKeepsRows() {
        val helper = object : DbOpenHelper() {
            override fun onCreate(db: SQLiteDatabase) = db.execSQL("CREATE TABLE t (name TEXT)")
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
        // The bound argument array keeps the value out of the SQL text.
        helper.writableDatabase.execSQL("INSERT INTO t (name) VALUES (?)", arrayOf("kart"))
        helper.readableDatabase.rawQuery("SELECT name FROM t", null).use {
            it.moveToFirst()
            assertEquals("kart", it.getString(0))
        }
        // Closing releases the database before the next test.
        helper.close()
    }
}
