/*
 * Enumerates the task action kinds, each with an integer actionCode that the DAO compares against
 * the actionType column. Every kind except DEFAULT maps to a config in allConfigs, which is built
 * once on first access. Lookup turns a code back into a type.
 */
package com.fenririx.play.task.action

/**
 * 任务行为记录类型
 * @param actionCode 行为code
 */
enum class TaskActionType(val actionCode: Int) {
    /**
     * DEFAULT has no entry in allConfigs and is what fromActionCode returns for an unknown code.
     */
    DEFAULT(0),
    PLAY_NORMAL_GAME(1),
    PLAY_MULTIPLAYER_GAME(2),
    MULTIPLAYER_WIN(3),
    SHARE(4),
    GENERATE_AI_GAME(5),
    ENABLE_NOTIFICATION(6),
    TASK_CENTER_SHORTCUT(7),
    ADD_RECOMMEND_GAME_WIDGET(8),
    ADD_SEARCH_GAME_WIDGET(9);

    companion object {

        private const val CLEAR_CYCLE_DAILY = 1
        private const val CLEAR_CYCLE_60_DAYS = 60

        /**
         * Every type except DEFAULT gets a config that is enabled, with cycle 1 unless it is set
         * to 60 below.
         */
        val allConfigs: Map<TaskActionType, TaskActionConfig> by lazy {
            buildMap {
                // Local helper with defaults; the explicit this.put inside calls the map's own
                // two-argument put, not this function.
                fun put(
                    type: TaskActionType,
                    enabled: Boolean = true,
                    cycle: Int = CLEAR_CYCLE_DAILY
                ) {
                    this.put(type, TaskActionConfig(type, enabled, cycle))
                }
                put(PLAY_NORMAL_GAME)
                put(PLAY_MULTIPLAYER_GAME)
                put(MULTIPLAYER_WIN)
                put(SHARE)
                put(GENERATE_AI_GAME)
                put(TaskActionType.ENABLE_NOTIFICATION, cycle = CLEAR_CYCLE_60_DAYS)
                put(TaskActionType.TASK_CENTER_SHORTCUT, cycle = CLEAR_CYCLE_60_DAYS)
                put(TaskActionType.ADD_RECOMMEND_GAME_WIDGET, cycle = CLEAR_CYCLE_60_DAYS)
                put(TaskActionType.ADD_SEARCH_GAME_WIDGET, cycle = CLEAR_CYCLE_60_DAYS)
            }
        }
    }

    object Lookup {
        fun fromActionCode(code: Int): TaskActionType {
            // Linear scan of entries, e.g. code 6 gives ENABLE_NOTIFICATION and code 42 gives
            // DEFAULT.
            return entries.firstOrNull { it.actionCode == code } ?: DEFAULT
        }

        fun codeOf(type: TaskActionType): Int {
            return type.actionCode
        }
    }
}
