/*
 * Immutable value holding the four strings that describe one task entry.
 */
package com.xiaomi.glgm.base.http.beans

data class NileTaskConfig(
    val taskType: String,
    val deepLink: String,
    val taskDescription: String,
    val icon: String,
)
