package com.fenririx.play.interactive

import android.os.Parcelable

/**
 * 邀请领取奖励接口
 *
 * @param success 是否成功
 * @param coins 总共获得的游戏币
 * @param dailyRemainingGiftCount 今日剩余金币任务次数
 */
@kotlinx.parcelize.Parcelize
data class NewcomersData(
    val success: Boolean?,
    val coins: Long?,
    val dailyRemainingGiftCount: Int?,
) : Parcelable
