package com.fenririx.play.interaction.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 交互内容实体类
 */
@Parcelize
data class InteractionContent(
    /**
     * 表情列表
     */
    val emojis: List<EmojiItem>,
    /**
     * 快捷消息列表
     */
    val quickMessages: List<QuickMessageItem>
) : Parcelable
