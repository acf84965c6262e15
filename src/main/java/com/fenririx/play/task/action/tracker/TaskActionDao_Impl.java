/*
 * Room DAO for table_task_action in which every method gets a connection through DBUtil, prepares
 * statements, binds arguments and closes each prepared statement in a finally block.
 * TaskActionType values are stored as integer codes through TaskActionType.Lookup, with codeOf on
 * write and fromActionCode on read. insert, getAll and deleteAll block the calling thread, while
 * deleteByActionType and deleteRaw take a Kotlin Continuation and run as suspending calls. The two
 * booleans passed to DBUtil mark each call as read-only or writable, and as inside or outside a
 * transaction.
 */
package com.fenririx.play.task.action.tracker;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomRawQuery;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.fenririx.play.task.action.TaskActionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.coroutines.Continuation;

public final class TaskActionDao_Impl implements TaskActionDao {
    private final RoomDatabase __db;

    /**
     * Built once in the constructor and reused for every insert.
     */
    private final EntityInsertAdapter<TaskActionInfo> __insertAdapterOfTaskActionInfo;

    public TaskActionDao_Impl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapterOfTaskActionInfo = new EntityInsertAdapter<TaskActionInfo>() {
            @Override
            protected String createQuery() {
                // nullif(?, 0) turns a record id of 0 into NULL so SQLite assigns the next
                // AUTOINCREMENT id; a nonzero id is inserted as given, and OR ABORT fails if that
                // id already exists. For example, recordId 0 gets a fresh id, while recordId 7
                // becomes row 7 or raises a constraint error.
                return "INSERT OR ABORT INTO `table_task_action` (`id`,`actionType`,`timestamp`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            protected void bind(final SQLiteStatement statement, final TaskActionInfo entity) {
                statement.bindLong(1, entity.getRecordId());
                // The enum is stored as its integer code, and getAll maps it back with
                // fromActionCode, so the two conversions must agree.
                statement.bindLong(2, TaskActionType.Lookup.INSTANCE.codeOf(entity.getActionType()));
                statement.bindLong(3, entity.getTimestamp());
            }
        };
    }

    @Override
    public void insert(final TaskActionInfo taskAction) {
        // Writable and run inside a transaction.
        DBUtil.performBlocking(__db, false, true, (_connection) -> {
            __insertAdapterOfTaskActionInfo.insert(_connection, taskAction);
            return null;
        });
    }

    @Override
    public Object deleteByActionType(final int actionType, final Continuation continuation) {
        // Deletes every row whose stored code equals actionType; matching no rows still completes
        // normally with Unit.
        return DBUtil.performSuspending(__db, false, true, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare("DELETE FROM table_task_action WHERE actionType = ?");
            try {
                _stmt.bindLong(1, actionType);
                _stmt.step();
                return kotlin.Unit.INSTANCE;
            } finally {
                _stmt.close();
            }
        }, continuation);
    }

    @Override
    public Object deleteRaw(final SupportSQLiteQuery sqLiteQuery,
            final Continuation continuation) {
        // Converts the caller's query into a RoomRawQuery whose SQL string and binding function
        // are used on the connection below.
        final RoomSQLiteQuery _internalQuery = RoomSQLiteQuery.Companion.copyFrom(sqLiteQuery);
        final RoomRawQuery _rawQuery = _internalQuery.toRoomRawQuery();
        final String _sql = _rawQuery.getSql();
        return DBUtil.performSuspending(__db, true, false, (_connection) -> {
            SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                _rawQuery.getBindingFunction().invoke(_stmt);
                final Integer _result;
                // Only the first result row is read: its column 0 as an int, or null when no row
                // comes back or that value is NULL. The (int) cast truncates a long outside int
                // range.
                if (_stmt.step()) {
                    if (_stmt.isNull(0)) {
                        _result = null;
                    } else {
                        _result = (int) (_stmt.getLong(0));
                    }
                } else {
                    _result = null;
                }
                return _result;
            } finally {
                _stmt.close();
            }
        }, continuation);
    }

    @Override
    public List<TaskActionInfo> getAll() {
        return DBUtil.performBlocking(__db, true, false, (_connection) -> {
            // Newest first; rows with equal timestamps have no guaranteed relative order in
            // SQLite.
            final String _sql = "select * from table_task_action order by timestamp desc";
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                // Columns are found by name, so the column order of select * does not matter, and
                // a missing column throws.
                final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                final int _columnIndexOfActionType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "actionType");
                final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
                // An empty table yields an empty list, not null.
                final List<TaskActionInfo> _result = new ArrayList<TaskActionInfo>();
                while (_stmt.step()) {
                    final TaskActionInfo _item;
                    final long _tmpId;
                    _tmpId = _stmt.getLong(_columnIndexOfId);
                    final TaskActionType _tmpActionType;
                    // The stored integer code is turned back into a TaskActionType.
                    _tmpActionType = TaskActionType.Lookup.INSTANCE.fromActionCode((int) (_stmt.getLong(_columnIndexOfActionType)));
                    final long _tmpTimestamp;
                    _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp);
                    _item = new TaskActionInfo(_tmpId,_tmpActionType,_tmpTimestamp);
                    _result.add(_item);
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    @Override
    public void deleteAll() {
        // Removes every row but leaves SQLite's AUTOINCREMENT counter untouched, so new ids
        // continue past the old maximum.
        DBUtil.performBlocking(__db, false, true, (_connection) -> {
            final String _sql = "delete from table_task_action";
            SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                _stmt.step();
            } finally {
                _stmt.close();
            }
            return null;
        });
    }

    /**
     * This DAO uses no type converters; TaskActionDB_Impl reports this list from
     * getRequiredTypeConverters.
     */
    public static List<Class<?>> emptyTypeConverters() {
        return Collections.emptyList();
    }
}
