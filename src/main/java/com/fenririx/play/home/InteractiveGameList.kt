/*
 * A page of interactive game groups with display flags and a more-pages marker, parceled field by
 * field; the parcel constructor must read in the same order writeToParcel writes, which works
 * because Kotlin evaluates the constructor arguments left to right.
 */
package com.fenririx.play.home

import android.os.Parcel
import android.os.Parcelable

data class InteractiveGameList(
    val showTaskCenter: Int?,
    val mallLink: String?,
    val isShowFriend: Int?,
    val docs: List<InteractiveGameItem>?,
    val hasMore: Boolean
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readInt().let { hasData ->
            if (hasData != 0) {
                val size = parcel.readInt()
                val items = ArrayList<InteractiveGameItem>(size)
                for (i in 0 until size) {
                    items.add(InteractiveGameItem.CREATOR.createFromParcel(parcel))
                }
                items
            } else {
                null
            }
        },
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (showTaskCenter == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(showTaskCenter)
        }
        // mallLink is a plain string with no flag, since writeString accepts null and readString
        // returns it.
        parcel.writeString(mallLink)
        if (isShowFriend == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(isShowFriend)
        }
        if (docs == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(docs.size)
            for (item in docs) {
                item.writeToParcel(parcel, flags)
            }
        }
        parcel.writeInt(if (hasMore) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InteractiveGameList> =
            object : Parcelable.Creator<InteractiveGameList> {
                override fun createFromParcel(parcel: Parcel): InteractiveGameList {
                    return InteractiveGameList(parcel)
                }

                override fun newArray(size: Int): Array<InteractiveGameList?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
