/*
 * Holds the parameters of one ad request (slot tag, ad count, endpoint host and path, version,
 * template, query) and parcels them in field order; MiAdsRequest builds one per call and passes it
 * to AdTrackHelper.
 */
package com.fenririx.play.ad.miAds

import android.os.Parcel
import android.os.Parcelable

data class AdRequestData(
    val tagId: String,
    val adsCount: Int,
    val urlHost: String,
    val urlPath: String,
    val version: String,
    val template: String,
    val query: String?,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(tagId)
        dest.writeInt(adsCount)
        dest.writeString(urlHost)
        dest.writeString(urlPath)
        dest.writeString(version)
        dest.writeString(template)
        dest.writeString(query)
    }

    companion object CREATOR : Parcelable.Creator<AdRequestData> {
        /**
         * Every string except query is non-null in the constructor, so each !! read throws if the
         * parcel holds null in that slot; only query can round-trip as null.
         */
        override fun createFromParcel(parcel: Parcel): AdRequestData {
            return AdRequestData(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<AdRequestData?> {
            return arrayOfNulls(size)
        }
    }
}
