/*
 * Base for data-access classes. It holds a DbOpenHelper and the application context, both set once
 * by the constructor. It also offers cursor helpers that read a column's value by name and close a
 * cursor only while it is still open.
 */
package com.fenririx.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Keep;

@Keep
public abstract class AbsDAO {
    private DbOpenHelper mDB;
    private Context mContext = null;

    public AbsDAO(DbOpenHelper dbOpenHelper, Context context) {
        // The passed context must be non-null; only its application context is kept, so the object
        // does not pin a shorter-lived context.
        mContext = context.getApplicationContext();
        mDB = dbOpenHelper;
    }

    /**
     * Behaves the same as safeCloseCursor; the isClosed check keeps a second close call from
     * reaching an already closed cursor.
     */
    protected final void closeCursorSafe(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public Context getContext() {
        return mContext;
    }

    public final DbOpenHelper getDB() {
        return mDB;
    }

    /**
     * Looks the column up by name on each call, then reads it from the cursor's current row.
     */
    protected final int getInt(Cursor cursor, String columnName) {
        int columnIndexOrThrow = cursor.getColumnIndexOrThrow(columnName);
        if (columnIndexOrThrow != -1) {
            return cursor.getInt(columnIndexOrThrow);
        }
        return 0;
    }

    public final SQLiteDatabase getReadableDatabase() {
        // This DAO does not open a database through the helper here.
        throw null;
    }

    protected final String getString(Cursor cursor, String columnName) {
        int columnIndexOrThrow = cursor.getColumnIndexOrThrow(columnName);
        if (columnIndexOrThrow != -1) {
            return cursor.getString(columnIndexOrThrow);
        }
        return null;
    }

    public SQLiteDatabase getWritableDatabase() {
        // This DAO does not open a database through the helper here.
        throw null;
    }

    public final void safeCloseCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
