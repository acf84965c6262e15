/*
 * Room DAO for table_task_action that inserts rows, reads them newest first and deletes them,
 * including a raw DELETE assembled at runtime for per-type cutoffs.
 */
package com.fenririx.play.task.action.tracker

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import com.fenririx.play.task.action.TaskActionType

@Dao
interface TaskActionDao {

    @Insert
    fun insert(info: TaskActionInfo)

    @Query("SELECT * FROM table_task_action ORDER BY timestamp DESC")
    fun getAll(): List<TaskActionInfo>

    @Query("DELETE FROM table_task_action")
    fun deleteAll()

    @RawQuery
    suspend fun deleteRaw(query: SupportSQLiteQuery): Int

    @Query("DELETE FROM table_task_action WHERE actionType = :actionType")
    suspend fun deleteByActionType(actionType: Int)

    /**
     * Each pair's Long is used directly as that type's timestamp cutoff, e.g. (SHARE, 1000) and
     * (ENABLE_NOTIFICATION, 500) give IN (4, 6) and CASE WHEN actionType = 4 THEN 1000 WHEN
     * actionType = 6 THEN 500 ELSE now END. Because AND binds tighter than OR, rows with a future
     * timestamp are removed whatever their type.
     */
    suspend fun deleteExpired(expiredActions: List<Pair<TaskActionType, Long>>) {
        // Returning early also avoids building an empty IN () list.
        if (expiredActions.isEmpty()) return
        val now = System.currentTimeMillis()

        fun formatWhenClause(actionAndDays: Pair<TaskActionType, Long>): String {
            val (type, days) = actionAndDays
            return "WHEN actionType = ${type.actionCode} THEN $days"
        }

        fun formatActionCode(actionAndDays: Pair<TaskActionType, Long>): String {
            val (type, _) = actionAndDays
            return type.actionCode.toString()
        }

        val actionTypes = expiredActions.joinToString { formatActionCode(it) }
        val whenClauses = expiredActions.joinToString(" ") { formatWhenClause(it) }

        // 同时清理时间戳在未来的记录
        val sql = """
            DELETE FROM table_task_action
            WHERE actionType IN ($actionTypes)
            AND timestamp < (
                CASE $whenClauses ELSE $now END
            )
            OR timestamp > $now
        """.trimIndent()
        // Uses the @RawQuery method because @Query needs a fixed SQL string; the returned row
        // count is dropped.
        deleteRaw(SimpleSQLiteQuery(sql))
    }
}
