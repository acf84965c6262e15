/*
 * Keeps an in-memory list of task action records that mirrors TaskActionTracker, loaded once after
 * expired rows are deleted. Every read and write first joins that loading job, then touches the
 * list under one mutex, so callers never see a half-loaded list. Writes update the list first and
 * persist through TaskActionTracker afterwards. Whether a record still counts is judged against a
 * midnight cut-off derived from each type's clearCycle.
 */
package com.fenririx.play.task.action

import android.text.TextUtils
import com.fenririx.play.home.GameItem
import com.fenririx.play.task.action.tracker.TaskActionInfo
import com.fenririx.play.task.action.tracker.TaskActionTracker
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object TaskActionManager {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later records and clears
     * still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val mutex = Mutex()
    /**
     * Runs once when the object is first touched; deleting expired rows before reading means the
     * cache starts with only current-period records.
     */
    private var initJob: Job? = scope.launch {
        mutex.withLock {
            TaskActionTracker.deleteExpiredTask(getNextResetTimes())
            recordedActions = TaskActionTracker.getAllRecords()?.toMutableList() ?: mutableListOf()
        }
    }

    private var recordedActions: MutableList<TaskActionInfo>? = null

    private suspend fun getTaskActions(types : List<TaskActionType>): List<TaskActionInfo> {
        initJob?.join()
        return mutex.withLock {
            recordedActions?.filter { it.actionType in types }.orEmpty()
        }
    }

    /**
     * With awaitInsert, the database insert runs in the caller's coroutine; otherwise it is
     * launched on scope and the call returns once the list is updated. Disabled or unconfigured
     * types are dropped without a record.
     */
    private suspend fun doRecordTaskAction(action: TaskActionType, awaitInsert: Boolean) {
        initJob?.join()
        val config = getTaskActionConfig(action)
        if (config == null || !config.isEnabled) return
        val taskActionInfo = TaskActionInfo(
            actionType = action,
            timestamp = System.currentTimeMillis()
        )
        mutex.withLock {
            recordedActions?.add(taskActionInfo)
        }
        if (awaitInsert) {
            TaskActionTracker.insertGameRecord(taskActionInfo)
        } else {
            scope.launch {
                TaskActionTracker.insertGameRecord(taskActionInfo)
            }
        }
    }

    // Start of the current counting period for every configured task type
    private suspend fun getNextResetTimes(): List<Pair<TaskActionType, Long>> {
        return TaskActionType.allConfigs.map { (type, config) ->
            type to getNextResetTime(config)
        }.toList()
    }

    fun clearAllTaskAction() {
        scope.launch {
            initJob?.join()
            mutex.withLock {
                recordedActions?.clear()
            }
            TaskActionTracker.clearAll()
        }
    }

    fun clearTaskAction(actionType: TaskActionType) {
        scope.launch {
            initJob?.join()
            val config = getTaskActionConfig(actionType)
            if (config == null || !config.isEnabled) return@launch
            mutex.withLock {
                recordedActions?.removeAll { it.actionType == actionType }
            }
            TaskActionTracker.deleteRecord(actionType)
        }
    }

    suspend fun getAllTaskActions(): List<TaskActionInfo> {
        return getTaskActions(types = TaskActionType.allConfigs.keys.toList())
    }

    /**
     * Goes back clearCycle - 1 days from now and truncates to local midnight: clearCycle 1 gives
     * today's 00:00, and clearCycle 7 gives 00:00 six days ago.
     */
    fun getNextResetTime(config: TaskActionConfig): Long {
        return Calendar.getInstance().apply {
            this.timeInMillis = System.currentTimeMillis()
            add(Calendar.DAY_OF_MONTH, 1 - config.clearCycle)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
    }

    fun getTaskActionConfig(type: TaskActionType): TaskActionConfig? {
        return TaskActionType.allConfigs[type]
    }

    suspend fun getValidTaskActions(types : List<TaskActionType>): List<TaskActionInfo> {
        val rows = getTaskActions(types)
        // Caches the cut-off per config, so each distinct config computes it only once per call.
        val nextResetTimes = mutableMapOf<TaskActionConfig, Long>()

        return rows.filter {row ->
            val config = getTaskActionConfig(row.actionType) ?: return@filter false
            val resetTime = nextResetTimes.getOrPut(config) {
                getNextResetTime(config)
            }
            // 如果任务记录时间晚于下次重置时间，就说明是新的
            row.timestamp > resetTime
        }
    }

    fun recordPlayAction(it: GameItem?) {
        // A null item counts as a normal game; an interactive item, or one with a non-empty room
        // id, counts as multiplayer.
        val action = if (it != null && (it.isInteractive || !TextUtils.isEmpty(it.roomId))) {
            TaskActionType.PLAY_MULTIPLAYER_GAME
        } else {
            TaskActionType.PLAY_NORMAL_GAME
        }
        recordTaskAction(action)
    }

    fun recordTaskAction(actionType: TaskActionType) {
        scope.launch {
            doRecordTaskAction(actionType, true)
        }
    }
    /**
     * Suspends only until the in-memory list holds the record; persistence continues in a launched
     * coroutine.
     */
    suspend fun recordTaskActionAndWait(action: TaskActionType) {
        doRecordTaskAction(action, false)
    }
}
