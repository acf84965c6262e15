package com.fenririx.play.interaction.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 冷却：
 * @param cooldownMs 冷却毫秒
 */
@Parcelize
data class Cooldown(
    val cooldownMs: Long
) : Parcelable
