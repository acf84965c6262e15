/*
 * Stores and reads daily counts of discarded events in the profiler database, one row per date,
 * app id and event name. addExceedDiscardInfo merges a batch of counts into the table inside one
 * transaction, while getExceedDiscardMonitorInfo runs queryExceedDiscardInfoFromDb on
 * GlobalExecutor through ExceedDiscardTask and waits up to ten seconds for the rows grouped by
 * date. The singleton prunes rows older than RETENTION_DAYS when it is first created. Writes and
 * deletes lock on the shared helper, while the read paths and getRowCount do not take that lock.
 */
package com.xiaomi.onetrack.monitor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;

import com.xiaomi.onetrack.base.AppContext;
import com.xiaomi.onetrack.monitor.db.ProfilerDbHelper.MemoryExceedColumns;
import com.xiaomi.onetrack.monitor.model.MemoryExceedInfo;
import com.xiaomi.onetrack.util.DateUtils2;
import com.xiaomi.onetrack.util.GlobalExecutor;
import com.xiaomi.onetrack.util.IoUtils;
import com.xiaomi.onetrack.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class ProfilerDbManager {
    /**
     * Passed to deleteObsoleteData by the constructor, so rows dated below
     * DateUtils2.getDeltaDay(14) are removed.
     */
    public static final int RETENTION_DAYS = 14;
    private static final String logTag = "ProfilerMonitorDBManager";
    /**
     * volatile so that the double-checked getInstance hands other threads a fully constructed
     * manager.
     */
    private static volatile  ProfilerDbManager instance = null;
    private ProfilerDbHelper dbHelper;
    private static final int MAX_BLOB_BYTES = 300 * 1024;
    private static final int MAX_RECORDS = 100;
    private static final String CHARSET_NAME = "UTF-8";

    private ProfilerDbManager() {
        Context context = AppContext.getContext();
        dbHelper = new ProfilerDbHelper(context);
        // Runs once per process, on the first getInstance call, before any caller can read.
        deleteObsoleteData(RETENTION_DAYS);
    }

    public static ProfilerDbManager getInstance() {
        if (instance == null) {
            synchronized (ProfilerDbManager.class) {
                if (instance == null) {
                    instance = new ProfilerDbManager();
                }
            }
        }
        return instance;
    }

    //异步获取exceedDiscard统计信息
    public HashMap<Integer, HashMap<String, ArrayList<MemoryExceedInfo>>> getExceedDiscardMonitorInfo(boolean clear){
        ExceedDiscardTask exceedDiscardTask = new ExceedDiscardTask(this,clear);
        FutureTask<HashMap<Integer, HashMap<String, ArrayList<MemoryExceedInfo>>>>  futureTask = null;
        try {
            futureTask = new FutureTask<HashMap<Integer, HashMap<String, ArrayList<MemoryExceedInfo>>>>(exceedDiscardTask);
            GlobalExecutor.execute(futureTask);
            // Blocks the calling thread for at most 10 seconds; a timeout, interruption or task
            // failure is logged and yields null, as does an empty result from the task.
            HashMap<Integer, HashMap<String, ArrayList<MemoryExceedInfo>>> result = futureTask.get(10, TimeUnit.SECONDS);
            if (result != null ) {
                return result;
            }
        } catch (Exception e) {
            Logger.error(logTag, "getExceedDiscardMonitorInfoFromDB futureTask error: " + e.getMessage());
        }
        return null;
    }

    /**
     * Reads rows dated below DateUtils2.getDeltaDay(0), newest date first, and groups them by
     * date; within each date they sit in one list under key "o" when clear is true and "p"
     * otherwise, and clear changes nothing else. For example, rows dated 5, 5 and 4 with clear
     * false give {5: {"p": [two items]}, 4: {"p": [one item]}}. No rows gives an empty map and a
     * failure gives null.
     */
    HashMap<Integer, HashMap<String, ArrayList<MemoryExceedInfo>>> queryExceedDiscardInfoFromDb(boolean clear) {
        Cursor cursor = null;
        try {
            HashMap<Integer, HashMap<String, ArrayList<MemoryExceedInfo>>> dateEventMap = new HashMap<>();
            String event;
            if (clear) {
                event = "o";
            } else {
                event = "p";
            }
            cursor = dbHelper.getReadableDatabase().query(ProfilerDbHelper.TABLE_NAME, null,
                    MemoryExceedColumns.COLUMN_DATE + " < ? ",
                    new String[]{String.valueOf(DateUtils2.getDeltaDay(0))}, null, null, MemoryExceedColumns.COLUMN_DATE + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                int dateIndex = cursor.getColumnIndex(MemoryExceedColumns.COLUMN_DATE);
                int appIndex = cursor.getColumnIndex(MemoryExceedColumns.COLUMN_APP_ID);
                int pkgIndex = cursor.getColumnIndex(MemoryExceedColumns.COLUMN_PKG);
                int eventIndex = cursor.getColumnIndex(MemoryExceedColumns.COLUMN_EVENT_NAME);
                int discardIndex = cursor.getColumnIndex(MemoryExceedColumns.COLUMN_DISCARD_COUNT);
                int timestampIndex = cursor.getColumnIndex(MemoryExceedColumns.COLUMN_TIMESTAMP);
                do {
                    // The indexes are fixed for the whole cursor, so if any column is missing
                    // every row is skipped and the map stays empty.
                    if (dateIndex == -1 || appIndex == -1 || pkgIndex == -1
                            || eventIndex == -1 || discardIndex == -1 || timestampIndex == -1) {
                        Logger.warn(logTag, "getExceedDiscardInfoFromDB: missing column index, skip this row");
                        continue;
                    }
                    Integer date = cursor.getInt(dateIndex);
                    String appId = cursor.getString(appIndex);
                    String pkg = cursor.getString(pkgIndex);
                    String eventName = cursor.getString(eventIndex);
                    long discardCount = cursor.getLong(discardIndex);
                    long timestamp = cursor.getLong(timestampIndex);
                    if (!dateEventMap.containsKey(date)) {
                        dateEventMap.put(date, new HashMap<>());
                    }
                    HashMap<String, ArrayList<MemoryExceedInfo>> eventMap = dateEventMap.get(date);
                    if (!eventMap.containsKey(event)) {
                        eventMap.put(event, new ArrayList<>());
                    }
                    eventMap.get(event).add(new MemoryExceedInfo(date, appId,
                            pkg, eventName, discardCount, timestamp));
                } while (cursor.moveToNext());
            } else {
                Logger.debug(logTag, "getExceedDiscardInfoFromDB: no data found");
            }
            return dateEventMap;
        } catch (SQLiteBlobTooBigException ste) {
            // An oversized blob wipes every row of the table, and this call still returns null.
            Logger.error(logTag, "blob of table "
                    + ProfilerDbHelper.TABLE_NAME
                    + " is too big ***", ste);
            deleteAllInTable(ProfilerDbHelper.TABLE_NAME);
        } catch (Exception e) {
            Logger.error(logTag, "getExceptionInfoFromDB failed with " + e.getMessage());
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return null;
    }

    /**
     * Merges counts keyed as appId_eventName into the rows for date within one transaction. A key
     * is split at its first underscore, so "a1_evt_x" becomes app id "a1" and event "evt_x", and a
     * key with no underscore gets the event name "unknown_eventName". An existing row has its
     * count raised by the value (stored 5 plus 3 gives 8); a missing row is inserted unless the
     * date already holds 2000 or more rows, in which case only existing rows are updated.
     */
    public void addExceedDiscardInfo(int date, Map<String, Long> exceedDiscardMap) {
        try {
            synchronized (dbHelper) {
                SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                writableDatabase.beginTransaction();
                try {
                    boolean isRowCount = true;
                    long total;
                    try {
                        total = DatabaseUtils.queryNumEntries(writableDatabase,
                                ProfilerDbHelper.TABLE_NAME,
                                MemoryExceedColumns.COLUMN_DATE + "=?", new String[] {String.valueOf(date)});
                    } catch (Exception e) {
                        // When counting fails, the date is treated as empty, so new rows may still
                        // be inserted.
                        total=0;
                        Logger.debug(logTag, "dataTotalRows Exception e:"+e.getMessage());
                    }

                    if (total < 2000) {
                        isRowCount = false;
                    }
                    int discardCount = -1;
                    for (Map.Entry<String, Long> entry : exceedDiscardMap.entrySet()) {
                        String key = entry.getKey();
                        Long value = entry.getValue();
                        // A null value throws on unboxing; the inner catch logs it, the success
                        // mark is never set and the whole batch is dropped.
                        long longValue = value;
                        String[] events = key.split("_", 2);
                        String appId = events.length > 0 ? events[0] : "unknown_appId";
                        String eventName = events.length > 1 ? events[1] : "unknown_eventName";
                        // -1 means no row exists yet for this date, app id and event.
                        discardCount = queryDiscardCount(writableDatabase, date, appId, eventName);
                        if (discardCount >= 0) {
                            ContentValues values = new ContentValues();
                            values.put(MemoryExceedColumns.COLUMN_DISCARD_COUNT, discardCount + longValue);
                            writableDatabase.update(ProfilerDbHelper.TABLE_NAME,
                                    values,
                                    MemoryExceedColumns.COLUMN_APP_ID + " = ? AND " +
                                            MemoryExceedColumns.COLUMN_DATE + " = ? AND " +
                                            MemoryExceedColumns.COLUMN_EVENT_NAME + " = ?",
                                    new String[] {appId, String.valueOf(date), eventName}
                            );
                        } else {
                            if (isRowCount){
                                Logger.debug(logTag, "ExceedDiscard isRowCount over, date:"+date);
                                continue;
                            }
                            ContentValues values = new ContentValues();
                            values.put(MemoryExceedColumns.COLUMN_APP_ID, appId);
                            values.put(MemoryExceedColumns.COLUMN_DATE, date);
                            values.put(MemoryExceedColumns.COLUMN_EVENT_NAME, eventName);
                            values.put(MemoryExceedColumns.COLUMN_DISCARD_COUNT, value);
                            values.put(MemoryExceedColumns.COLUMN_TIMESTAMP, System.currentTimeMillis());
                            writableDatabase.insert(ProfilerDbHelper.TABLE_NAME, null, values);
                        }
                    }
                    // Marks the batch for commit; it is reached only if no entry threw.
                    writableDatabase.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger.error(logTag, "addExceedDiscardInfoToDatabase insert error: " + e.getMessage());
                } finally {
                    IoUtils.endTransaction(writableDatabase);
                }
            }
        } catch (Exception e) {
            Logger.error(logTag, "addExceedDiscardInfoToDatabase error: " + e.getMessage());
        }
    }

    /**
     * Counts every row of the table; -1 signals that the count failed.
     */
    public long getRowCount(String tableName) {
        long count = -1L;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            count = DatabaseUtils.queryNumEntries(db, tableName);
        } catch (Exception e) {
            Logger.error(logTag, "getTotalNumberSync error: " + e.getMessage());
        }
        return count;
    }

    /**
     * Returns the discard count of the first row matching date, app id and event, or -1 when no
     * row matches, the column is missing or the query fails.
     */
    private int queryDiscardCount(SQLiteDatabase db, int date, String appId, String eventName) {
        int discardCount = -1;
        Cursor cursor = null;
        try {
            cursor = db.query(ProfilerDbHelper.TABLE_NAME,
                    new String[]{MemoryExceedColumns.COLUMN_DISCARD_COUNT},
                    MemoryExceedColumns.COLUMN_DATE + "=? AND " + MemoryExceedColumns.COLUMN_APP_ID +
                            "=? AND " + MemoryExceedColumns.COLUMN_EVENT_NAME + "=?",
                    new String[]{String.valueOf(date), appId, eventName}, null, null, null);
            while (cursor.moveToNext()) {
                String columnName = MemoryExceedColumns.COLUMN_DISCARD_COUNT;
                int columnIndex = cursor.getColumnIndex(columnName);
                if (columnIndex != -1) {
                    discardCount = cursor.getInt(columnIndex);
                } else {
                    Logger.debug(logTag, "getColumnIndex failed: " + columnName + " not exist");
                }
                // Returns from inside the loop, so only the first matching row is used.
                return discardCount;
            }

        } catch (Exception e) {
            Logger.error(logTag, "getExceedDiscardInfoInDB failed: " + e.getMessage());
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return discardCount;
    }

    /**
     * Deletes rows whose dateColumn equals day; tableName and dateColumn are put into the SQL as
     * text, so they must be real table and column names.
     */
    public void deleteRecordsOfDay(int day, String tableName, String dateColumn) {
        synchronized (dbHelper) {
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.delete(tableName,
                        dateColumn + " = ? ",
                        new String[]{String.valueOf(day)});
                Logger.debug(logTag, "delete data in date " + day + " of table " + tableName);
            } catch (Exception e) {
                Logger.error(logTag, "deleteSingleDay failed with " + e.getMessage());
            }
        }
    }

    public void deleteAllInTable(String tableName) {
        synchronized (dbHelper) {
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // A null where clause deletes every row while the table itself remains.
                db.delete(tableName, null, null);
                Logger.debug(logTag, "delete table " + tableName);
            } catch (Exception e) {
                Logger.error(logTag, "deleteAllInTable failed with " + e.getMessage());
            }
        }
    }

    public void deleteObsoleteData(int reservedDays) {
        // delete the oldest date
        synchronized (dbHelper) {
            deleteObsoleteRecords(ProfilerDbHelper.TABLE_NAME,
                    MemoryExceedColumns.COLUMN_DATE,
                    reservedDays);
        }
    }

    /**
     * Deletes rows whose tsCol is below DateUtils2.getDeltaDay(reservedDays), issuing the delete
     * only if a first query finds any, then logs how many rows remain.
     */
    private void deleteObsoleteRecords(String tableName, String tsCol, int reservedDays) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String selection = tsCol + " < ? ";
            int dlyDate = DateUtils2.getDeltaDay(reservedDays);
            String[] selectionArgs = new String[]{String.valueOf(dlyDate)};
            String[] columns =new String[]{tsCol};
            cursor = db.query(tableName, columns, selection,
                    selectionArgs, null, null, tsCol + " ASC");
            // Only the row count of this cursor is used; the ascending order does not affect the
            // result.
            long cnt = cursor.getCount();
            if (0 != cnt) {
                cnt = db.delete(tableName, selection, selectionArgs);
                Logger.debug(logTag, "*** deleted obsolete item count=" + cnt);
            }
            long total = getRowCount(tableName);
            Logger.debug(logTag, tableName + ", after delete obsolete record remains=" + total);
        } catch (Exception e) {
            Logger.error(logTag, "deleteMessages failed with " + e);
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }

    /**
     * Logs the current row count, where -1 means counting failed.
     */
    private void logRemainingRecords(String tableName) {
        long total = getRowCount(tableName);
        Logger.debug(logTag, tableName + ", after delete record remains=" + total);
    }

    class IntPair {
        int first;
        int second;
    }

    class LongPair {
        long first;
        long second;
    }
}
