/*
 * Holds a flag for filtering installed items, plus the integer minLen and maxLen values.
 */
package com.xiaomi.glgm.base.http.beans

data class FilterInstalledInfo(
    val needFilterInstalled: Boolean,
    val minLen: Int,
    val maxLen: Int
) {
}
