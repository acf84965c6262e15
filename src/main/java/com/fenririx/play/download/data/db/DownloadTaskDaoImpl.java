/*
 * Room DAO implementation that stores LocalDownloadInfo rows, each a taskKey and a taskId, in the
 * db_local_download table. Every public method passes a function to DBUtil.performBlocking on the
 * held RoomDatabase and receives a SQLiteConnection. Lookups run read-only. Insert and delete run
 * writable inside a transaction, using adapters built once in the constructor that prepare their
 * SQL and bind entity fields by position. findByKey prepares its own statement and maps at most
 * one row.
 */
package com.fenririx.play.download.data.db;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.Collections;
import java.util.List;

import kotlin.jvm.functions.Function1;

public final class DownloadTaskDaoImpl implements DownloadTaskDao {
    private final EntityDeleteOrUpdateAdapter deleteOrUpdateAdapter;
    private final RoomDatabase database;
    private final EntityInsertAdapter insertAdapter;

    public DownloadTaskDaoImpl(RoomDatabase __db) {
        this.database = __db;
        // With OR REPLACE, a constraint conflict on insert replaces the existing row instead of
        // failing.
        this.insertAdapter = new EntityInsertAdapter() {
            @Override
            protected void bind(SQLiteStatement statement, Object entity) {
                bindValues(statement, (LocalDownloadInfo) entity);
            }

            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `db_local_download` (`taskKey`,`taskId`) VALUES (?,?)";
            }

            protected void bindValues(SQLiteStatement _stmt, LocalDownloadInfo value) {
                // Parameter indexes are 1-based: the key goes to 1 and the task id to 2. A null
                // key is bound as SQL NULL.
                if (value.getTaskKey() == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindText(1, value.getTaskKey());
                }
                _stmt.bindLong(2, value.getTaskId());
            }
        };
        // Binds only the key, matching the single placeholder in the DELETE statement.
        this.deleteOrUpdateAdapter = new EntityDeleteOrUpdateAdapter() {
            @Override
            protected void bind(SQLiteStatement statement, Object entity) {
                bindValues(statement, (LocalDownloadInfo) entity);
            }

            @Override
            protected String createQuery() {
                return "DELETE FROM `db_local_download` WHERE `taskKey` = ?";
            }

            protected void bindValues(SQLiteStatement _stmt, LocalDownloadInfo value) {
                // In SQL, NULL = NULL is not true, so deleting an entity with a null key removes
                // no rows.
                if (value.getTaskKey() == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindText(1, value.getTaskKey());
                }
            }
        };
    }

    /**
     * This DAO uses no type converters, so the list is always empty.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public LocalDownloadInfo findByKey(final String filterKey) {
        // Arguments true, false mean read-only and no transaction; the cast result is null when no
        // row matches.
        return (LocalDownloadInfo) DBUtil.performBlocking(this.database, true, false, new Function1() {
            @Override
            public final Object invoke(Object obj) {
                return DownloadTaskDaoImpl.queryByKey(filterKey, (SQLiteConnection) obj);
            }
        });
    }

    private static LocalDownloadInfo queryByKey(String taskKey, SQLiteConnection connection) {
        String _sql = "SELECT * FROM db_local_download WHERE taskKey IN (?)";
        SQLiteStatement _stmt = connection.prepare(_sql);
        try {
            // As with delete, a NULL key inside IN (?) matches nothing, so the lookup returns
            // null.
            if (taskKey == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindText(1, taskKey);
            }
            // Column positions are looked up by name because the query uses SELECT *; a missing
            // column throws.
            int _cursorIndexOfTaskKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "taskKey");
            int _cursorIndexOfTaskId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "taskId");
            LocalDownloadInfo localDownloadInfo = null;
            // Only the first row is read. If step returns false, there is no match and null is
            // returned.
            if (_stmt.step()) {
                String _tmpTaskKey;
                if (_stmt.isNull(_cursorIndexOfTaskKey)) {
                    _tmpTaskKey = null;
                } else {
                    _tmpTaskKey = _stmt.getText(_cursorIndexOfTaskKey);
                }
                localDownloadInfo = new LocalDownloadInfo(_tmpTaskKey, _stmt.getLong(_cursorIndexOfTaskId));
            }
            return localDownloadInfo;
        } finally {
            _stmt.close();
        }
    }

    @Override
    public long insert(final LocalDownloadInfo localDownloadInfo) {
        // Arguments false, true mean writable and inside a transaction; the boxed Long is unboxed
        // through Number.
        return ((Number) DBUtil.performBlocking(this.database, false, true, new Function1() {
            @Override
            public final Object invoke(Object obj) {
                return DownloadTaskDaoImpl.insertInTransaction(DownloadTaskDaoImpl.this, localDownloadInfo, (SQLiteConnection) obj);
            }
        })).longValue();
    }

    private static Long insertInTransaction(DownloadTaskDaoImpl downloadTaskDaoImpl, LocalDownloadInfo localDownloadInfo, SQLiteConnection connection) {
        // insertAndReturnId returns the row id of the inserted or replacing row.
        return Long.valueOf(downloadTaskDaoImpl.insertAdapter.insertAndReturnId(connection, localDownloadInfo));
    }

    @Override
    public void delete(final LocalDownloadInfo localDownloadInfo) {
        // The helper returns null, so nothing useful comes back and the result is dropped.
        DBUtil.performBlocking(this.database, false, true, new Function1() {
            @Override
            public final Object invoke(Object obj) {
                return DownloadTaskDaoImpl.deleteInTransaction(DownloadTaskDaoImpl.this, localDownloadInfo, (SQLiteConnection) obj);
            }
        });
    }

    private static Object deleteInTransaction(DownloadTaskDaoImpl downloadTaskDaoImpl, LocalDownloadInfo localDownloadInfo, SQLiteConnection connection) {
        downloadTaskDaoImpl.deleteOrUpdateAdapter.handle(connection, localDownloadInfo);
        return null;
    }
}
