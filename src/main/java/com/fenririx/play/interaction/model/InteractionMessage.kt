/*
 * Carries one interaction message (type, content and sender ids, timestamp, and an optional emoji
 * URL and text) across Parcel boundaries. writeToParcel writes the fields in a fixed order, and
 * CREATOR reads them back in that same order.
 */
package com.fenririx.play.interaction.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 互动消息数据模型
 */
data class InteractionMessage(
    val type: String = "",
    val contentId: String = "",
    val senderId: String = "",
    val timestamp: Long = 0L,
    val emojiUrl: String? = null,
    val content: String? = null
) : Parcelable {

    /**
     * The field order here is the wire format, so createFromParcel must read the same six values
     * in this exact sequence or values shift into the wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(contentId)
        dest.writeString(senderId)
        dest.writeLong(timestamp)
        dest.writeString(emojiUrl)
        dest.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<InteractionMessage> {
            override fun createFromParcel(parcel: Parcel): InteractionMessage {
                // The !! on the first three reads holds because those fields are non-null when
                // written; the last two reads may return null and map onto the nullable fields.
                return InteractionMessage(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<InteractionMessage?> {
                return arrayOfNulls(size)
            }
        }
    }
}
