/*
 * Describes one locally stored file with its MIME type and charset, and writes and reads these
 * three strings through a Parcel in the order file, mimeType, charset.
 */
package com.fenririx.boost

import android.os.Parcel
import android.os.Parcelable

data class BootMapResource(val file: String, val mimeType: String, val charset: String) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BootMapResource> = BootMapResourceCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(file)
        parcel.writeString(mimeType)
        parcel.writeString(charset)
    }

    override fun toString(): String {
        return "BoostGameInfo{file=$file, mimeType=$mimeType, charset=$charset'}"
    }

    class BootMapResourceCreator : Parcelable.Creator<BootMapResource> {

        override fun createFromParcel(parcel: Parcel): BootMapResource {
            // Reads the three strings by position in the order they were written; a null string
            // makes !! throw.
            return BootMapResource(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<BootMapResource?> {
            return arrayOfNulls(size)
        }
    }
}
