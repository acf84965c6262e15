/*
 * Keeps crash log records in a local SQLite table, one row per CrashLogInfo, so callers can look
 * one up, add one, change its uploaded flag and prune expired ones. The lazily created singleton
 * builds the open helper and at once deletes rows whose deadline has passed, so pruning runs when
 * the manager is first used in a process. Each query, insert, update and delete locks on the
 * shared helper, so database work from different threads runs one call at a time. A row is
 * identified by app id, task id, type, dgt and deadline together; the _id key is never read here.
 * Database errors in these methods are logged and swallowed, never thrown to the caller.
 */
package com.xiaomi.onetrack.monitor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.onetrack.base.AppContext;
import com.xiaomi.onetrack.monitor.model.CrashLogInfo;
import com.xiaomi.onetrack.util.IoUtils;
import com.xiaomi.onetrack.util.Logger;

/**
 * crash信息本地存储数据库操作类
 */
public class CrashLogDbManager {
    private static final String logTag = "OTMonitorDBManager";
    /**
     * Created on the first getInstance call under the class lock; the outer null check skips
     * locking once the manager exists.
     */
    private static CrashLogDbManager instance;
    /**
     * Shared open helper that is also the lock object for every database access in this class.
     */
    private final CrashLogDbHelper dbHelper;

    private CrashLogDbManager() {
        Context context = AppContext.getContext();
        dbHelper = new CrashLogDbHelper(context);
        // Runs before the constructor returns, so expired rows are gone before any caller can
        // query them.
        removeObsoleteInfo();
    }

    public static CrashLogDbManager getInstance() {
        if (instance == null) {
            synchronized (CrashLogDbManager.class) {
                if (instance == null) {
                    instance = new CrashLogDbManager();
                }
            }
        }
        return instance;
    }

    /**
     * 查询本地数据库
     *
     * @param crashLogInfo 本地存储对象
     * @return 本地存储对象
     */
    public CrashLogInfo queryCrashLog(CrashLogInfo crashLogInfo) {
        Cursor cursor = null;
        CrashLogInfo crashLog = null;
        synchronized (dbHelper) {
            try {
                // Matches on all five identifying fields; task id and deadline are passed as
                // strings because selection arguments are strings.
                cursor = dbHelper.getReadableDatabase().query(
                        CrashLogDbHelper.TABLE_NAME,
                        null,
                        CrashLogDbHelper.COLUMN_APP_ID + " = ? AND " +
                                CrashLogDbHelper.COLUMN_TASK_ID + " = ? AND " +
                                CrashLogDbHelper.COLUMN_TYPE + " = ? AND " +
                                CrashLogDbHelper.COLUMN_DGT + " = ? AND " +
                                CrashLogDbHelper.COLUMN_DEADLINE + " = ?",
                        new String[]{crashLogInfo.getAppId(),
                                String.valueOf(crashLogInfo.getTaskId()),
                                crashLogInfo.getType(),
                                crashLogInfo.getDgt(),
                                String.valueOf(crashLogInfo.getDeadline())},
                        null, null, null);

                int appIdColumnIndex = cursor.getColumnIndex(CrashLogDbHelper.COLUMN_APP_ID);
                int taskIdColumnIndex = cursor.getColumnIndex(CrashLogDbHelper.COLUMN_TASK_ID);
                int typeColumnIndex = cursor.getColumnIndex(CrashLogDbHelper.COLUMN_TYPE);
                int dgtColumnIndex = cursor.getColumnIndex(CrashLogDbHelper.COLUMN_DGT);
                int deadlineColumnIndex = cursor.getColumnIndex(CrashLogDbHelper.COLUMN_DEADLINE);
                int uploadedColumnIndex = cursor.getColumnIndex(CrashLogDbHelper.COLUMN_UPLOADED);

                // Only the first matching row is read, so if the same crash was added twice the
                // later copies are ignored; no match leaves the result null.
                if (cursor.moveToFirst()) {
                    String appId = cursor.getString(appIdColumnIndex);
                    int taskId = cursor.getInt(taskIdColumnIndex);
                    String type = cursor.getString(typeColumnIndex);
                    String dgt = cursor.getString(dgtColumnIndex);
                    long deadline = cursor.getLong(deadlineColumnIndex);
                    // addCrashLog stores true as 1, so any other stored value reads as false.
                    boolean uploaded = (cursor.getInt(uploadedColumnIndex) == 1);
                    crashLog = new CrashLogInfo(appId, taskId, type, dgt, deadline, uploaded);
                }
            } catch (Exception e) {
                // A failure returns null, the same result as finding no match.
                Logger.error(logTag, "queryLogConfig error: " + e.getMessage());
            } finally {
                // Runs even after a failure; the cursor may still be null if the query itself
                // threw.
                IoUtils.closeQuietly(cursor);
            }
        }
        return crashLog;
    }

    /**
     * 添加crash到本地数据库中
     *
     * @param crashLogInfo crash对象
     */
    public void addCrashLog(CrashLogInfo crashLogInfo) {
        try {
            synchronized (dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                // No check for an existing row is made, so adding the same crash twice creates two
                // rows with identical identifying fields.
                contentValues.put(CrashLogDbHelper.COLUMN_APP_ID, crashLogInfo.getAppId());
                contentValues.put(CrashLogDbHelper.COLUMN_TASK_ID, crashLogInfo.getTaskId());
                contentValues.put(CrashLogDbHelper.COLUMN_TYPE, crashLogInfo.getType());
                contentValues.put(CrashLogDbHelper.COLUMN_DGT, crashLogInfo.getDgt());
                contentValues.put(CrashLogDbHelper.COLUMN_DEADLINE, crashLogInfo.getDeadline());
                // Stored as 1 or 0 so that queryCrashLog can compare the column with 1.
                contentValues.put(CrashLogDbHelper.COLUMN_UPLOADED, crashLogInfo.isUploaded() ? 1 : 0);

                // insertOrThrow raises on an SQL error; the outer catch logs it, so the caller
                // gets no sign of the failure.
                long insertResult = db.insertOrThrow(CrashLogDbHelper.TABLE_NAME, null, contentValues);
                if (insertResult == -1) {
                    Logger.warn(logTag, "addCrashLogInfoToDb insert failed!");
                } else {
                    Logger.debug(logTag, "addCrashLogInfoToDb insert success!");
                }
            }
        } catch (Exception e) {
            Logger.error(logTag, "addCrashLogInfoToDb error: " + e.getMessage());
        }
    }

    /**
     * 更新crash上传状态
     *
     * @param crashLogInfo crash对象
     * @param state        上传状态
     */
    public void updateUploadStatus(CrashLogInfo crashLogInfo, boolean state) {
        try {
            synchronized (dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                // Written as a Boolean value here, while addCrashLog writes 1 or 0 explicitly.
                values.put(CrashLogDbHelper.COLUMN_UPLOADED, state);
                String whereClause = CrashLogDbHelper.COLUMN_APP_ID + " = ? AND " +
                        CrashLogDbHelper.COLUMN_TASK_ID + " = ? AND " +
                        CrashLogDbHelper.COLUMN_TYPE + " = ? AND " +
                        CrashLogDbHelper.COLUMN_DGT + " = ? AND " +
                        CrashLogDbHelper.COLUMN_DEADLINE + " = ?";
                // Updates every row matching all five fields, so duplicate rows change together;
                // row is the number changed and is 0 when nothing matched.
                int row = db.update(CrashLogDbHelper.TABLE_NAME, values, whereClause,
                        new String[]{crashLogInfo.getAppId(),
                                String.valueOf(crashLogInfo.getTaskId()),
                                crashLogInfo.getType(),
                                crashLogInfo.getDgt(),
                                String.valueOf(crashLogInfo.getDeadline())});
                Logger.debug(logTag, "modifyUploadStatus return = " + row);
            }
        } catch (Exception e) {
            Logger.error(logTag, "modifyUploadStatus error: " + e.getMessage());
        }
    }

    /**
     * 将过期计划从本地数据库删除
     */
    public void removeObsoleteInfo() {
        try {
            synchronized (dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // Deadline is compared with the current time in milliseconds: a row with deadline
                // 1000 is deleted when the clock reads 2000, while a deadline equal to the current
                // time is kept.
                db.delete(CrashLogDbHelper.TABLE_NAME,
                        CrashLogDbHelper.COLUMN_DEADLINE + " < ?",
                        new String[]{String.valueOf(System.currentTimeMillis())});
            }
        } catch (Exception e) {
            Logger.error(logTag, "removeObsoleteInfo error: "
                    + e.getMessage());
        }
    }

    /**
     * crash本地存储表创建表帮助类
     */
    private static class CrashLogDbHelper extends SQLiteOpenHelper {
        private static final String DB_NAME = "ot_log_config.db";

        private static final int DB_VERSION = 1;

        private static final String logTag = "OTLogDBHelper";

        public static final String TABLE_NAME = "crash";

        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_APP_ID = "app_id";
        public static final String COLUMN_TASK_ID = "task_id";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_DGT = "dgt";
        public static final String COLUMN_DEADLINE = "deadline";
        public static final String COLUMN_UPLOADED = "uploaded";

        private static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_APP_ID + " TEXT,"
                + COLUMN_TASK_ID + " INTEGER,"
                + COLUMN_TYPE + " TEXT,"
                + COLUMN_DGT + " TEXT,"
                + COLUMN_DEADLINE + " INTEGER,"
                + COLUMN_UPLOADED + " INTEGER"
                + ")";

        public CrashLogDbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        private void createTable(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_SQL);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Guards against a null database before the create statement runs.
            if (db == null) return;
            createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
