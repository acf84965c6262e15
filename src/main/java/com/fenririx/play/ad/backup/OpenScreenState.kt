/*
 * Holds the last fetch time, the daily show count and the last show time, with Parcel support.
 */
package com.fenririx.play.ad.backup

import android.os.Parcel
import android.os.Parcelable

data class OpenScreenState(
    val lastFetchTime: Long = 0L,
    val showCount: Int = 0,
    val showTime: Long = 0L
) : Parcelable {

    /**
     * The write order (long, int, long) must match the read order in
     * StateCreator.createFromParcel, or fields would be read into the wrong places.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(lastFetchTime)
        parcel.writeInt(showCount)
        parcel.writeLong(showTime)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OpenScreenState> = StateCreator()
    }

    /**
     * Reads the three fields back positionally. All default to zero when the state is built
     * without arguments.
     */
    class StateCreator: Parcelable.Creator<OpenScreenState> {
        override fun createFromParcel(source: Parcel): OpenScreenState {
            return OpenScreenState(
                source.readLong(),
                source.readInt(),
                source.readLong()
            )
        }

        override fun newArray(size: Int): Array<OpenScreenState?> = arrayOfNulls(size)
    }
}
