/*
 * Bundles the ad item that BackupAdView shows with its skip delay in seconds, a fallback URL and
 * the ad type used in its reports. The item is written inline with no presence flag, so ad must be
 * non-null. The read order in createFromParcel must mirror writeToParcel exactly.
 */
package com.fenririx.play.ad.backup

import android.os.Parcel
import android.os.Parcelable

data class OpenScreenAdPayload(
    val ad: OpenScreenAdItem,
    val delayTime: Int,
    val finalUrl: String?,
    val adType: String
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        ad.writeToParcel(dest, flags)
        dest.writeInt(delayTime)
        dest.writeString(finalUrl)
        dest.writeString(adType)
    }

    companion object CREATOR : Parcelable.Creator<OpenScreenAdPayload> {
        override fun createFromParcel(parcel: Parcel): OpenScreenAdPayload {
            return OpenScreenAdPayload(
                ad = OpenScreenAdItem.CREATOR.createFromParcel(parcel),
                delayTime = parcel.readInt(),
                finalUrl = parcel.readString(),
                adType = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<OpenScreenAdPayload?> = arrayOfNulls(size)
    }
}
