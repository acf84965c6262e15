/*
 * Sets the login task's status from the item's target flag and the shared LaunchState index.
 */
package com.fenririx.play.task

import com.fenririx.play.LaunchState

class LoginTaskStatusJudge(private val taskItem: TaskCenterListItem) : TaskHandler {

    override suspend fun run(): TaskStatus {
        // A reached target wins first; otherwise only index 1 yields TO_CLAIM.
        if (taskItem.isTargetReached) {
            // 达到目标完成领取
            return TaskStatus.CLAIMED
        } else if (LaunchState.index == 1) {
            // 初次登入,可领取
            return TaskStatus.TO_CLAIM
        }
        // 正在进行
        return TaskStatus.TO_COMPLETE
    }

    override fun enable(): Boolean {
        return true
    }
}
