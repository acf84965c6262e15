/*
 * Implements the Room database behind the download DAO, with one table, db_local_download, keyed
 * by the text taskKey and holding an integer taskId. The open delegate creates, drops and checks
 * that table and stamps the identity string into room_master_table. Schema validation rebuilds the
 * expected table description and compares it with what the connection reports. The invalidation
 * tracker watches only this table, and a single LocalDownloadDaoImpl is created on first request
 * and then shared.
 */
package com.fenririx.play.download.data.db;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadDatabase_Impl extends DownloadDatabase {
  // Null until the first getDownloadDao call; volatile so the unlocked read there sees a fully
  // built instance published by another thread.
  private volatile LocalDownloadDao _downloadDao;

  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // Schema version 1; the first identity string must stay equal to the value written into
    // room_master_table in createAllTables.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(1, "20a5d4398494fe372cc8226165c22e03", "9c3f30c6799a1d0c1f07fc518f5adb3c") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // Column types, NOT NULL flags and the primary key here must match the TableInfo built in
        // onValidateSchema, or opening fails validation.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `db_local_download` (`taskKey` TEXT NOT NULL, `taskId` INTEGER NOT NULL, PRIMARY KEY(`taskKey`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id keeps a single identity row even if table creation
        // runs again.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '20a5d4398494fe372cc8226165c22e03')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // Only the entity table is dropped; room_master_table is left in place.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `db_local_download`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // Hooks the invalidation tracker to each opened connection so that writes to
        // db_local_download reach observers.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        // Runs before any migration step on the same connection.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        final Map<String, TableInfo.Column> _columnsDbLocalDownload = new HashMap<String, TableInfo.Column>(2);
        // Primary key position 1 marks taskKey as the sole key column; the 0 on taskId marks it as
        // outside the key.
        _columnsDbLocalDownload.put("taskKey", new TableInfo.Column("taskKey", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbLocalDownload.put("taskId", new TableInfo.Column("taskId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysDbLocalDownload = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesDbLocalDownload = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbLocalDownload = new TableInfo("db_local_download", _columnsDbLocalDownload, _foreignKeysDbLocalDownload, _indicesDbLocalDownload);
        // Reads the live table from the connection; any difference in columns, types, nullability,
        // key positions, foreign keys or indices makes the comparison below fail.
        final TableInfo _existingDbLocalDownload = TableInfo.read(connection, "db_local_download");
        if (!_infoDbLocalDownload.equals(_existingDbLocalDownload)) {
          // The message carries both descriptions so a mismatch can be diagnosed from the log
          // alone.
          return new RoomOpenDelegate.ValidationResult(false, "db_local_download(com.fenririx.play.download.data.db.LocalDownloadInfo).\n"
                  + " Expected:\n" + _infoDbLocalDownload + "\n"
                  + " Found:\n" + _existingDbLocalDownload);
        }
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final Map<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    // Tracks the single entity table, with no shadow tables and no views.
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "db_local_download");
  }

  @Override
  public void clearAllTables() {
    // Clears rows of db_local_download only, through the base class.
    super.performClear(false, "db_local_download");
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO reports an empty converter list, so no type converters have to be supplied.
    _typeConvertersMap.put(LocalDownloadDao.class, LocalDownloadDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // A new empty set on every call: no auto-migration specs are needed.
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations exist, so an empty list is returned whatever specs are passed in.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public LocalDownloadDao getDownloadDao() {
    // Fast path without locking once the DAO exists.
    if (_downloadDao != null) {
      return _downloadDao;
    } else {
      synchronized(this) {
        // Checked again under the lock so two threads racing on the first call build only one DAO.
        if(_downloadDao == null) {
          _downloadDao = new LocalDownloadDaoImpl(this);
        }
        return _downloadDao;
      }
    }
  }
}
