package com.fenririx.play.interaction.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 交互开关信息
 */
@Parcelize
data class FeatureSwitch(
    /**
     * 交互功能总开关
     */
    val enabled: Boolean,

    /**
     * 表情功能开关
     */
    val emojiEnabled: Boolean,

    /**
     * 快捷消息功能开关
     */
    val quickMessageEnabled: Boolean
) : Parcelable
