/*
 * Implements a Room database holding one table, gamePlayRecord, keyed by the text docid. The open
 * delegate creates, drops and validates that table against the expected column layout. The
 * invalidation tracker, clearAllTables and the DAO accessor all name that same single table. The
 * DAO is built lazily on first request and then reused, so concurrent callers share one instance.
 */
package com.fenririx.play.game.tracker;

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

@SuppressWarnings("unchecked")
public final class GamePlayRecordDB_Impl extends GamePlayRecordDB {
  /**
   * Volatile so a DAO published under the lock in gamePlayRecordDao is seen fully built by threads
   * taking the unlocked fast path.
   */
  private volatile GamePlayRecordDao _gamePlayRecordDao;

  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // Schema version 1. The first string matches the identity value that createAllTables stores in
    // room_master_table.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(1, "8dd922833ff8271c58af999f92dbb73c", "50440434ecee7acbe3d9cf7ff155f640") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // IF NOT EXISTS lets this run without error on a file that already has the table. Making
        // docid the primary key allows at most one row per id.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `gamePlayRecord` (`docid` TEXT NOT NULL, `info` TEXT NOT NULL, `update_time` INTEGER NOT NULL, PRIMARY KEY(`docid`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row for that id however often the tables are created.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8dd922833ff8271c58af999f92dbb73c')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // Only the data table is dropped; room_master_table is left in place.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `gamePlayRecord`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // Runs on every open so that change tracking is wired to this connection.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        // Runs before any migration step, clearing full-text sync triggers on the connection.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        final Map<String, TableInfo.Column> _columnsGamePlayRecord = new HashMap<String, TableInfo.Column>(3);
        // Arguments are name, type, not-null, primary key position and default. docid is key column
        // 1; the others are 0.
        _columnsGamePlayRecord.put("docid", new TableInfo.Column("docid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGamePlayRecord.put("info", new TableInfo.Column("info", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGamePlayRecord.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysGamePlayRecord = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesGamePlayRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGamePlayRecord = new TableInfo("gamePlayRecord", _columnsGamePlayRecord, _foreignKeysGamePlayRecord, _indicesGamePlayRecord);
        // Reads the table as it exists on disk. Any difference in columns, keys or indices from
        // the expected layout fails validation, and the message shows both layouts.
        final TableInfo _existingGamePlayRecord = TableInfo.read(connection, "gamePlayRecord");
        if (!_infoGamePlayRecord.equals(_existingGamePlayRecord)) {
          return new RoomOpenDelegate.ValidationResult(false, "GamePlayRecord(com.fenririx.play.game.tracker.GamePlayRecord).\n"
                  + " Expected:\n" + _infoGamePlayRecord + "\n"
                  + " Found:\n" + _existingGamePlayRecord);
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
    // Watches only gamePlayRecord. Both maps are empty because the schema has no shadow tables or
    // views.
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "gamePlayRecord");
  }

  @Override
  public void clearAllTables() {
    // false tells performClear that the schema has no foreign keys, matching the empty foreign-key
    // set used in validation.
    super.performClear(false, "gamePlayRecord");
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO needs no type converters, so its entry maps to the empty list from emptyConverters.
    _typeConvertersMap.put(GamePlayRecordDao.class, GamePlayRecordDao_Impl.emptyConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs or auto-migrations exist, so this set and the list below are both
    // returned empty.
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public GamePlayRecordDao gamePlayRecordDao() {
    if (_gamePlayRecordDao != null) {
      return _gamePlayRecordDao;
    } else {
      synchronized(this) {
        // Checked again under the lock because another thread may have created the DAO between the
        // first check and entering synchronized.
        if(_gamePlayRecordDao == null) {
          _gamePlayRecordDao = new GamePlayRecordDao_Impl(this);
        }
        return _gamePlayRecordDao;
      }
    }
  }
}
