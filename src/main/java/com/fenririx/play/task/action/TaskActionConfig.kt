/*
 * Holds one action type's enabled flag and clearCycle, as built by TaskActionType.allConfigs.
 */
package com.fenririx.play.task.action

data class TaskActionConfig(
    val type: TaskActionType,
    val isEnabled: Boolean,
    val clearCycle: Int
)
