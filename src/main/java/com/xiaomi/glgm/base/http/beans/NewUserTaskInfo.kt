/*
 * Immutable record of an activity's identifier, URL, background and popup images, open state and
 * remaining lottery count.
 */
package com.xiaomi.glgm.base.http.beans

data class NewUserTaskInfo(
    val identifier: String,
    val activityUrl: String,
    val activityBackground: String,
    val activityPopupBackground: String,
    val activityPopupImage: String,
    val activityIsOpen: Boolean,
    val activityLotteryRemainCnt: Int
)
