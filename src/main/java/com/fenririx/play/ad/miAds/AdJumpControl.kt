/*
 * Carries an ad's jump settings and click-tracking URL across a Parcel, writing the five fields in
 * declaration order and reading them back in that order through CREATOR; MiAdInfo embeds it behind
 * a presence flag.
 */
package com.fenririx.play.ad.miAds

import android.os.Parcel
import android.os.Parcelable

data class AdJumpControl(
    val callee: String?,
    val targetType: Int,
    val sendLog: Int,
    val jumpMode: Int,
    val clickTrackUrl: String?,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(callee)
        dest.writeInt(targetType)
        dest.writeInt(sendLog)
        dest.writeInt(jumpMode)
        dest.writeString(clickTrackUrl)
    }

    /**
     * Reads must match writeToParcel's order exactly, because Parcel fields carry no names; both
     * strings may come back null.
     */
    companion object CREATOR : Parcelable.Creator<AdJumpControl> {
        override fun createFromParcel(parcel: Parcel): AdJumpControl {
            return AdJumpControl(
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<AdJumpControl?> {
            return arrayOfNulls(size)
        }
    }
}
