/*
 * Opens the profiler database file and defines its single memory_exceed_info table, which holds
 * discard counts per date, app id and event name. The table is created on first open; a version
 * upgrade leaves it untouched, while a downgrade drops and recreates it, losing every stored row.
 * Create and drop errors are logged and swallowed, so opening can still succeed without the table.
 */
package com.xiaomi.onetrack.monitor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.onetrack.util.Logger;

public class ProfilerDbHelper extends SQLiteOpenHelper {
    private static final String logTag = "ProfilerMonitorDBHelper";
    public static final String DB_NAME= "ot_profiler_monitor.db";
    private static final int DB_VERSION = 1;
    public static final String TABLE_NAME = "memory_exceed_info";

    /**
     * The %s is filled with TABLE_NAME by dropTable.
     */
    private static final String DROP_TABLE_SQL = "drop table if exists %s";
    private static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + " ("
            + MemoryExceedColumns.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + MemoryExceedColumns.COLUMN_DATE + " INTEGER,"
            + MemoryExceedColumns.COLUMN_APP_ID + " TEXT,"
            + MemoryExceedColumns.COLUMN_PKG + " TEXT,"
            + MemoryExceedColumns.COLUMN_EVENT_NAME + " TEXT,"
            + MemoryExceedColumns.COLUMN_DISCARD_COUNT + " INTEGER,"
            + MemoryExceedColumns.COLUMN_TIMESTAMP + " INTEGER"
            + ")";

    /**
     * Column names shared with ProfilerDbManager, so the schema and the queries use the same
     * strings.
     */
    public static class MemoryExceedColumns {
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_DATE = "date";
        public static final String COLUMN_APP_ID = "app_id";
        public static final String COLUMN_PKG = "pkg";
        public static final String COLUMN_EVENT_NAME = "event_name";
        public static final String COLUMN_DISCARD_COUNT = "discard_count";
        public static final String COLUMN_TIMESTAMP= "timestamp";
    }

    public ProfilerDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    private void createTable(SQLiteDatabase db) {
        try {
            db.execSQL(CREATE_TABLE_SQL);
        } catch (Throwable e) {
            Logger.error(logTag, "createTable error:" + e.getMessage());
            e.printStackTrace();
        }
    }

    private void dropTable(SQLiteDatabase db) {
        try {
            db.execSQL(String.format(DROP_TABLE_SQL, TABLE_NAME));
        } catch (Throwable e) {
            Logger.error(logTag, "dropTable error:" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.debug(logTag, "onCreate execute");
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //do nothing
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping first is needed because the create statement has no IF NOT EXISTS and would
        // fail on the existing table.
        dropTable(db);
        createTable(db);
    }
}
