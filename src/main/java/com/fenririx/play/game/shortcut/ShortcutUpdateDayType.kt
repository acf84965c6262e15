/*
 * A Parcelable pair of a day string and a list of int types. Its parcel layout is the day, then
 * the count of types, then each type. CREATOR reads the values back in that same order.
 */
package com.fenririx.play.game.shortcut

import android.os.Parcel
import android.os.Parcelable

data class ShortcutUpdateDayType(
    val day: String,
    val types: List<Int>
) : Parcelable {

    /**
     * 0 means the object carries no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(day)
        // The count comes before the values so that createFromParcel knows how many ints to read;
        // for example, types [1, 3] are written as 2, 1, 3.
        dest.writeInt(types.size)
        types.forEach {
            dest.writeInt(it)
        }
    }  // writeToParcel

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ShortcutUpdateDayType> {
            override fun createFromParcel(parcel: Parcel): ShortcutUpdateDayType {
                // The !! throws if the day was written as null.
                val day = parcel.readString()!!
                val typeCount = parcel.readInt()
                val types = ArrayList<Int>(typeCount)
                for (i in 0 until typeCount) {
                    types.add(parcel.readInt())
                }
                return ShortcutUpdateDayType(day, types)
            }

            override fun newArray(size: Int): Array<ShortcutUpdateDayType?> {
                return arrayOfNulls(size)
            }
        }
    }
}
