/*
 * Groups an activity's background, rules, titles and descriptions with its list of NileTaskConfig
 * entries.
 */
package com.xiaomi.glgm.base.http.beans

data class NileBaseInfo(
    val background: String,
    val activityRules: String,
    val activityTitle: String,
    val activityDescription: String,
    val lotteryTitle: String,
    val lotteryDescription: String,
    val taskConfigs: List<NileTaskConfig>
)
