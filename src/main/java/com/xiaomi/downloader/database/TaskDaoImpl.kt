/*
 * Hand-written SuperTask DAO that maps tasks to ContentValues and cursor rows back to tasks,
 * running all SQL on the writable database. Enums are stored by name and booleans as 1 or 0; each
 * status lookup goes through query with its own WHERE clause, sorted by taskId. Deleting one task
 * also removes its Fragment and Header rows.
 */
package com.xiaomi.downloader.database

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import com.xiaomi.downloader.connectivity.NetworkChange
import com.xiaomi.downloader.service.RangeSupport
import com.xiaomi.downloader.service.RangeSupportChange

/**
 * SuperTask rows. Only the fields that must outlive the process are columns; locks, calls and
 * fragments stay in memory.
 */
class TaskDaoImpl(private val database: RoomDatabase) : TaskDao {
    /**
     * A getter, so the handle is fetched from the open helper on each use.
     */
    private val db get() = database.openHelper.writableDatabase

    private fun values(t: SuperTask) = ContentValues().apply {
        // 0 marks an unsaved task; leaving the column out lets AUTOINCREMENT assign the id.
        if (t.taskId != 0L) put("taskId", t.taskId)
        put("uri", t.uri); put("localFileUri", t.localFileUri)
        put("allowedOverMetered", t.allowedOverMetered); put("mimeType", t.mimeType)
        put("totalBytes", t.totalBytes); put("currentBytes", t.currentBytes)
        put("notificationVisibility", t.notificationVisibility); put("fileIconUri", t.fileIconUri)
        put("title", t.title); put("description", t.description); put("packageName", t.packageName)
        put("status", t.status); put("reason", t.reason)
        put("visibleInDownloadsUi", t.visibleInDownloadsUi); put("lastModifyTimeStamp", t.lastModifyTimeStamp)
        // Enum names are parsed back with valueOf in read, so renaming a constant makes older rows
        // throw IllegalArgumentException.
        put("originRangeSupport", t.originRangeSupport.name); put("threadCount", t.threadCount)
        put("fragmentCount", t.fragmentCount); put("lastNetworkType", t.lastNetworkType)
        put("networkChange", t.networkChange.name); put("rangeSupportChange", t.rangeSupportChange.name)
        put("speed", t.speed); put("startTime", t.startTime); put("endTime", t.endTime)
    }

    private fun read(c: Cursor): SuperTask {
        // Columns are found by name; getColumnIndexOrThrow throws if one is missing.
        fun s(n: String) = c.getString(c.getColumnIndexOrThrow(n))
        fun l(n: String) = c.getLong(c.getColumnIndexOrThrow(n))
        fun i(n: String) = c.getInt(c.getColumnIndexOrThrow(n))
        // reason is the only value checked for SQL NULL, reading as null instead of 0; taskId is
        // set after construction since it is not a constructor argument.
        return SuperTask(
            uri = s("uri"), localFileUri = s("localFileUri"), allowedOverMetered = i("allowedOverMetered") != 0,
            mimeType = s("mimeType"), totalBytes = l("totalBytes"), currentBytes = l("currentBytes"),
            notificationVisibility = i("notificationVisibility") != 0, fileIconUri = s("fileIconUri"),
            title = s("title"), description = s("description"), packageName = s("packageName"),
            status = s("status"), reason = if (c.isNull(c.getColumnIndexOrThrow("reason"))) null else i("reason"),
            visibleInDownloadsUi = i("visibleInDownloadsUi") != 0, lastModifyTimeStamp = l("lastModifyTimeStamp"),
            originRangeSupport = RangeSupport.valueOf(s("originRangeSupport")), threadCount = i("threadCount"),
            fragmentCount = i("fragmentCount"), lastNetworkType = i("lastNetworkType"),
            networkChange = NetworkChange.valueOf(s("networkChange")),
            speed = l("speed"), startTime = l("startTime"), endTime = l("endTime"),
            rangeSupportChange = RangeSupportChange.valueOf(s("rangeSupportChange"))
        ).apply { taskId = l("taskId") }
    }

    /**
     * where is spliced into the SQL text and args are bound to its ? marks; use closes the cursor.
     */
    private fun query(where: String, vararg args: Any): List<SuperTask> =
        db.query(SimpleSQLiteQuery("select * from SuperTask where $where order by taskId", args)).use { c ->
            val list = ArrayList<SuperTask>(c.count)
            while (c.moveToNext()) list.add(read(c))
            list
        }

    /**
     * CONFLICT_REPLACE overwrites a row with the same taskId; the returned row id is written back
     * so later update calls address this row.
     */
    override fun insert(task: SuperTask): Long =
        db.insert("SuperTask", SQLiteDatabase.CONFLICT_REPLACE, values(task)).also { task.taskId = it }

    override fun update(task: SuperTask) {
        // Rewrites every column of the row whose id matches; an unsaved task with id 0 matches no
        // row.
        db.update("SuperTask", SQLiteDatabase.CONFLICT_ABORT, values(task), "taskId = ?", arrayOf(task.taskId))
    }

    override fun getRunningTasks() = query("status in ('connecting', 'downloading')")

    override fun getWaitingTasks() = query("status = 'waiting'")

    override fun getFailedTasks() = query("status = 'failed'")

    override fun getCompletedTasks() = query("status = 'successful'")

    /**
     * The condition 1 is always true, so every row is returned.
     */
    override fun getAllTasks() = query("1")

    /**
     * The running statuses plus paused.
     */
    override fun getActiveTasks() = query("status in ('connecting', 'downloading', 'paused')")

    /**
     * Null when no row has this id.
     */
    override fun getTask(taskId: Long): SuperTask? = query("taskId = ?", taskId).firstOrNull()

    override fun deleteById(taskId: Long) {
        db.delete("SuperTask", "taskId = ?", arrayOf(taskId))
        db.delete("Fragment", "taskId = ?", arrayOf(taskId))
        db.delete("Header", "taskId = ?", arrayOf(taskId))
    }

    override fun deleteAll() {
        // Only SuperTask is emptied; Fragment and Header rows stay.
        db.delete("SuperTask", null, null)
    }
}
