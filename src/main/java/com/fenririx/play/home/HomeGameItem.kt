/*
 * Holds one home-screen section and parcels it by hand: tag, title, optional cid, a type code
 * matched against the companion constants, index, an optional game list and an optional version.
 * writeToParcel writes the fields in a fixed order, putting a 0/1 presence int before the nullable
 * list and version. HomeGameItemCreator.createFromParcel reads them back in exactly that order, so
 * the two methods must always change together.
 */
package com.fenririx.play.home

import android.os.Parcel
import android.os.Parcelable

data class HomeGameItem(
    val tag: String,
    val title: String,
    val cid: String?,
    val type: Int,
    val index: Int,
    val list: MutableList<GameItem>?,
    var version: Int?
) : Parcelable {

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(tag)
        writeString(title)
        writeString(cid)

        writeInt(type)
        writeInt(index)

        // Layout is the presence flag, the count, then each GameItem's own parcel data, which
        // GameItem.CREATOR must consume exactly.
        if (list == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(list.size)
            list.forEach {
                it.writeToParcel(this, flags)
            }
        }

        // A null version writes only 0, while a value writes 1 and then the number, e.g. version 3
        // becomes 1, 3.
        if (version == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(version!!)
        }
        Unit
    }

    companion object {
        // 领域专题卡片
        const val TYPE_CATEGORY = 999

        // 权位榜
        const val TYPE_RANK = 30

        // 本日推荐
        const val TYPE_RECOMMEND = 9

        // 封面推荐
        const val TYPE_BIG_CARD = 5

        // 新游推荐
        const val TYPE_NEW = 4

        // 编辑好物
        const val TYPE_TOP = 3
        @JvmField
        val CREATOR: Parcelable.Creator<HomeGameItem> = HomeGameItemCreator()
    }

    class HomeGameItemCreator : Parcelable.Creator<HomeGameItem> {
        override fun newArray(size: Int): Array<HomeGameItem?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): HomeGameItem {
            // Tag and title are non-null when written, so these assertions fail only if the read
            // order drifts from writeToParcel.
            val tag = parcel.readString()!!
            val title = parcel.readString()!!
            val cid = parcel.readString()
            val type = parcel.readInt()
            val index = parcel.readInt()
            // For example, a two-game list arrives as 1, 2 and then two GameItems. An empty list
            // arrives as 1, 0 and comes back empty, not null.
            val list = if (parcel.readInt() != 0) ArrayList<GameItem>().apply {
                repeat(parcel.readInt()) {
                    add(GameItem.CREATOR.createFromParcel(parcel))
                }
            } else null
            val version = if (parcel.readInt() != 0) {
                parcel.readInt()
            } else {
                null
            }
            return HomeGameItem(tag, title, cid, type, index, list, version)
        }
    }
}
