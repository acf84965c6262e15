/*
 * Immutable response bean bundling an error code, two timestamps, base info and user variables.
 */
package com.xiaomi.glgm.base.http.beans

data class NileResult(
    val thumbnail: String,
    val errCode: String,
    val dayEndTimestamp: Long,
    val timestamp: Long,
    val baseInfo: NileBaseInfo,
    val userVars: NileUserVars,
)
