/*
 * Holds the game id and description for the download notification; DownloadInfo sends it as JSON
 * in the request description. The Parcelable methods write and read the two strings in the same
 * order, and createFromParcel throws if either was written as null.
 */
package com.fenririx.play.download.data

import android.os.Parcel
import android.os.Parcelable

data class DownloadNotificationData(
    val gameId: String,
    val description: String
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(gameId)
        dest.writeString(description)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DownloadNotificationData> =
            object : Parcelable.Creator<DownloadNotificationData> {
                override fun createFromParcel(parcel: Parcel): DownloadNotificationData =
                    DownloadNotificationData(parcel.readString()!!, parcel.readString()!!)

                override fun newArray(size: Int): Array<DownloadNotificationData?> =
                    arrayOfNulls(size)
            }
    }
}
