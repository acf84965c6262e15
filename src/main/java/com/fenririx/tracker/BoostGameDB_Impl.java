/*
 * Room database implementation for one table, table_boost_map, at schema version 1. Room calls the
 * open delegate to do three things: create the table and the identity row on first open, check the
 * columns on disk against the expected layout, and start change tracking on each open.
 * boostGameMapDao builds one BoostGameMapDaoImpl bound to this database on first use and gives the
 * same instance to every caller.
 */
package com.fenririx.tracker;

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
public final class BoostGameDB_Impl extends BoostGameDB {
  // volatile, so a DAO assigned inside the synchronized block is seen by threads that take the
  // unlocked fast path.
  private volatile BoostGameMapDao _boostGameMapDao;

  @Override
  public BoostGameMapDao boostGameMapDao() {
    if (_boostGameMapDao != null) {
      return _boostGameMapDao;
    } else {
      synchronized(this) {
        // Checked again under the lock: two threads may both pass the first check, and only the
        // first to enter creates the DAO.
        if(_boostGameMapDao == null) {
          _boostGameMapDao = new BoostGameMapDaoImpl(this);
        }
        return _boostGameMapDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    super.performClear(false, "table_boost_map");
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty and only table_boost_map
    // is observed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "table_boost_map");
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations are declared, so an empty list is returned and the given specs are not
    // used.
    return new ArrayList<Migration>();
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO needs no type converters, so its entry maps to an empty list.
    _typeConvertersMap.put(BoostGameMapDao.class, BoostGameMapDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // The first hash is the one written into room_master_table below; Room compares it with the
    // stored row to detect a schema that does not match this code.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(1, "6cecb7901e39be610b2a527ca25ebf65", "2f771e93eb65d99bac7f724194e84c80") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // gameId is the only nullable column; url, file, mimeType and charset must be non-null,
        // and onValidateSchema expects exactly this.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `table_boost_map` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `gameId` TEXT, `url` TEXT NOT NULL, `file` TEXT NOT NULL, `mimeType` TEXT NOT NULL, `charset` TEXT NOT NULL)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // OR REPLACE keeps a single row with id 42, so running creation again overwrites the hash
        // instead of adding a row.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6cecb7901e39be610b2a527ca25ebf65')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // Drops only the entity table; room_master_table is left in place.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `table_boost_map`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // Starts the invalidation tracker on this connection so observers of table_boost_map get
        // change notices.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // Expected layout: id is primary key position 1 and not null, gameId is nullable, the rest
        // are not null, none has a default, and there are no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsTableBoostMap = new HashMap<String, TableInfo.Column>(6);
        _columnsTableBoostMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableBoostMap.put("gameId", new TableInfo.Column("gameId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableBoostMap.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableBoostMap.put("file", new TableInfo.Column("file", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableBoostMap.put("mimeType", new TableInfo.Column("mimeType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableBoostMap.put("charset", new TableInfo.Column("charset", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableBoostMap = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableBoostMap = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableBoostMap = new TableInfo("table_boost_map", _columnsTableBoostMap, _foreignKeysTableBoostMap, _indicesTableBoostMap);
        final TableInfo _existingTableBoostMap = TableInfo.read(connection, "table_boost_map");
        // Any difference in columns, types, nullability, keys or indices fails validation. For
        // example, if url were nullable on disk, Expected would show notNull=true for url and
        // Found would show notNull=false.
        if (!_infoTableBoostMap.equals(_existingTableBoostMap)) {
          return new RoomOpenDelegate.ValidationResult(false, "table_boost_map(com.fenririx.tracker.BoostGameMapInfo).\n"
                  + " Expected:\n" + _infoTableBoostMap + "\n"
                  + " Found:\n" + _existingTableBoostMap);
        }
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }
}
