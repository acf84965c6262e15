/*
 * Parcelable holder of general push control values from remote config: two flags and three Ints,
 * written and read as five ints in one fixed order.
 */
package com.fenririx.play.local

import android.os.Parcel
import android.os.Parcelable

//普通控制类远程配置数据
data class PushRemoteBaseConfig(
    val blocked: Boolean,//屏蔽当前推送策略.
    val timeInterval: Int,
    val maxCount: Int,//最大推送次数.
    val aliveInterval: Int,
    val pushAgainEnable: Boolean,
) : Parcelable {

    constructor(parcel: Parcel) : this(
        blocked = parcel.readInt() != 0,
        timeInterval = parcel.readInt(),
        maxCount = parcel.readInt(),
        aliveInterval = parcel.readInt(),
        pushAgainEnable = parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (blocked) 1 else 0)
        parcel.writeInt(timeInterval)
        parcel.writeInt(maxCount)
        parcel.writeInt(aliveInterval)
        parcel.writeInt(if (pushAgainEnable) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PushRemoteBaseConfig> {
        override fun createFromParcel(parcel: Parcel) = PushRemoteBaseConfig(parcel)
        override fun newArray(size: Int): Array<PushRemoteBaseConfig?> = arrayOfNulls(size)
    }
}
