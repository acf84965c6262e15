/*
 * Holds one resource entry of a cached page: its url, local file, MIME type and charset, as the
 * values of the map that CdnCacheRepository parses from resourceMap.json. It is Parcelable,
 * writing and reading the four strings in the same order, and two instances are equal when all
 * four fields match.
 */
package com.fenririx.play.game.cdnCache

import android.os.Parcel
import android.os.Parcelable

class PageResource(url: String, file: String, mimeType: String, charset: String) : Parcelable {

    /**
     * url is private, yet it still counts in equals, hashCode and the parcel.
     */
    private val url: String = url
    val file: String = file
    val mimeType: String = mimeType
    val charset: String = charset

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(file)
        dest.writeString(mimeType)
        dest.writeString(charset)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PageResource) return false

        if (url != other.url) return false
        if (file != other.file) return false
        if (mimeType != other.mimeType) return false
        if (charset != other.charset) return false

        return true
    }

    /**
     * Combines the same four fields as equals with the factor 31, so equal objects get equal
     * hashes.
     */
    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + file.hashCode()
        result = 31 * result + mimeType.hashCode()
        result = 31 * result + charset.hashCode()
        return result
    }

    override fun toString(): String {
        return "PageResource(url=$url, file=$file, mimeType=$mimeType, charset=$charset)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PageResource> = object : Parcelable.Creator<PageResource> {
            // The reads must follow the write order of writeToParcel, and the !! throws if a null
            // string comes back.
            override fun createFromParcel(parcel: Parcel): PageResource {
                return PageResource(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<PageResource?> {
                return arrayOfNulls(size)
            }
        }
    }
}
