/*
 * Wraps the optional list of ads a request returns and parcels it as a presence flag, then a
 * count, then each MiAdInfo written inline.
 */
package com.fenririx.play.ad.miAds

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

data class MiAdRemoteData(
    val adInfos: List<MiAdInfo>?,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * For two ads the parcel holds 1, then 2, then both ads back to back; a null list writes only
     * 0, while an empty list writes 1 and then 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (adInfos == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(adInfos.size)
            adInfos.forEach { it.writeToParcel(dest, flags) }
        }
    }

    companion object CREATOR : Parcelable.Creator<MiAdRemoteData> {
        override fun createFromParcel(parcel: Parcel): MiAdRemoteData {
            return MiAdRemoteData(
                if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    ArrayList<MiAdInfo>(size).apply {
                        repeat(size) {
                            add(MiAdInfo.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<MiAdRemoteData?> {
            return arrayOfNulls(size)
        }
    }
}
