/*
 * Holds five integer settings and moves them through a Parcel as five consecutive ints.
 */
package com.fenririx.play.game.shortcut

import android.os.Parcel
import android.os.Parcelable

data class ShortcutConfigData(
        val permissions: Int,
        val freeze: Int,
        val maxNum: Int,
        val intervals: Int,
        val number: Int) : Parcelable {

    override fun describeContents(): Int = 0
    /**
     * Write order is permissions, freeze, maxNum, intervals, number. The creator reads in the same
     * order, and Kotlin evaluates named arguments in source order, so reordering either side
     * silently swaps values.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(permissions)
        dest.writeInt(freeze)
        dest.writeInt(maxNum)
        dest.writeInt(intervals)
        dest.writeInt(number)
    }

    /**
     * Leaves out the class name that the data-class default toString would print.
     */
    override fun toString(): String {
        return "permissions = $permissions" +
                ", freeze = $freeze" +
                ", maxNum = $maxNum" +
                ", intervals = $intervals" +
                ", number = $number"
    }

    companion object {
        @JvmField
        val CREATOR = ShortcutConfigDataCreator()
    }

    class ShortcutConfigDataCreator : Parcelable.Creator<ShortcutConfigData> {
        override fun createFromParcel(src: Parcel): ShortcutConfigData {
            return ShortcutConfigData(
                    permissions = src.readInt(),
                    freeze = src.readInt(),
                    maxNum = src.readInt(),
                    intervals = src.readInt(),
                    number = src.readInt())
        }

        override fun newArray(size: Int): Array<ShortcutConfigData?> {
            return arrayOfNulls(size)
        }
    }
}
