/*
 * Stores name and value pairs for a task in the Room `Header` table and reads them back. insert
 * writes one pair inside a transaction that commits only if the write returns normally, and
 * returns the new row id. getHeaders binds a task id into a pooled query and builds one Header per
 * row from the three stored columns.
 */
package com.xiaomi.downloader.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * HeaderDao backed by one RoomDatabase; building it runs no SQL.
 */
public final class HeaderDaoImpl implements HeaderDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter insertionAdapter;

    private final SharedSQLiteStatement deleteTaskStatement;

    private final SharedSQLiteStatement deleteAllStatement;

    public HeaderDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<Header>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE deletes any row that clashes on a unique key and writes the new one,
                // so a repeated key overwrites the old value instead of failing.
                return "INSERT OR REPLACE INTO `Header` (`taskId`,`header`,`value`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Header value) {
                stmt.bindLong(1, value.getTaskId());
                // A null header name or value is stored as SQL NULL, because bindString does not
                // take null.
                if (value.getHeader() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getHeader());
                }
                if (value.getValue() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getValue());
                }
            }
        };
        this.deleteTaskStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "delete from Header where taskId = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "delete from Header";
            }
        };
    }

    @Override
    public long insert(final Header header) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            long _result = insertionAdapter.insertAndReturnId(header);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<Header> getHeaders(final long taskId) {
        final String _sql = "select * from Header where taskId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, taskId);
        database.assertNotSuspendingTransaction();

        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
            final int _cursorIndexOfHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "header");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            final List<Header> _result = new ArrayList<Header>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Header _item;
                final long _tmpTaskId;
                _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
                final String _tmpHeader;
                _tmpHeader = _cursor.getString(_cursorIndexOfHeader);
                final String _tmpValue;
                _tmpValue = _cursor.getString(_cursorIndexOfValue);
                // Each Header is built through its constructor from the three columns, and a NULL
                // column arrives as a null string.
                _item = new Header(_tmpTaskId,_tmpHeader,_tmpValue);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // The query goes back to the pool after the cursor closes, even when reading throws.
            _statement.release();
        }
    }
}
