/*
 * Carries interval, repeat_count and enable settings plus a mutable show counter. Only the three
 * settings are written to a Parcel. Any copy rebuilt by InterstitialBackHomeConfigCreator
 * therefore starts with showCount at 0.
 */
package com.fenririx.play.firebase

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

class InterstitialBackHomeConfig(
    val interval: Int,
    @SerializedName("repeat_count") val repeatCount: Int,
    val enable: Int,
) : Parcelable {

    /**
     * This field is not a constructor parameter and is not parcelled, so the count never survives
     * a parcel round trip.
     */
    private var showCount = 0

    fun getShowCount() = showCount

    fun setShowCount(count: Int) {
        showCount = count
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InterstitialBackHomeConfig> = InterstitialBackHomeConfigCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The creator reads these back in the same order: interval, repeatCount, enable.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(interval)
        dest.writeInt(repeatCount)
        dest.writeInt(enable)
    }

    class InterstitialBackHomeConfigCreator : Parcelable.Creator<InterstitialBackHomeConfig> {
        override fun createFromParcel(parcel: Parcel): InterstitialBackHomeConfig {
            // Positional reads match the write order above.
            return InterstitialBackHomeConfig(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<InterstitialBackHomeConfig?> {
            return arrayOfNulls(size)
        }
    }
}
