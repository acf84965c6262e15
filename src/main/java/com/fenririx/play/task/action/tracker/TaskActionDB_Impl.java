/*
 * Room database holding one table, table_task_action, whose rows carry an auto-increment id, an
 * integer action type and a timestamp. createOpenDelegate gives Room the version-1 callbacks that
 * create, drop and validate that table when a connection opens. createInvalidationTracker
 * registers the same table for change notification. taskActionDao lazily builds a single
 * TaskActionDao_Impl bound to this database and returns it on every later call. No auto-migrations
 * or migration specs are declared, and the DAO needs no type converters.
 */
package com.fenririx.play.task.action.tracker;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TaskActionDB_Impl extends TaskActionDB {
    /**
     * Volatile so that the unsynchronized first read in taskActionDao sees a DAO that another
     * thread has fully constructed.
     */
    private volatile TaskActionDao _taskActionDao;

    @Override
    @NonNull
    protected RoomOpenDelegate createOpenDelegate() {
        // Schema version 1; the first string is the identity hash that createAllTables also writes
        // into room_master_table.
        final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(1, "e4cd1424ad7de5df863a587576f56b9b", "b17b3edb75596160d6e085be5ff5f5fb") {
            @Override
            public void createAllTables(SQLiteConnection _connection) {
                // Column names, types and NOT NULL flags here must match the expected TableInfo in
                // onValidateSchema, or opening the database fails validation.
                SQLite.execSQL(_connection, "CREATE TABLE IF NOT EXISTS `table_task_action` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `actionType` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL)");
                SQLite.execSQL(_connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 holds the schema identity hash that Room checks on later opens, and
                // INSERT OR REPLACE keeps a single such row.
                SQLite.execSQL(_connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e4cd1424ad7de5df863a587576f56b9b')");
            }

            @Override
            public void dropAllTables(SQLiteConnection _connection) {
                // Only the task table is dropped; room_master_table is left in place.
                SQLite.execSQL(_connection, "DROP TABLE IF EXISTS `table_task_action`");
            }

            @Override
            public void onCreate(SQLiteConnection _connection) {
            }

            @Override
            public void onOpen(SQLiteConnection _connection) {
                // Starts change tracking on each opened connection so that observers of
                // table_task_action are notified of writes.
                internalInitInvalidationTracker(_connection);
            }

            @Override
            public void onPreMigrate(SQLiteConnection connection) {
                // Clears Room's FTS sync triggers before a migration runs; this schema declares no
                // FTS table.
                DBUtil.dropFtsSyncTriggers(connection);
            }

            @Override
            public void onPostMigrate(SQLiteConnection connection) {
            }

            @Override
            public RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection _connection) {
                // Expected shape: three INTEGER NOT NULL columns, with id at primary-key position
                // 1, and no foreign keys or indices.
                final Map<String, TableInfo.Column> _columnsTableTaskAction = new HashMap<String, TableInfo.Column>(3);
                _columnsTableTaskAction.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTableTaskAction.put("actionType", new TableInfo.Column("actionType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTableTaskAction.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final Set<TableInfo.ForeignKey> _foreignKeysTableTaskAction = new HashSet<TableInfo.ForeignKey>(0);
                final Set<TableInfo.Index> _indicesTableTaskAction = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTableTaskAction = new TableInfo("table_task_action", _columnsTableTaskAction, _foreignKeysTableTaskAction, _indicesTableTaskAction);
                final TableInfo _existingTableTaskAction = TableInfo.read(_connection, "table_task_action");
                // Any difference from the live table, such as an extra column, a nullable
                // timestamp or an added index, yields a failed result carrying both descriptions,
                // and Room turns that into an open failure.
                if (!_infoTableTaskAction.equals(_existingTableTaskAction)) {
                    return new RoomOpenDelegate.ValidationResult(false, "table_task_action(com.fenririx.play.task.action.tracker.TaskActionInfo).\n"
                            + " Expected:\n" + _infoTableTaskAction + "\n"
                            + " Found:\n" + _existingTableTaskAction);
                }
                return new RoomOpenDelegate.ValidationResult(true, null);
            }
        };
        return _openDelegate;
    }

    @Override
    public void clearAllTables() {
        // Passes false for the foreign-key flag and deletes every row of table_task_action.
        super.performClear(false, "table_task_action");
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // No shadow or view tables are mapped, so only table_task_action is observed.
        final InvalidationTracker _tracker = new InvalidationTracker(this, _shadowTablesMap, _viewTables, "table_task_action");
        return _tracker;
    }

    @Override
    @NonNull
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // An empty list means Room applies no automatic schema migration for this database.
        return new ArrayList<Migration>();
    }

    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<Class<? extends AutoMigrationSpec>>();
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(TaskActionDao.class, TaskActionDao_Impl.emptyTypeConverters());
        return _typeConvertersMap;
    }

    @Override
    public TaskActionDao taskActionDao() {
        // Double-checked locking: a lock-free fast path, then a second null check under the lock
        // so that racing threads construct only one DAO.
        if (_taskActionDao != null) {
            return _taskActionDao;
        } else {
            synchronized(this) {
                if(_taskActionDao == null) {
                    _taskActionDao = new TaskActionDao_Impl(this);
                }
                return _taskActionDao;
            }
        }
    }
}
