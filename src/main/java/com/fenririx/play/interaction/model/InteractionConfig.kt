package com.fenririx.play.interaction.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 互动配置实体类
 */
@Parcelize
data class InteractionConfig(
    /**
     * 交互开关信息
     */
    val featureSwitch: FeatureSwitch,

    /**
     * 冷却时间信息
     */
    val cooldown: Cooldown,
    /**
     * 配置文件MD5
     */
    val configMd5: String
) : Parcelable
