/*
 * Describes one game entry inside a recommendation notification: title and body text, a remote
 * icon and image with optional local copies, and an optional schema. It parcels its seven strings
 * in constructor order, and the CREATOR reads them back in exactly that order, applying !! to the
 * four non-null ones. equals and hashCode cover all seven fields.
 */
package com.fenririx.play.local.loader

import android.os.Parcel
import android.os.Parcelable

class RecommendNotificationGamesData(private val title: String,
                                     private val content: String,
                                     val icon: String,
                                     val localIcon: String?,
                                     val imgUrl: String,
                                     val localImage: String?,
                                     val schema: String?) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RecommendNotificationGamesData> {

            override fun createFromParcel(parcel: Parcel): RecommendNotificationGamesData {
                // Arguments follow the write order: title, content, icon, localIcon, imgUrl,
                // localImage, schema. A null read for title, content, icon or imgUrl throws.
                return RecommendNotificationGamesData(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readString())
            }

            override fun newArray(size: Int): Array<RecommendNotificationGamesData?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecommendNotificationGamesData) return false

        if (title != other.title) return false
        if (content != other.content) return false
        if (icon != other.icon) return false
        if (localIcon != other.localIcon) return false
        if (imgUrl != other.imgUrl) return false
        if (localImage != other.localImage) return false
        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + icon.hashCode()
        // Nullable fields add 0 when null, which matches equals treating two nulls as equal.
        result = 31 * result + (localIcon?.hashCode() ?: 0)
        result = 31 * result + imgUrl.hashCode()
        result = 31 * result + (localImage?.hashCode() ?: 0)
        result = 31 * result + (schema?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // localIcon and localImage are left out of this text, although equals and hashCode use
        // them.
        return "title = $title, content = $content, imgUrl = $imgUrl, icon = $icon, schema = $schema"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeString(icon)
        parcel.writeString(localIcon)
        parcel.writeString(imgUrl)
        parcel.writeString(localImage)
        parcel.writeString(schema)
    }
}
