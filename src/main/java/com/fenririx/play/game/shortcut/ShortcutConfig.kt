/*
 * Wraps an optional list of ShortcutData so it can pass through a Parcel.
 */
package com.fenririx.play.game.shortcut

import android.os.Parcel
import android.os.Parcelable

data class ShortcutConfig(
        val list: List<ShortcutData>?) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Layout: a presence flag (0 for null, 1 otherwise), then the size, then each item written
        // inline through its own writeToParcel; createFromParcel mirrors this with
        // ShortcutData.CREATOR.
        if (list == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(list.size)
            list.forEach {
                it.writeToParcel(dest, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = ShortcutConfigCreator()
    }

    class ShortcutConfigCreator : Parcelable.Creator<ShortcutConfig> {
        override fun createFromParcel(src: Parcel): ShortcutConfig {
            return ShortcutConfig(list = if (src.readInt() == 0) null else mutableListOf<ShortcutData>().apply {
                // The range bound is evaluated once, so the size is read a single time before the
                // items.
                for (i in 0 until src.readInt()) add(ShortcutData.CREATOR.createFromParcel(src))
            })
        }

        override fun newArray(size: Int): Array<ShortcutConfig?> {
            return arrayOfNulls(size)
        }
    }
}
