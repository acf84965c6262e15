/*
 * Implements the record DAO on a Room database, mapping each GamePlayRecord to a gamePlayRecord
 * row of docid, info and update_time. Reads prepare a query, bind the id, step through rows and
 * build records. Writes go through three adapters set up once in the constructor, each binding the
 * record's fields in column order. Every call blocks the calling thread through
 * DBUtil.performBlocking, with reads marked read-only and writes wrapped in a transaction.
 */
package com.fenririx.play.game.tracker;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

@SuppressWarnings("unchecked")
public final class GamePlayRecordDao_Impl implements GamePlayRecordDao {
  /**
   * Shared database that runs every query and write.
   */
  private final RoomDatabase __db;

  /**
   * The three adapters are built once and reused. Each holds its SQL and the order in which it
   * binds a record's fields.
   */
  private final EntityInsertAdapter<GamePlayRecord> __insertAdapterOfGamePlayRecord;

  private final EntityDeleteOrUpdateAdapter<GamePlayRecord> __deleteAdapterOfGamePlayRecord;

  private final EntityDeleteOrUpdateAdapter<GamePlayRecord> __updateAdapterOfGamePlayRecord;

  /**
   * Called from GamePlayRecordDB_Impl.gamePlayRecordDao, which creates one instance per database.
   */
  public GamePlayRecordDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfGamePlayRecord = new EntityInsertAdapter<GamePlayRecord>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          final GamePlayRecord entity) {
        // The table declares docid and info NOT NULL, so a null binds here but the INSERT
        // then fails and is aborted.
        if (entity.getDocid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getDocid());
        }
        if (entity.getRecordInfo() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getRecordInfo());
        }
        // update_time is bound with no null branch, matching its NOT NULL INTEGER column.
        statement.bindLong(3, entity.getUpdateTime());
      }

      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT: inserting an docid that already exists throws instead of replacing the row.
        return "INSERT OR ABORT INTO `gamePlayRecord` (`docid`,`info`,`update_time`) VALUES (?,?,?)";
      }
    };
    // Binds only docid, because deletion matches on the primary key alone. The info and
    // update_time of the passed record are ignored.
    this.__deleteAdapterOfGamePlayRecord = new EntityDeleteOrUpdateAdapter<GamePlayRecord>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          final GamePlayRecord entity) {
        if (entity.getDocid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getDocid());
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        // Deleting a record whose docid is absent removes nothing and raises no error.
        return "DELETE FROM `gamePlayRecord` WHERE `docid` = ?";
      }
    };
    this.__updateAdapterOfGamePlayRecord = new EntityDeleteOrUpdateAdapter<GamePlayRecord>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          final GamePlayRecord entity) {
        if (entity.getDocid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getDocid());
        }
        if (entity.getRecordInfo() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getRecordInfo());
        }
        statement.bindLong(3, entity.getUpdateTime());
        // Parameter 4 is the WHERE key. Binding the same docid as parameter 1 keeps the primary
        // key unchanged, so update cannot move a record to a new docid.
        if (entity.getDocid() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getDocid());
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        // If no row has this docid, nothing changes and the call still succeeds.
        return "UPDATE OR ABORT `gamePlayRecord` SET `docid` = ?,`info` = ?,`update_time` = ? WHERE `docid` = ?";
      }
    };
  }

  /**
   * GamePlayRecordDB_Impl registers this empty list as the DAO's required type converters.
   */
  public static List<Class<?>> emptyConverters() {
    return Collections.emptyList();
  }

  @Override
  public GamePlayRecord getById(final String id) {
    final String _sql = "select * from gamePlayRecord where docid = ?";
    // Read-only and outside a transaction. The statement is prepared on the connection that
    // performBlocking provides for this call.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, id);
        }
        // Indices are looked up by name from the select * result, so column order in the table
        // does not matter; a missing column throws.
        final int _columnIndexOfDocid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "docid");
        final int _columnIndexOfRecordInfo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "info");
        final int _columnIndexOfUpdateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "update_time");
        final GamePlayRecord _result;
        // docid is the primary key, so at most one row matches; only the first step is read.
        if (_stmt.step()) {
          final String _tmpDocid;
          if (_stmt.isNull(_columnIndexOfDocid)) {
            _tmpDocid = null;
          } else {
            _tmpDocid = _stmt.getText(_columnIndexOfDocid);
          }
          final String _tmpRecordInfo;
          if (_stmt.isNull(_columnIndexOfRecordInfo)) {
            _tmpRecordInfo = null;
          } else {
            _tmpRecordInfo = _stmt.getText(_columnIndexOfRecordInfo);
          }
          final long _tmpUpdateTime;
          _tmpUpdateTime = _stmt.getLong(_columnIndexOfUpdateTime);
          _result = new GamePlayRecord(_tmpDocid,_tmpRecordInfo,_tmpUpdateTime);
        } else {
          // Example: getById("a") on a table holding only docid "b" steps no row and lands here.
          _result = null;
        }
        return _result;
      } finally {
        // Closed in finally so the statement is released even when binding or reading throws.
        _stmt.close();
      }
    });
  }

  @Override
  public void insert(final GamePlayRecord record) {
    // A null record fails here with NullPointerException before any database work starts.
    Objects.requireNonNull(record);
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Runs inside the transaction that performBlocking opens, because its third argument is
      // true.
      __insertAdapterOfGamePlayRecord.insert(_connection, record);
      return null;
    });
  }

  @Override
  public void delete(final GamePlayRecord record) {
    Objects.requireNonNull(record);
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // handle binds the record's docid and executes the DELETE on this connection.
      __deleteAdapterOfGamePlayRecord.handle(_connection, record);
      return null;
    });
  }

  @Override
  public void update(final GamePlayRecord record) {
    Objects.requireNonNull(record);
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // handle binds all four parameters and executes the UPDATE.
      __updateAdapterOfGamePlayRecord.handle(_connection, record);
      return null;
    });
  }

  @Override
  public void deleteAll() {
    final String _sql = "delete from gamePlayRecord";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // A DELETE returns no rows, so one step executes it fully; an empty table is not an error.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<GamePlayRecord> getAll() {
    final String _sql = "select * from gamePlayRecord";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfDocid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "docid");
        final int _columnIndexOfRecordInfo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "info");
        final int _columnIndexOfUpdateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "update_time");
        // Starts empty, so a table with no rows yields an empty list, never null.
        final List<GamePlayRecord> _result = new ArrayList<GamePlayRecord>();
        // Each step advances one row. Rows come in whatever order SQLite returns them, since the
        // query has no ORDER BY.
        while (_stmt.step()) {
          final GamePlayRecord _item;
          final String _tmpDocid;
          if (_stmt.isNull(_columnIndexOfDocid)) {
            _tmpDocid = null;
          } else {
            _tmpDocid = _stmt.getText(_columnIndexOfDocid);
          }
          final String _tmpRecordInfo;
          if (_stmt.isNull(_columnIndexOfRecordInfo)) {
            _tmpRecordInfo = null;
          } else {
            _tmpRecordInfo = _stmt.getText(_columnIndexOfRecordInfo);
          }
          final long _tmpUpdateTime;
          _tmpUpdateTime = _stmt.getLong(_columnIndexOfUpdateTime);
          _item = new GamePlayRecord(_tmpDocid,_tmpRecordInfo,_tmpUpdateTime);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }
}
