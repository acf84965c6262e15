/*
 * Maps LocalDownloadInfo to db_local_download for the DAO interface. The constructor builds an
 * insert adapter and a delete adapter once, and each one binds an entity's fields to its SQL. Each
 * public method runs its work through DBUtil.performBlocking on the shared RoomDatabase. Writes
 * run read-write inside a transaction, and the lookup runs read-only without one.
 */
package com.fenririx.play.download.data.db;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LocalDownloadDaoImpl implements LocalDownloadDao {
  private final RoomDatabase __db;

  private final EntityInsertAdapter<LocalDownloadInfo> __insertAdapterOfLocalDownloadInfo;

  private final EntityDeleteOrUpdateAdapter<LocalDownloadInfo> __deleteAdapterOfLocalDownloadInfo;

  public LocalDownloadDaoImpl(@NonNull final RoomDatabase db) {
    this.__db = db;
    // Binds taskKey to parameter 1 and taskId to parameter 2 of the insert statement.
    this.__insertAdapterOfLocalDownloadInfo = new EntityInsertAdapter<LocalDownloadInfo>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          final LocalDownloadInfo entity) {
        // A null key is bound as SQL NULL, which the NOT NULL taskKey column does not accept.
        if (entity.getTaskKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getTaskKey());
        }
        statement.bindLong(2, entity.getTaskId());
      }

      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE means inserting an entity whose taskKey already exists replaces that row,
        // along with its taskId.
        return "INSERT OR REPLACE INTO `db_local_download` (`taskKey`,`taskId`) VALUES (?,?)";
      }
    };
    // Binds only taskKey; the entity's taskId plays no part in which row is deleted.
    this.__deleteAdapterOfLocalDownloadInfo = new EntityDeleteOrUpdateAdapter<LocalDownloadInfo>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          final LocalDownloadInfo entity) {
        if (entity.getTaskKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getTaskKey());
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        // Deletes by primary key; a NULL key matches no row because comparison with NULL is never
        // true.
        return "DELETE FROM `db_local_download` WHERE `taskKey` = ?";
      }
    };
  }

  @Override
  public long insert(final LocalDownloadInfo downloadInfo) {
    // Flags: not read-only, inside a transaction.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Returns the SQLite row id of the inserted or replacing row.
      return __insertAdapterOfLocalDownloadInfo.insertAndReturnId(_connection, downloadInfo);
    });
  }

  @Override
  public void delete(final LocalDownloadInfo localDownloadInfo) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // The affected-row count from handle is discarded; the block returns null because delete is
      // void.
      __deleteAdapterOfLocalDownloadInfo.handle(_connection, localDownloadInfo);
      return null;
    });
  }

  @Override
  public LocalDownloadInfo findByTaskKey(final String key) {
    // IN with a single parameter behaves as an equality test on the primary key.
    final String _sql = "SELECT * FROM db_local_download WHERE taskKey IN (?)";
    // Flags: read-only, no transaction.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (key == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, key);
        }
        // Columns are located by name, and the lookup throws if either column is missing from the
        // result.
        final int _columnIndexOfTaskKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "taskKey");
        final int _columnIndexOfTaskId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "taskId");
        final LocalDownloadInfo _result;
        // Only the first row is read, and the primary key allows at most one; for example, a
        // stored row ("a", 7) and key "a" give LocalDownloadInfo("a", 7), while an unknown key
        // gives null.
        if (_stmt.step()) {
          final String _tmpTaskKey;
          if (_stmt.isNull(_columnIndexOfTaskKey)) {
            _tmpTaskKey = null;
          } else {
            _tmpTaskKey = _stmt.getText(_columnIndexOfTaskKey);
          }
          final long _tmpTaskId;
          _tmpTaskId = _stmt.getLong(_columnIndexOfTaskId);
          _result = new LocalDownloadInfo(_tmpTaskKey,_tmpTaskId);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        // Closing in finally releases the statement even when binding or reading throws.
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // An empty list: this DAO needs no type converters.
    return Collections.emptyList();
  }
}
