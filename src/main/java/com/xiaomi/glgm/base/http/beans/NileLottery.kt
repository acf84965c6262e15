/*
 * Describes a lottery entry: an optional NileApp, icon, name, detail, coupon code and web URL.
 */
package com.xiaomi.glgm.base.http.beans

data class NileLottery(
    val app: NileApp?,
    val icon: String,
    val lotteryName: String,
    val detail: String,
    val couponCode: String,
    val webViewUrl: String
)
