/*
 * Holds a map package's download URL and MD5 and carries them across a Parcel; writeToParcel
 * writes zipUrl then md5, and the creator reads them back in that same order.
 */
package com.fenririx.boost

import android.os.Parcel
import android.os.Parcelable

data class BoostMapZipData(val zipUrl: String, val md5: String) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BoostMapZipData> = BoostMapZipDataCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(zipUrl)
        parcel.writeString(md5)
    }

    class BoostMapZipDataCreator : Parcelable.Creator<BoostMapZipData> {

        override fun createFromParcel(parcel: Parcel): BoostMapZipData {
            // Both reads use !!, so a parcel holding a null string throws instead of building an
            // object.
            return BoostMapZipData(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<BoostMapZipData?> {
            return arrayOfNulls(size)
        }
    }
}
