/*
 * Holds one quick-message entry, an id and its display text, and makes it Parcelable by writing
 * the two strings in order and reading them back in that order.
 */
package com.fenririx.play.interaction.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 快捷消息条目数据模型
 */
data class QuickMessageItem(
    val messageId: String,
    val content: String
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(messageId)
        dest.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<QuickMessageItem> {
            // Both reads use !! because both fields are non-null when written; swapping these
            // reads would swap the id and the text.
            override fun createFromParcel(parcel: Parcel): QuickMessageItem {
                return QuickMessageItem(
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<QuickMessageItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
