/*
 * Bundles a game uid, a platform `ShortcutInfo` and an optional `GameItem` into one Parcelable.
 * The nullable `gameItem` is written as an int marker, 1 followed by its data or 0 alone. The
 * creator reads that marker to decide whether to rebuild the item. Equality and hashing cover all
 * three fields. Because `gameItem` is a `var`, reassigning it changes the hash of an instance
 * already held in a hash-based collection.
 */
package com.fenririx.play.game.shortcut

import android.content.pm.ShortcutInfo
import android.os.Parcel
import android.os.Parcelable
import com.fenririx.play.home.GameItem

class ShortcutUpdateData(
    val gameUid: String,
    val shortcutInfo: ShortcutInfo,
    var gameItem: GameItem?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(gameUid)
        dest.writeParcelable(shortcutInfo,flags)
        gameItem?.let {
            dest.writeInt(1)
            it.writeToParcel(dest,flags)
        }?: run {
            dest.writeInt(0)
        }
    }

    class DataCreator : Parcelable.Creator<ShortcutUpdateData> {
        override fun createFromParcel(source: Parcel): ShortcutUpdateData {
            val gameUid = source.readString()
            // The `ShortcutInfo` is read with this class's class loader, which resolves the
            // parcelled platform type.
            val shortcut = source.readParcelable<ShortcutInfo>(ShortcutUpdateData::class.java.classLoader)
            // A marker of 0 means no item follows; any other value means a `GameItem` record comes
            // next.
            val item = if (source.readInt() == 0) null else GameItem.CREATOR.createFromParcel(source)
            // The non-null assertions throw if the parcel held a null uid or shortcut.
            return ShortcutUpdateData(
                gameUid!!,
                shortcut!!,
                item
            )
        }

        override fun newArray(size: Int): Array<ShortcutUpdateData?> {
            return arrayOfNulls(size)
        }

    }

    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<ShortcutUpdateData> = DataCreator()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShortcutUpdateData) return false

        if (gameUid != other.gameUid) return false
        if (shortcutInfo != other.shortcutInfo) return false
        if (gameItem != other.gameItem) return false

        return true
    }

    override fun hashCode(): Int {
        var result = gameUid.hashCode()
        result = 31 * result + shortcutInfo.hashCode()
        // A null `gameItem` contributes 0 to the hash.
        result = 31 * result + (gameItem?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ShortcutUpdateData(gameUid=$gameUid, shortcutInfo=$shortcutInfo, gameItem=$gameItem)"
    }


}
