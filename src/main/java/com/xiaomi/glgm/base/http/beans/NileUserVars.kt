/*
 * Immutable bean pairing a remaining-count integer with a lottery list and a string-to-string map.
 */
package com.xiaomi.glgm.base.http.beans

data class NileUserVars(
    val activityLotteryRemainCnt: Int,
    val myLotteries: List<NileLottery>,
    val myEncourageTasks: Map<String, String>,
)
