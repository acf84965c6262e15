/*
 * Forwards each call to the DAO of the shared TaskActionDB and catches any Exception, so none is
 * rethrown to callers. Insert failures go through Logger.log with the message only, while the
 * others log the exception itself. getAllRecords reports failure as null rather than an empty
 * list.
 */
package com.fenririx.play.task.action.tracker

import com.fenririx.Logger
import com.fenririx.play.task.action.TaskActionType

/**
 * @Description 任务行为记录追踪
 */
object TaskActionTracker {

    /**
     * The DAO insert is not a suspend call, so it runs on whatever thread the calling coroutine is
     * using.
     */
    suspend fun insertGameRecord(gameInfo: TaskActionInfo) {
        try {
            TaskActionDB.getInstance().taskActionDao().insert(gameInfo)
        } catch (e: Exception) {
            Logger.log("TaskActionTracker", "insertGameRecord fail, e: ${e.message}")
        }
    }

    suspend fun getAllRecords(): List<TaskActionInfo>? {
        return try {
            TaskActionDB.getInstance().taskActionDao().getAll()
        } catch (e: Exception) {
            Logger.logError(e)
            null
        }
    }


    /**
     * The list goes unchanged to deleteExpired, so an empty list deletes nothing.
     */
    suspend fun deleteExpiredTask(list: List<Pair<TaskActionType, Long>>) {
        try {
            TaskActionDB.getInstance().taskActionDao().deleteExpired(list)
        } catch (e: Exception) {
            Logger.logError(e)
        }
    }

    /**
     * Removes every row whose actionType equals this type's actionCode.
     */
    suspend fun deleteRecord(type: TaskActionType) {
        try {
            TaskActionDB.getInstance().taskActionDao().deleteByActionType(type.actionCode)
        } catch (e: Exception) {
            Logger.logError(e)
        }
    }

    suspend fun clearAll() {
        try {
            TaskActionDB.getInstance().taskActionDao().deleteAll()
        } catch (e: Exception) {
            Logger.logError(e)
        }
    }
}
