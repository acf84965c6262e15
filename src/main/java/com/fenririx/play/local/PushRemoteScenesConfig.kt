/*
 * Holds one scene's push settings and parcels its five fields in declaration order; the data-class
 * equals covers all five fields, which PushRemoteConfig relies on when it compares scene lists.
 */
package com.fenririx.play.local

import android.os.Parcel
import android.os.Parcelable

data class PushRemoteScenesConfig(
    val blocked: Boolean,
    val scene: String,
    val dayCount: Int,
    val permanent: Int,
    val permanentRate: Float
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The Boolean travels as an int, 1 or 0, and reads back as true for any nonzero value.
        parcel.writeInt(if (blocked) 1 else 0)
        parcel.writeString(scene)
        parcel.writeInt(dayCount)
        parcel.writeInt(permanent)
        parcel.writeFloat(permanentRate)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PushRemoteScenesConfig> = ScenesConfigCreator()

        class ScenesConfigCreator : Parcelable.Creator<PushRemoteScenesConfig> {
            override fun createFromParcel(source: Parcel): PushRemoteScenesConfig {
                // Reads must follow writeToParcel's order exactly; the !! makes a null scene
                // string throw rather than build an object.
                return PushRemoteScenesConfig(
                    blocked = source.readInt() != 0,
                    scene = source.readString()!!,
                    dayCount = source.readInt(),
                    permanent = source.readInt(),
                    permanentRate = source.readFloat()
                )
            }

            override fun newArray(size: Int): Array<PushRemoteScenesConfig?> {
                return arrayOfNulls(size)
            }
        }
    }
}
