/*
 * Keeps a SQLiteDatabase and, if it is read-only, passes a message naming this class to a_2.i.
 */
package app.database

import android.database.sqlite.SQLiteDatabase

class WritableDbGuardB(writableDatabase: SQLiteDatabase) {

    private val database: SQLiteDatabase

    init {
        database = writableDatabase
        if (writableDatabase.isReadOnly) {
            com.yandex.div.internal.a_2.i(WritableDbGuardB::class.java.name + " requires writable db!")
        }
    }
}
