/*
 * Stores and reads back download fragments in the Room `Fragment` table; each fragment belongs to
 * a task and carries start, end and current positions, a status string, a reason code and a
 * timestamp. Insert, update, bulk pause and per-task delete each run one statement inside a
 * database transaction that commits only if that statement returns normally. Reads bind task or
 * fragment ids into pooled queries and copy every cursor row, column by column, into a new
 * Fragment. The status strings drive selection: 'downloading' and 'connecting' rows can be paused
 * in bulk, 'pending', 'paused' and 'failed' rows are offered in fragmentId order as the next to
 * run, and any row not marked 'successful' counts as unfinished.
 */
package com.xiaomi.downloader.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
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
 * FragmentDao backed by one RoomDatabase; the constructor only builds statement holders, and no
 * SQL runs until a method is called.
 */
public final class FragmentDaoImpl implements FragmentDao {
    /**
     * Supplies transactions and queries to every method, so all writes and reads go through the
     * same database.
     */
    private final RoomDatabase database;

    /**
     * Writes one Fragment through the INSERT OR REPLACE statement below; used only by insert.
     */
    private final EntityInsertionAdapter insertionAdapter;

    /**
     * Rewrites one existing row chosen by its fragmentId; used only by update.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    private final SharedSQLiteStatement pauseTaskStatement;

    /**
     * Reusable bulk statement with no parameters, shared by every call to pauseActiveFragments.
     */
    private final SharedSQLiteStatement pauseActiveStatement;

    /**
     * Reusable delete statement with one task id parameter, used by deleteByTaskId.
     */
    private final SharedSQLiteStatement deleteTaskStatement;

    private final SharedSQLiteStatement deleteAllStatement;

    public FragmentDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<Fragment>(database) {
            @Override
            public String createQuery() {
                // nullif turns a fragmentId of 0 into NULL, so when that column is the integer
                // primary key SQLite chooses a fresh id; OR REPLACE deletes any row that clashes
                // on a unique key and writes this one in its place, so no conflict error is
                // raised.
                return "INSERT OR REPLACE INTO `Fragment` (`taskId`,`fragmentId`,`startPosition`,`endPosition`,`currentPosition`,`status`,`reason`,`lastModifyTimeStamp`) VALUES (?,nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Fragment value) {
                // Bind positions 1 to 8 follow the column order in the INSERT text, so a column
                // added there must be bound here at the same position.
                stmt.bindLong(1, value.getTaskId());
                stmt.bindLong(2, value.getFragmentId());
                stmt.bindLong(3, value.getStartPosition());
                stmt.bindLong(4, value.getEndPosition());
                stmt.bindLong(5, value.getCurrentPosition());
                // A null status is written as SQL NULL, because bindString does not take null.
                if (value.getStatus() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getStatus());
                }
                stmt.bindLong(7, value.getReason());
                stmt.bindLong(8, value.getLastModifyTimeStamp());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Fragment>(database) {
            @Override
            public String createQuery() {
                // Only fragmentId picks the row, so the taskId set here can move a fragment to
                // another task; OR ABORT makes a constraint clash throw, and the surrounding
                // transaction is then rolled back.
                return "UPDATE OR ABORT `Fragment` SET `taskId` = ?,`fragmentId` = ?,`startPosition` = ?,`endPosition` = ?,`currentPosition` = ?,`status` = ?,`reason` = ?,`lastModifyTimeStamp` = ? WHERE `fragmentId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Fragment value) {
                stmt.bindLong(1, value.getTaskId());
                stmt.bindLong(2, value.getFragmentId());
                stmt.bindLong(3, value.getStartPosition());
                stmt.bindLong(4, value.getEndPosition());
                stmt.bindLong(5, value.getCurrentPosition());
                if (value.getStatus() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getStatus());
                }
                stmt.bindLong(7, value.getReason());
                stmt.bindLong(8, value.getLastModifyTimeStamp());
                // The ninth parameter fills the WHERE clause, so the row is found by the id it
                // already holds.
                stmt.bindLong(9, value.getFragmentId());
            }
        };
        this.pauseTaskStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "update Fragment set status = 'paused' where taskId = ? and status = 'downloading'";
            }
        };
        this.pauseActiveStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Covers every task at once; for example rows marked downloading, connecting and
                // failed end up as paused, paused and failed.
                return "update Fragment set status = 'paused' where status = 'downloading' or status = 'connecting'";
            }
        };
        this.deleteTaskStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Removes every fragment of one task, and changes nothing when the task has none.
                return "delete from Fragment where taskId = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "delete from Fragment";
            }
        };
    }

    @Override
    public long insert(final Fragment fragment) {
        // Room's check that this blocking call is not made inside a suspending transaction; it
        // throws before any work starts.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            long _result = insertionAdapter.insertAndReturnId(fragment);
            // Marked successful before returning, so endTransaction in the finally block commits;
            // if insertAndReturnId throws, this line is skipped and the insert is rolled back.
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void update(final Fragment fragment) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            updateAdapter.handle(fragment);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void pauseActiveFragments() {
        database.assertNotSuspendingTransaction();
        // The shared statement is taken before the transaction opens and given back after it ends,
        // so the next caller gets the same compiled statement.
        final SupportSQLiteStatement _stmt = pauseActiveStatement.acquire();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Released in finally so a failed update does not keep the shared statement held.
            pauseActiveStatement.release(_stmt);
        }
    }

    @Override
    public void deleteByTaskId(final long taskId) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteTaskStatement.acquire();
        int _argIndex = 1;
        // The task id is bound before the transaction starts; the binding lasts until release.
        _stmt.bindLong(_argIndex, taskId);
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteTaskStatement.release(_stmt);
        }
    }

    @Override
    public List<Fragment> getFragments(final long taskId) {
        final String _sql = "select * from Fragment where taskId = ?";
        // Takes a pooled query object sized for one argument; release in the finally block hands
        // it back to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, taskId);
        database.assertNotSuspendingTransaction();
        // The cursor is used as returned, with no copy and no cancellation signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column positions are looked up once by name, and the lookup throws if the table
            // lacks a column.
            final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
            final int _cursorIndexOfFragmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "fragmentId");
            final int _cursorIndexOfStartPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "startPosition");
            final int _cursorIndexOfEndPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "endPosition");
            final int _cursorIndexOfCurrentPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPosition");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfReason = CursorUtil.getColumnIndexOrThrow(_cursor, "reason");
            final int _cursorIndexOfLastModifyTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifyTimeStamp");
            // The row count fixes the list capacity up front, so adding rows never grows it.
            final List<Fragment> _result = new ArrayList<Fragment>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Fragment _item;
                _item = new Fragment();
                final long _tmpTaskId;
                _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
                _item.setTaskId(_tmpTaskId);
                final long _tmpFragmentId;
                _tmpFragmentId = _cursor.getLong(_cursorIndexOfFragmentId);
                _item.setFragmentId(_tmpFragmentId);
                final long _tmpStartPosition;
                _tmpStartPosition = _cursor.getLong(_cursorIndexOfStartPosition);
                _item.setStartPosition(_tmpStartPosition);
                final long _tmpEndPosition;
                _tmpEndPosition = _cursor.getLong(_cursorIndexOfEndPosition);
                _item.setEndPosition(_tmpEndPosition);
                final long _tmpCurrentPosition;
                _tmpCurrentPosition = _cursor.getLong(_cursorIndexOfCurrentPosition);
                _item.setCurrentPosition(_tmpCurrentPosition);
                final String _tmpStatus;
                // A NULL status column comes back as a null string.
                _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                _item.setStatus(_tmpStatus);
                final int _tmpReason;
                _tmpReason = _cursor.getInt(_cursorIndexOfReason);
                _item.setReason(_tmpReason);
                final long _tmpLastModifyTimeStamp;
                _tmpLastModifyTimeStamp = _cursor.getLong(_cursorIndexOfLastModifyTimeStamp);
                _item.setLastModifyTimeStamp(_tmpLastModifyTimeStamp);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query returned to the pool even when reading a row
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Fragment> getUnfinishedFragments(final long taskId) {
        // A row with a NULL status is also left out, because NULL != 'successful' is not true in
        // SQL; for fragments 1 successful, 2 paused and 3 failed the result is [2, 3].
        final String _sql = "select * from Fragment where taskId = ? and status != 'successful' order by fragmentId asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, taskId);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
            final int _cursorIndexOfFragmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "fragmentId");
            final int _cursorIndexOfStartPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "startPosition");
            final int _cursorIndexOfEndPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "endPosition");
            final int _cursorIndexOfCurrentPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPosition");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfReason = CursorUtil.getColumnIndexOrThrow(_cursor, "reason");
            final int _cursorIndexOfLastModifyTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifyTimeStamp");
            final List<Fragment> _result = new ArrayList<Fragment>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Fragment _item;
                _item = new Fragment();
                final long _tmpTaskId;
                _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
                _item.setTaskId(_tmpTaskId);
                final long _tmpFragmentId;
                _tmpFragmentId = _cursor.getLong(_cursorIndexOfFragmentId);
                _item.setFragmentId(_tmpFragmentId);
                final long _tmpStartPosition;
                _tmpStartPosition = _cursor.getLong(_cursorIndexOfStartPosition);
                _item.setStartPosition(_tmpStartPosition);
                final long _tmpEndPosition;
                _tmpEndPosition = _cursor.getLong(_cursorIndexOfEndPosition);
                _item.setEndPosition(_tmpEndPosition);
                final long _tmpCurrentPosition;
                _tmpCurrentPosition = _cursor.getLong(_cursorIndexOfCurrentPosition);
                _item.setCurrentPosition(_tmpCurrentPosition);
                final String _tmpStatus;
                _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                _item.setStatus(_tmpStatus);
                final int _tmpReason;
                _tmpReason = _cursor.getInt(_cursorIndexOfReason);
                _item.setReason(_tmpReason);
                final long _tmpLastModifyTimeStamp;
                _tmpLastModifyTimeStamp = _cursor.getLong(_cursorIndexOfLastModifyTimeStamp);
                _item.setLastModifyTimeStamp(_tmpLastModifyTimeStamp);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Fragment getFragment(final long fId, final long taskId) {
        // Both ids must match, so a fragmentId stored under another task gives null.
        final String _sql = "select * from Fragment where fragmentId = ? and taskId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, fId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, taskId);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
            final int _cursorIndexOfFragmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "fragmentId");
            final int _cursorIndexOfStartPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "startPosition");
            final int _cursorIndexOfEndPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "endPosition");
            final int _cursorIndexOfCurrentPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPosition");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfReason = CursorUtil.getColumnIndexOrThrow(_cursor, "reason");
            final int _cursorIndexOfLastModifyTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifyTimeStamp");
            final Fragment _result;
            // Only the first row is read; further matches are ignored.
            if(_cursor.moveToFirst()) {
                _result = new Fragment();
                final long _tmpTaskId;
                _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
                _result.setTaskId(_tmpTaskId);
                final long _tmpFragmentId;
                _tmpFragmentId = _cursor.getLong(_cursorIndexOfFragmentId);
                _result.setFragmentId(_tmpFragmentId);
                final long _tmpStartPosition;
                _tmpStartPosition = _cursor.getLong(_cursorIndexOfStartPosition);
                _result.setStartPosition(_tmpStartPosition);
                final long _tmpEndPosition;
                _tmpEndPosition = _cursor.getLong(_cursorIndexOfEndPosition);
                _result.setEndPosition(_tmpEndPosition);
                final long _tmpCurrentPosition;
                _tmpCurrentPosition = _cursor.getLong(_cursorIndexOfCurrentPosition);
                _result.setCurrentPosition(_tmpCurrentPosition);
                final String _tmpStatus;
                _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                _result.setStatus(_tmpStatus);
                final int _tmpReason;
                _tmpReason = _cursor.getInt(_cursorIndexOfReason);
                _result.setReason(_tmpReason);
                final long _tmpLastModifyTimeStamp;
                _tmpLastModifyTimeStamp = _cursor.getLong(_cursorIndexOfLastModifyTimeStamp);
                _result.setLastModifyTimeStamp(_tmpLastModifyTimeStamp);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Fragment getNextFragment(final long taskId) {
        // Only pending, paused and failed rows are candidates; for fragments 1 successful, 2
        // paused and 4 failed the result is fragment 2, and connecting or downloading rows are
        // never returned.
        final String _sql = "select * from Fragment where taskId = ? and (status = 'pending' or status = 'paused' or status = 'failed') order by fragmentId asc limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, taskId);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
            final int _cursorIndexOfFragmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "fragmentId");
            final int _cursorIndexOfStartPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "startPosition");
            final int _cursorIndexOfEndPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "endPosition");
            final int _cursorIndexOfCurrentPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPosition");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfReason = CursorUtil.getColumnIndexOrThrow(_cursor, "reason");
            final int _cursorIndexOfLastModifyTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifyTimeStamp");
            final Fragment _result;
            // With limit 1 there is at most one row, so moveToFirst decides between a filled
            // Fragment and null.
            if(_cursor.moveToFirst()) {
                _result = new Fragment();
                final long _tmpTaskId;
                _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
                _result.setTaskId(_tmpTaskId);
                final long _tmpFragmentId;
                _tmpFragmentId = _cursor.getLong(_cursorIndexOfFragmentId);
                _result.setFragmentId(_tmpFragmentId);
                final long _tmpStartPosition;
                _tmpStartPosition = _cursor.getLong(_cursorIndexOfStartPosition);
                _result.setStartPosition(_tmpStartPosition);
                final long _tmpEndPosition;
                _tmpEndPosition = _cursor.getLong(_cursorIndexOfEndPosition);
                _result.setEndPosition(_tmpEndPosition);
                final long _tmpCurrentPosition;
                _tmpCurrentPosition = _cursor.getLong(_cursorIndexOfCurrentPosition);
                _result.setCurrentPosition(_tmpCurrentPosition);
                final String _tmpStatus;
                _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                _result.setStatus(_tmpStatus);
                final int _tmpReason;
                _tmpReason = _cursor.getInt(_cursorIndexOfReason);
                _result.setReason(_tmpReason);
                final long _tmpLastModifyTimeStamp;
                _tmpLastModifyTimeStamp = _cursor.getLong(_cursorIndexOfLastModifyTimeStamp);
                _result.setLastModifyTimeStamp(_tmpLastModifyTimeStamp);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
