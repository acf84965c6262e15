/*
 * Describes one zip package by its md5, url, name and version string, and moves it across Parcels
 * by writing and reading those four strings in one fixed order. CdnCacheData.determineUpdateState
 * compares this md5 with the cached one.
 */
package com.fenririx.play.game.cdnCache

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

data class CdnZipData(
    val md5: String,
    val url: String,
    val zipName:String,
    val zipVersion: String
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CdnZipData> = object : Parcelable.Creator<CdnZipData> {
            // Arguments are read as md5, url, zipName and zipVersion, the order writeToParcel
            // uses; each !! throws on a null string.
            override fun createFromParcel(source: Parcel) =
                CdnZipData(
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
            )

            override fun newArray(size: Int) = arrayOfNulls<CdnZipData>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(md5)
        dest.writeString(url)
        dest.writeString(zipName)
        dest.writeString(zipVersion)
    }

    /**
     * All four fields must match, unlike CdnCacheData, which compares gameId alone; hashCode folds
     * the same four fields with multiplier 31, so equal objects hash equally.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CdnZipData) return false

        if (md5 != other.md5) return false
        if (url != other.url) return false
        if (zipName != other.zipName) return false
        if (zipVersion != other.zipVersion) return false

        return true
    }

    override fun hashCode(): Int {
        var result = md5.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + zipName.hashCode()
        result = 31 * result + zipVersion.hashCode()
        return result
    }

    /**
     * True if any field is empty; the content is not checked, so a zipVersion of "abc" still
     * passes.
     */
    fun isIncomplete(): Boolean {
        return TextUtils.isEmpty(md5) ||
                TextUtils.isEmpty(url) ||
                TextUtils.isEmpty(zipName) ||
                TextUtils.isEmpty(zipVersion)
    }

    override fun toString(): String {
        return "md5 = $md5, url = $url, zipName = $zipName, zipVersion = $zipVersion"
    }
}
