/*
 * Pairs an `open` integer with a list of `ShortcutUpdateDayType` entries for transport as a
 * Parcelable. The write side puts `open`, then the entry count, then each entry's own parcel data.
 * The creator reads them back in that same order and uses the count to know how many entries to
 * read.
 */
package com.fenririx.play.game.shortcut

import android.os.Parcel
import android.os.Parcelable

class ShortcutUpdateConfig(
    val open: Int,
    val days_type: List<ShortcutUpdateDayType>
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(open)
        // The count prefix tells the reader how many entries follow. For example, open=1 with two
        // entries writes the ints 1 and 2, then two entry records.
        dest.writeInt(days_type.size)
        days_type.forEach {
            it.writeToParcel(dest,flags)
        }
    }

    class ConfigCreator : Parcelable.Creator<ShortcutUpdateConfig> {
        override fun createFromParcel(source: Parcel): ShortcutUpdateConfig {
            val open = source.readInt()
            val size = source.readInt()
            // Sizing the list to the read count avoids regrowth while it is being filled.
            val list = ArrayList<ShortcutUpdateDayType>(size)
            repeat(size){
                list.add(ShortcutUpdateDayType.CREATOR.createFromParcel(source))
            }
            return ShortcutUpdateConfig(open,list)
        }

        override fun newArray(size: Int): Array<ShortcutUpdateConfig?> {
            return arrayOfNulls(size)
        }

    }

    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<ShortcutUpdateConfig> = ConfigCreator()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShortcutUpdateConfig) return false

        if (open != other.open) return false
        // List equality compares the entries pairwise in order, so the same entries in a different
        // order are not equal.
        if (days_type != other.days_type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = open.hashCode()
        result = 31 * result + days_type.hashCode()
        return result
    }

    override fun toString(): String {
        return "ShortcutUpdateConfig(open=$open, days_type=$days_type)"
    }


}
