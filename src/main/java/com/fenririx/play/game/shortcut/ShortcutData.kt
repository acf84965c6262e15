/*
 * Describes one game shortcut entry and carries it across a Parcel: its identifiers, display data,
 * optional instant info, bitmap, cover resource and room. Constructor properties define equality,
 * copy and the parceled state, while the flags declared in the body are runtime state only.
 */
package com.fenririx.play.game.shortcut

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import com.fenririx.play.instant.entity.InstantInfo

data class ShortcutData(
        val gameUid: String = "",
        val title: String = "",
        val imgUrl: String = "",
        val url: String = "",
        val gameType: String = "",
        var isChecked: Boolean = false,
        var instantInfo: InstantInfo? = null,
        val imageBitmap: Bitmap? = null,
        val coverResId: Int? = null,
        val roomId: String? = null,
        var scene: String? = null
) : Parcelable {
    /**
     * Body properties sit outside the data-class constructor, so equals, hashCode and copy ignore
     * them and they are not parceled; after unparceling they hold their defaults.
     */
    var isApkIcon: Boolean = false
    var imageDrawable: Drawable? = null
    var fromManual = false // 是否来自玩家主动添加的
    var position = 0
    var opened = false
    var autoPin = false
    var autoUpdate = false
    var shown = false


    override fun describeContents(): Int = 0

    /**
     * Leaves out isChecked, instantInfo, the bitmap, coverResId and scene.
     */
    override fun toString(): String {
        return "gameUid = $gameUid" +
                ", title = $title" +
                ", roomId = $roomId" +
                ", imageUrl = $imgUrl" +
                ", url = $url" +
                ", gameType = $gameType" +
                ";"
    }

    /**
     * Layout: five strings, isChecked as 1 or 0, instantInfo as a presence flag plus its fields,
     * the bitmap, coverResId as a presence flag plus value, then roomId and scene.
     * createFromParcel must read in exactly this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(gameUid)
        dest.writeString(title)
        dest.writeString(imgUrl)
        dest.writeString(url)
        dest.writeString(gameType)
        dest.writeInt(if (isChecked) 1 else 0)
        if (instantInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            instantInfo?.writeToParcel(dest, flags)
        }
        dest.writeParcelable(imageBitmap, flags)

        if (coverResId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(coverResId)
        }
        dest.writeString(roomId)
        dest.writeString(scene)
    }

    companion object {
        @JvmField
        val CREATOR = ShortcutDataCreator()
    }

    class ShortcutDataCreator : Parcelable.Creator<ShortcutData> {
        override fun createFromParcel(src: Parcel): ShortcutData {
            // The first five strings are read with !!, which holds because the constructor types
            // keep them non-null when they are written.
            return ShortcutData(
                    gameUid = src.readString()!!,
                    title = src.readString()!!,
                    imgUrl = src.readString()!!,
                    url = src.readString()!!,
                    gameType = src.readString()!!,
                    isChecked = src.readInt() != 0,
                    instantInfo = if (src.readInt() == 0) null else InstantInfo.CREATOR.createFromParcel(src),
                    imageBitmap = src.readParcelable(ShortcutData::class.java.classLoader),
                    coverResId = if (src.readInt() == 0) null else src.readInt(),
                    roomId = src.readString(),
                    scene = src.readString()
            )
        }

        override fun newArray(size: Int): Array<ShortcutData?> {
            return arrayOfNulls(size)
        }
    }
}
