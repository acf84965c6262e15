/*
 * Holds a resource package's download URL, MD5 and version. writeToParcel flattens it to a Parcel
 * and BoostResZipDataCreator rebuilds it; both must keep the order zipUrl, md5, version, because
 * the fields are read back by position only.
 */
package com.fenririx.boost

import android.os.Parcel
import android.os.Parcelable

data class BoostResZipData(val zipUrl: String, val md5: String, val version: String) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BoostResZipData> = BoostResZipDataCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(zipUrl)
        parcel.writeString(md5)
        parcel.writeString(version)
    }

    class BoostResZipDataCreator : Parcelable.Creator<BoostResZipData> {
        /**
         * Any null string in the parcel makes !! throw a NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): BoostResZipData {
            return BoostResZipData(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<BoostResZipData?> {
            return arrayOfNulls(size)
        }
    }
}
