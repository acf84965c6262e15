/*
 * Serves ContentProvider insert, query, update and delete on a SQLite database supplied by a
 * subclass. onCreate stores the helper from createDatabaseHelper and the context's
 * ContentResolver. Each operation maps the URI to a table through getTableName and returns null or
 * -1 when there is no helper. Single inserts, updates and deletes notify observers of the URI;
 * bulkInsert does not. query registers its cursor for those notifications.
 */
package com.fenririx.play

import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.net.Uri

abstract class BaseContentProvider : ContentProvider() {
    private var dbHelper: BaseDatabaseHelper? = null
    private var contentResolver: ContentResolver? = null

    override fun bulkInsert(uri: Uri, values: Array<ContentValues>): Int {
        dbHelper ?: return -1
        val db: SQLiteDatabase? = dbHelper?.writableDatabase
        if (db != null) {
            try {
                // All rows go into one transaction. insert reports a failed row by returning -1
                // rather than throwing, so such a row does not abort the batch, and the method
                // still returns values.size.
                db.beginTransaction()
                for (value in values) {
                    db.insert(getTableName(uri), null, value)
                }
                db.setTransactionSuccessful()
            } catch (e: Exception) {
                return -1
            } finally {
                // endTransaction commits only if setTransactionSuccessful was reached; after an
                // exception the whole batch rolls back.
                db.endTransaction()
            }
        } else {
            return -1
        }
        return values.size
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        dbHelper ?: return -1
        val result =
            dbHelper?.writableDatabase?.delete(getTableName(uri), selection, selectionArgs) ?: -1
        contentResolver?.notifyChange(uri, null)
        return result
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        var uri: Uri? = uri
        try {
            dbHelper ?: return null
            val writableDatabase = dbHelper?.writableDatabase ?: return null
            // replaceOrThrow replaces any row that conflicts on a unique key. The returned row id
            // is appended to the URI, so a URI ending in /items becomes one ending in /items/42.
            val id = writableDatabase.replaceOrThrow(getTableName(uri), null, values)
            uri = ContentUris.withAppendedId(uri!!, id)
            contentResolver?.notifyChange(uri, null)
        } catch (ignore: SQLException) {
            // Only SQLException is caught, and it yields null instead of a row URI.
            uri = null
        }
        return uri
    }

    abstract fun createDatabaseHelper(): BaseDatabaseHelper?

    override fun onCreate(): Boolean {
        dbHelper = createDatabaseHelper()
        contentResolver = context?.contentResolver
        return true
    }

    abstract fun getTableName(uri: Uri?): String

    override fun query(
        uri: Uri, projection: Array<String>?, selection: String?,
        selectionArgs: Array<String>?, sortOrder: String?
    ): Cursor? {
        dbHelper ?: return null
        val db = dbHelper?.readableDatabase ?: return null
        val cursor = db.query(
            getTableName(uri), projection,
            selection, selectionArgs, null, null, sortOrder
        )
        // Tying the cursor to the URI makes notifyChange from the write methods tell its observers
        // to requery.
        contentResolver?.let { cursor!!.setNotificationUri(it, uri) }
        return cursor
    }

    override fun update(
        uri: Uri, values: ContentValues?, selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        dbHelper ?: return -1
        val result =
            dbHelper?.writableDatabase?.update(getTableName(uri), values, selection, selectionArgs)
                ?: -1
        contentResolver?.notifyChange(uri, null)
        return result
    }
}
