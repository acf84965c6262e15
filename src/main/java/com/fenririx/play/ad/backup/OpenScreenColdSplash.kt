/*
 * Carries the cold-start splash ad settings: delay, interval, maximum show count and the candidate
 * ad items, read by Gson from the lowercase JSON keys. Its parcel layout is the three scalars,
 * then a 0/1 flag for whether the list exists, then the item count and the items in order. The
 * flag keeps a null list apart from an empty one: null writes just 0, while an empty list writes 1
 * followed by a count of 0. createFromParcel reads the fields back in that same order.
 */
package com.fenririx.play.ad.backup

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

// ==================== 后台广告 ====================

/**
 * 冷启动开屏后台广告
 */
data class OpenScreenColdSplash(
        @SerializedName("delaytime") val delayTime: Int,
        @SerializedName("intervaltime") val intervalTime: Long,
        @SerializedName("maxshow") val maxShow: Int,
        @SerializedName("list") val list: List<OpenScreenAdItem>?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(delayTime)
        dest.writeLong(intervalTime)
        dest.writeInt(maxShow)
        // For example, a list of two items writes 1, then 2, then each item's three strings.
        if (list == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(list.size)
            list.forEach { it.writeToParcel(dest, flags) }
        }
    }

    companion object CREATOR : Parcelable.Creator<OpenScreenColdSplash> {
        override fun createFromParcel(parcel: Parcel): OpenScreenColdSplash {
            val delayTime = parcel.readInt()
            val intervalTime = parcel.readLong()
            val maxShow = parcel.readInt()
            val hasList = parcel.readInt() != 0
            val list = if (hasList) {
                val size = parcel.readInt()
                // Reads exactly size items in sequence, each consuming the three strings its
                // writer produced.
                List(size) { OpenScreenAdItem.CREATOR.createFromParcel(parcel) }
            } else {
                null
            }
            return OpenScreenColdSplash(delayTime, intervalTime, maxShow, list)
        }

        override fun newArray(size: Int): Array<OpenScreenColdSplash?> = arrayOfNulls(size)
    }
}
