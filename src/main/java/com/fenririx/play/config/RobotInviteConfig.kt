/*
 * Holds the invite popup limits. isValid accepts them only if all four are present and
 * non-negative, with min not above max.
 */
package com.fenririx.play.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class RobotInviteConfig(
    val condition: Int?,
    val countLimit: Int?,
    val minTimeInterval: Int?,
    val maxTimeInterval: Int?,
) : Parcelable {

    fun isValid(): Boolean {
        val cond = condition ?: return false
        val limit = countLimit ?: return false
        val min = minTimeInterval ?: return false
        val max = maxTimeInterval ?: return false
        // For example, min 10 and max 5 fail, while min 5 and max 5 pass.
        if (cond >= 0 && limit >= 0 && min >= 0 && max >= 0 && min <= max) {
            return true
        }
        return false
    }
}
