/*
 * Holds one native-ad slot's size, index, optional group and enable values, and copies them
 * through a Parcel in that order.
 */
package com.fenririx.play.firebase

import android.os.Parcel
import android.os.Parcelable

/**
 * 原生广告配置数据
 */
class MintNativeConfig(
    val size: Int,
    val index: Int,
    val group: Int?,
    val enable: Int
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(size)
        parcel.writeInt(index)
        // A nullable group costs a flag int before its value. A group of 5 is written as 1 then 5,
        // while null is a lone 0, so the reader checks the flag first.
        if (null == group) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(group)
        }
        parcel.writeInt(enable)
    }

    companion object CREATOR : Parcelable.Creator<MintNativeConfig> {
        override fun createFromParcel(parcel: Parcel): MintNativeConfig {
            val size = parcel.readInt()
            val index = parcel.readInt()
            val group = if (parcel.readInt() == 0) null else parcel.readInt()
            val enable = parcel.readInt()
            return MintNativeConfig(size, index, group, enable)
        }

        override fun newArray(size: Int): Array<MintNativeConfig?> {
            return arrayOfNulls(size)
        }

    }
}
