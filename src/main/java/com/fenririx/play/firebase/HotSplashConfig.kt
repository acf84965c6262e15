/*
 * Carries three Int settings, one read from the JSON key repeat_count through Gson. It passes them
 * through an Android Parcel as three plain ints that HotSplashConfigCreator reads back into a new
 * instance.
 */
package com.fenririx.play.firebase

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

class HotSplashConfig(
    val interval: Int,
    @SerializedName("repeat_count") val repeatCount: Int,
    val enable: Int,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HotSplashConfig> = HotSplashConfigCreator()
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order interval, repeatCount, enable must match the reads in
     * HotSplashConfigCreator.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(interval)
        dest.writeInt(repeatCount)
        dest.writeInt(enable)
    }

    class HotSplashConfigCreator : Parcelable.Creator<HotSplashConfig> {
        override fun createFromParcel(parcel: Parcel): HotSplashConfig {
            // The arguments are positional, so the reads fill interval, repeatCount and enable in
            // write order.
            return HotSplashConfig(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
            )
        }

        /**
         * The new array's slots are all null.
         */
        override fun newArray(size: Int): Array<HotSplashConfig?> {
            return arrayOfNulls(size)
        }
    }
}
