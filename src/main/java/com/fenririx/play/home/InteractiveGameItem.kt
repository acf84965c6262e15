/*
 * A titled, tagged group of games that can be written to and rebuilt from an Android Parcel; the
 * parcel constructor reads the fields in exactly the order writeToParcel writes them.
 */
package com.fenririx.play.home

import android.os.Parcel
import android.os.Parcelable

data class InteractiveGameItem(
    val title: String,
    val tag: String,
    val list: List<GameItem>?
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        if (parcel.readInt() == 0) {
            null
        } else {
            val size = parcel.readInt()
            val items = ArrayList<GameItem>(size)
            for (i in 0 until size) {
                items.add(GameItem.CREATOR.createFromParcel(parcel))
            }
            items
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(tag)
        if (list == null) {
            parcel.writeInt(0)
            return
        }
        parcel.writeInt(1)
        parcel.writeInt(list.size)
        for (item in list) {
            item.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InteractiveGameItem> =
            object : Parcelable.Creator<InteractiveGameItem> {
                override fun createFromParcel(parcel: Parcel): InteractiveGameItem {
                    return InteractiveGameItem(parcel)
                }

                override fun newArray(size: Int): Array<InteractiveGameItem?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
