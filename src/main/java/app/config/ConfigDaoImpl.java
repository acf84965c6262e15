/*
 * Maps rows of the Config table in a Room database to ThreadConfig objects, each holding an id, a
 * thread count per task and a fragment count per task. The constructor prepares an
 * insert-or-replace statement and an update statement keyed on id against the same database.
 * getConfig runs a plain select, copies each row into a new ThreadConfig, and then frees the
 * cursor and the query. Every statement goes through the one RoomDatabase passed in.
 */
package app.config;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import downloadconfig.ThreadConfig;

public final class ConfigDaoImpl implements ConfigDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfConfig;

    private final EntityDeletionOrUpdateAdapter __updateAdapterOfConfig;

    public ConfigDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // INSERT OR REPLACE means saving a ThreadConfig whose id already exists overwrites that
        // row instead of failing; bind fills the three placeholders in the column order of the
        // query.
        this.__insertionAdapterOfConfig = new EntityInsertionAdapter<ThreadConfig>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `Config` (`id`,`threadCountPerTask`,`fragmentCountPerTask`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ThreadConfig value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getThreadCountPerTask());
                stmt.bindLong(3, value.getFragmentCountPerTask());
            }
        };
        // The id is bound twice: positions 1 to 3 set the columns and position 4 picks the row in
        // the WHERE clause, so an object updates the row with its own id; OR ABORT rolls back the
        // statement on a constraint conflict.
        this.__updateAdapterOfConfig = new EntityDeletionOrUpdateAdapter<ThreadConfig>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `Config` SET `id` = ?,`threadCountPerTask` = ?,`fragmentCountPerTask` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ThreadConfig value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getThreadCountPerTask());
                stmt.bindLong(3, value.getFragmentCountPerTask());
                stmt.bindLong(4, value.getId());
            }
        };
    }

    @Override
    public List getConfig() {
        final String _sql = "select * from Config";
        // No arguments are bound, hence zero; the query is acquired from Room's shared pool and
        // must be released in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Guards against running this blocking query inside a suspending transaction.
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up once by name before the loop; a missing column throws
            // instead of reading a wrong index.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfThreadCountPerTask = CursorUtil.getColumnIndexOrThrow(_cursor, "threadCountPerTask");
            final int _cursorIndexOfFragmentCountPerTask = CursorUtil.getColumnIndexOrThrow(_cursor, "fragmentCountPerTask");
            // Presized to the row count; an empty table yields an empty list, never null.
            final List _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final int _tmpThreadCountPerTask;
                _tmpThreadCountPerTask = _cursor.getInt(_cursorIndexOfThreadCountPerTask);
                final int _tmpFragmentCountPerTask;
                _tmpFragmentCountPerTask = _cursor.getInt(_cursorIndexOfFragmentCountPerTask);
                final ThreadConfig _item;
                _item = new ThreadConfig(_tmpId, _tmpThreadCountPerTask, _tmpFragmentCountPerTask);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
