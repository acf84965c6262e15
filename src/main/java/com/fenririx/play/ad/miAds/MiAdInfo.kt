/*
 * Describes one returned ad (text, images, landing and icon URLs, package, impression and click
 * monitor URL lists, optional jump settings and video) and flattens it into a Parcel field by
 * field. MiAdRemoteData writes and reads a list of these inline, so writeToParcel and
 * createFromParcel here must stay in step with each other.
 */
package com.fenririx.play.ad.miAds

import android.os.Parcel
import android.os.Parcelable

data class MiAdInfo(
    val id: Long,
    val title: String,
    val summary: String,
    val tagId: String,
    val imgUrls: List<String>?,
    val targetType: Int,
    val landingPageUrl: String,
    val iconUrl: String,
    val packageName: String,
    val categoryName: String,
    val viewMonitorUrls: List<String>,
    val clickMonitorUrls: List<String>,
    val jumpControl: AdJumpControl?,
    val videoUrl: String?
) : Parcelable {
    /**
     * These flags sit outside the constructor, so equals, hashCode and copy ignore them, and they
     * are not parceled: a recreated instance starts with both false.
     */
    var installed: Boolean = false
    var hasShow: Boolean = false

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(title)
        dest.writeString(summary)
        dest.writeString(tagId)
        dest.writeStringList(imgUrls)
        dest.writeInt(targetType)
        dest.writeString(landingPageUrl)
        dest.writeString(iconUrl)
        dest.writeString(packageName)
        dest.writeString(categoryName)
        dest.writeStringList(viewMonitorUrls)
        dest.writeStringList(clickMonitorUrls)
        // A 0/1 marker comes before the nested object so the reader knows whether AdJumpControl
        // fields follow; without it, a null could not be told apart from the next value.
        if (jumpControl == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            jumpControl.writeToParcel(dest, flags)
        }
        dest.writeString(videoUrl)
    }

    companion object CREATOR : Parcelable.Creator<MiAdInfo> {
        override fun createFromParcel(parcel: Parcel): MiAdInfo {
            return MiAdInfo(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.createStringArrayList(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.createStringArrayList()!!,
                parcel.createStringArrayList()!!,
                if (parcel.readInt() == 0) null else AdJumpControl.CREATOR.createFromParcel(parcel),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<MiAdInfo?> {
            return arrayOfNulls(size)
        }
    }
}
