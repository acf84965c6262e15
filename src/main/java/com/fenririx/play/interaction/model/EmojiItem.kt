package com.fenririx.play.interaction.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 交互-表情实体类
 */
@Parcelize
data class EmojiItem(
    /**
     * 表情ID
     */
    val emojiId: String,
    /**
     * 表情图片URL
     */
    val emojiUrl: String
) : Parcelable
