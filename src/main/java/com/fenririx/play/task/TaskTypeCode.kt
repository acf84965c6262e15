/*
 * Maps an item's numeric task type code to an enum entry, and each entry to the action types that
 * drive its progress. processTaskItem looks up the entry and builds a status judge: the login
 * judge, or a counting judge over that entry's required actions. It runs the judge, then writes
 * status, button text, description, name and scheme back onto the list item. getAllActionTypes and
 * clearLocalActions read the same action table and pass its entries on to TaskActionManager.
 */
package com.fenririx.play.task

import app.miui.AppContextHolder
import com.fenririx.play.task.action.TaskActionManager
import com.fenririx.play.task.action.TaskActionType
import com.xiaomi.glgm.R
import java.util.Locale

/**
 * fromTypeCode matches on typeCode, and clearLocalActions treats every code above 4 as a setup
 * task, so code order matters.
 */
enum class TaskTypeCode(val typeCode: Int) {
    TASK_TYPE_LOGIN(1),
    TASK_TYPE_PLAY_NORMAL_GAME(2),
    TASK_TYPE_PLAY_MULTIPLAYER_GAME(3),
    TASK_TYPE_MULTIPLAYER_WIN(4),
    TASK_TYPE_ENABLE_NOTIFICATION(5),
    TASK_TYPE_ADD_TASK_CENTER_SHORTCUT(6),
    TASK_TYPE_ADD_RECOMMEND_GAME_WIDGET(7),
    TASK_TYPE_ADD_SEARCH_GAME_WIDGET(8);

    companion object {

        /**
         * 获取任务类型需要完成的任务操作类型
         * @param taskTypeCode 任务类型
         * @return 操作类型列表
         */
        private fun getRequiredActions(taskTypeCode: TaskTypeCode): List<TaskActionType>? {
            return when (taskTypeCode) {
                // Login has no actions, so createStatusJudge handles it separately and
                // getAllActionTypes adds nothing for it.
                TASK_TYPE_LOGIN -> null
                // Normal-game play lists both play actions, so its judge is also given multiplayer
                // play; how the two are combined is up to CountableTaskStatusJudge.
                TASK_TYPE_PLAY_NORMAL_GAME -> listOf(
                    TaskActionType.PLAY_NORMAL_GAME,
                    TaskActionType.PLAY_MULTIPLAYER_GAME
                )

                TASK_TYPE_PLAY_MULTIPLAYER_GAME -> listOf(TaskActionType.PLAY_MULTIPLAYER_GAME)
                TASK_TYPE_MULTIPLAYER_WIN -> listOf(TaskActionType.MULTIPLAYER_WIN)
                TASK_TYPE_ENABLE_NOTIFICATION -> listOf(TaskActionType.ENABLE_NOTIFICATION)
                TASK_TYPE_ADD_TASK_CENTER_SHORTCUT -> listOf(TaskActionType.TASK_CENTER_SHORTCUT)
                TASK_TYPE_ADD_RECOMMEND_GAME_WIDGET -> listOf(TaskActionType.ADD_RECOMMEND_GAME_WIDGET)
                TASK_TYPE_ADD_SEARCH_GAME_WIDGET -> listOf(TaskActionType.ADD_SEARCH_GAME_WIDGET)
            }
        }

        /**
         * Returns null only for a non-login code without an action list; with the current table,
         * every entry gets a judge.
         */
        private fun createStatusJudge(typeCode: TaskTypeCode, itm: TaskCenterListItem): TaskHandler? {
            return when (typeCode) {
                TASK_TYPE_LOGIN -> LoginTaskStatusJudge(itm)
                else -> {
                    val actions = getRequiredActions(typeCode)
                    if (null != actions) {
                        CountableTaskStatusJudge(itm, actions)
                    } else {
                        null
                    }
                }
            }
        }


        /** Every action type some task counts. */
        fun getAllActionTypes(): List<TaskActionType> =
            entries.flatMap { getRequiredActions(it).orEmpty() }.distinct()

        /**
         * After a claim, forgets the one-off setup action of a setup task (notification, shortcut,
         * widget), so the next period asks for it again; daily counted actions are kept.
         */
        fun clearLocalActions(typeCode: TaskTypeCode?) {
            // Codes 1 to 4 return early; for example, code 6 clears only TASK_CENTER_SHORTCUT.
            if (typeCode == null || typeCode.typeCode <= TASK_TYPE_MULTIPLAYER_WIN.typeCode) return
            getRequiredActions(typeCode)?.forEach { TaskActionManager.clearTaskAction(it) }
        }

        fun fromTypeCode(code: Int): TaskTypeCode? {
            // An unknown code gives null, which processTaskItem treats as an unhandled task.
            return TaskTypeCode.entries.find { it.typeCode == code }
        }

        /**
         * 获取所有任务的typeCode拼接的字符串
         * 如任务code为1,2,3,4时返回"1,2,3,4"
         */
        fun joinTypeCodes(): String {
            // Follows declaration order, which currently gives "1,2,3,4,5,6,7,8".
            return TaskTypeCode.entries.map { it.typeCode }.joinToString(",")
        }

        suspend fun processTaskItem(taskItem: TaskCenterListItem): Boolean {
            val typeCode = fromTypeCode(taskItem.taskTypeCode)
            // A null typeCode skips judge creation, so judge is null too.
            val judge = typeCode?.run { createStatusJudge(this, taskItem) }
            val resource = AppContextHolder.context.resources
            // 判断任务类型是否处理
            if (typeCode == null || judge == null) {
                taskItem.itemTaskName = taskItem.taskName
                taskItem.itemTaskDesc = taskItem.taskDesc
                taskItem.itemTaskBtnStr = resource.getString(R.string.z)
                return false
            }
            // 判断任务是否可用
            if (!judge.enable()) {
                // A disabled judge leaves every display field unchanged.
                return false
            }
            // The status is set first because the button text below is chosen from it.
            taskItem.run {
                //判断任务状态
                itemTaskStatus = judge.run() as TaskStatus
                //处理文本
                itemTaskBtnStr = when (itemTaskStatus) {
                    TaskStatus.TO_COMPLETE -> {
                        resource.getString(R.string.z)
                    }

                    TaskStatus.TO_CLAIM -> {
                        // A claimable task shows its reward on the button; for example,
                        // rewardAmount 20 gives "+20".
                        String.format(Locale.getDefault(), "+%d", rewardAmount)
                    }

                    TaskStatus.CLAIMED -> {
                        resource.getString(R.string.y)
                    }
                }
                // The description is the reward text for every status.
                itemTaskDesc =
                    resource.getQuantityString(R.plurals.r, rewardAmount, rewardAmount)
                // The three counted play tasks build their names from dailyLimit, which picks the
                // plural form and fills the number. Setup tasks keep the item's own taskName.
                itemTaskName =
                    when (typeCode) {
                        TASK_TYPE_LOGIN -> resource.getString(R.string.p1)
                        TASK_TYPE_PLAY_NORMAL_GAME -> resource.getQuantityString(
                            R.plurals.u,
                            dailyLimit,
                            dailyLimit
                        )

                        TASK_TYPE_PLAY_MULTIPLAYER_GAME -> resource.getQuantityString(
                            R.plurals.t,
                            dailyLimit,
                            dailyLimit
                        )

                        TASK_TYPE_MULTIPLAYER_WIN -> resource.getQuantityString(
                            R.plurals.s,
                            dailyLimit,
                            dailyLimit
                        )

                        else -> taskName
                    }
                // Login and the setup tasks open nothing; both multiplayer tasks open the interactive tab.
                itemTaskScheme = when (typeCode) {
                    TASK_TYPE_LOGIN -> null
                    // Normal-game play is the only task that opens the home tab.
                    TASK_TYPE_PLAY_NORMAL_GAME ->
                        "funmax://com.fenririx.play/home?tab=home"

                    TASK_TYPE_PLAY_MULTIPLAYER_GAME, TASK_TYPE_MULTIPLAYER_WIN ->
                        "funmax://com.fenririx.play/home?tab=interactive"

                    else -> null
                }

            }
            // true tells the caller that the item was recognised, judged and filled in.
            return true
        }
    }
}
