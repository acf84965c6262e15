/*
 * Immutable display entry holding rank, name, icon, color, url and text color type.
 */
package com.xiaomi.glgm.base.http.beans

data class Zone(
    val rank: Int,
    val name: String,
    val icon: String,
    val color: String,
    val url: String,
    val textColorType: Int
)
