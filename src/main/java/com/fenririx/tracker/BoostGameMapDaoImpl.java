/*
 * Implements BoostGameMapDao on a RoomDatabase and runs every operation through
 * DBUtil.performBlocking: the query on a read-only connection, and the insert and the delete as
 * writes inside a transaction. One reusable insert adapter binds the six fields of each
 * BoostGameInfo to a prepared INSERT. The query maps each result row back to a new BoostGameInfo,
 * finding its columns by name.
 */
package com.fenririx.tracker;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BoostGameMapDaoImpl implements BoostGameMapDao {
  private final RoomDatabase __db;

  private final EntityInsertAdapter<BoostGameInfo> __insertAdapterOfBoostGameInfo;

  public BoostGameMapDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfBoostGameInfo = new EntityInsertAdapter<BoostGameInfo>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final BoostGameInfo entity) {
        // A row id of 0 becomes NULL through nullif(?, 0) in the query, so SQLite assigns a fresh
        // AUTOINCREMENT id; any other value, such as 7, is inserted as the explicit id 7.
        statement.bindLong(1, entity.getRowId());
        // A null getter binds NULL instead of text. For url, file, mimeType and charset, a NULL
        // breaks the NOT NULL constraint and the insert fails.
        if (entity.getGameId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getGameId());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getUrl());
        }
        if (entity.getFile() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getFile());
        }
        if (entity.getMimeType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getMimeType());
        }
        if (entity.getCharset() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getCharset());
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        // With OR ABORT, a constraint failure such as a duplicate explicit id aborts the statement
        // and throws out of insertAll.
        return "INSERT OR ABORT INTO `table_boost_map` (`id`,`gameId`,`url`,`file`,`mimeType`,`charset`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    // No converters are needed because every field maps straight to INTEGER or TEXT.
    return Collections.emptyList();
  }

  @Override
  public void insertAll(final List<BoostGameInfo> entities) {
    // false, true means a write connection and one transaction around the whole list.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfBoostGameInfo.insert(_connection, entities);
      return null;
    });
  }

  @Override
  public List<BoostGameInfo> queryByGameId(final String gameId) {
    final String _sql = "select * from table_boost_map where gameId = ?";
    // true, false means a read-only connection without an explicit transaction.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null gameId binds NULL. Because = never matches NULL in SQL, the result is then an
        // empty list, not the rows whose gameId is null.
        if (gameId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, gameId);
        }
        // Columns are found by name once, before the loop; a missing column throws instead of
        // reading a wrong index.
        final int _columnIndexOfRowId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfGameId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gameId");
        final int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url");
        final int _columnIndexOfFile = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "file");
        final int _columnIndexOfMimeType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mimeType");
        final int _columnIndexOfCharset = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "charset");
        final List<BoostGameInfo> _result = new ArrayList<BoostGameInfo>();
        // step returns true while a row is available; with no match the loop never runs and an
        // empty list is returned.
        while (_stmt.step()) {
          final BoostGameInfo _item;
          final long _tmpRowId;
          _tmpRowId = _stmt.getLong(_columnIndexOfRowId);
          final String _tmpGameId;
          if (_stmt.isNull(_columnIndexOfGameId)) {
            _tmpGameId = null;
          } else {
            _tmpGameId = _stmt.getText(_columnIndexOfGameId);
          }
          final String _tmpUrl;
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null;
          } else {
            _tmpUrl = _stmt.getText(_columnIndexOfUrl);
          }
          final String _tmpFile;
          if (_stmt.isNull(_columnIndexOfFile)) {
            _tmpFile = null;
          } else {
            _tmpFile = _stmt.getText(_columnIndexOfFile);
          }
          final String _tmpMimeType;
          if (_stmt.isNull(_columnIndexOfMimeType)) {
            _tmpMimeType = null;
          } else {
            _tmpMimeType = _stmt.getText(_columnIndexOfMimeType);
          }
          final String _tmpCharset;
          if (_stmt.isNull(_columnIndexOfCharset)) {
            _tmpCharset = null;
          } else {
            _tmpCharset = _stmt.getText(_columnIndexOfCharset);
          }
          _item = new BoostGameInfo(_tmpRowId,_tmpGameId,_tmpUrl,_tmpFile,_tmpMimeType,_tmpCharset);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closed in finally, so the statement is released even when binding or reading throws.
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteAll() {
    // Runs as a write inside a transaction; the statement has no parameters, so a single step
    // deletes every row.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final String _sql = "delete from table_boost_map";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }
}
