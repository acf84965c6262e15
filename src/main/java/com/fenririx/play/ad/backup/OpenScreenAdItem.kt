/*
 * Holds one ad entry whose cover, name and url are filled by Gson from the matching JSON keys, any
 * of which may be null. It is also Parcelable: writeToParcel and createFromParcel must keep the
 * same cover, name, url order, because the parcel stores the strings without keys.
 * OpenScreenAdPayload and OpenScreenColdSplash embed it by calling these two methods directly.
 */
package com.fenririx.play.ad.backup

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class OpenScreenAdItem(
        @SerializedName("cover") val cover: String?,
        @SerializedName("name") val name: String?,
        @SerializedName("url") val url: String?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(cover)
        dest.writeString(name)
        dest.writeString(url)
    }

    override fun toString(): String = "OpenScreenAdItem(name=$name, cover=$cover, url=$url)"

    companion object CREATOR : Parcelable.Creator<OpenScreenAdItem> {
        override fun createFromParcel(parcel: Parcel): OpenScreenAdItem =
            OpenScreenAdItem(
                cover = parcel.readString(),
                name = parcel.readString(),
                url = parcel.readString()
            )
        override fun newArray(size: Int): Array<OpenScreenAdItem?> = arrayOfNulls(size)
    }
}
