/*
 * Decides a countable task's status by comparing the number of valid recorded actions of the given
 * types with the item's per-round limit scaled by its current progress. run checks the claimed
 * flag first and only then counts actions, so a finished task never queries TaskActionManager.
 * enable reports whether the task applies at all, from the enabled flags of the action configs.
 */
package com.fenririx.play.task

import com.fenririx.play.task.action.TaskActionManager
import com.fenririx.play.task.action.TaskActionType

/**
 * 可计数任务的状态判断
 *
 * [actionTypes]： 计入任务完成次数的任务行为集合
 */
class CountableTaskStatusJudge(
    private val taskItem: TaskCenterListItem,
    private val actionTypes: List<TaskActionType>
) : TaskHandler {
    /**
     * With dailyLimit 3 and currentProgress 1 the task needs 6 valid actions, so 5 gives false and
     * 6 gives true.
     */
    private suspend fun isCompleted(): Boolean {
        val validTaskActions = TaskActionManager.getValidTaskActions(actionTypes)

        val completedActionCount = validTaskActions.size

        val currentProgress = taskItem.currentProgress

        // 完成次数需达到 每轮次数 * (当前进度 + 1)
        return completedActionCount >= taskItem.dailyLimit * (currentProgress + 1)
    }

    override suspend fun run(): TaskStatus {
        return if (taskItem.isTargetReached) {
            TaskStatus.CLAIMED
        } else if (isCompleted()) {
            TaskStatus.TO_CLAIM
        } else {
            TaskStatus.TO_COMPLETE
        }
    }

    /**
     * True as soon as one listed type has a config with isEnabled set. An empty list, or types
     * whose configs are all missing or disabled, gives false.
     */
    override fun enable(): Boolean {
        if (actionTypes.isEmpty()) {
            return false
        }

        for (taskType in actionTypes) {
            val taskActionConfig = TaskActionManager.getTaskActionConfig(taskType)

            taskActionConfig?.let {
                if (it.isEnabled) {
                    return true
                }
            }
        }

        return false
    }
}
