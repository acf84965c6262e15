package com.fenririx.play.home

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcels a page of home sections plus a hasMore flag, putting a presence int before each nullable
 * field. Each section is parcelled through HomeGameItem's own methods, and the creator reads the
 * values back in the same order they were written.
 */
data class HomeGameItemList(val docs: List<HomeGameItem>?, val hasMore: Boolean?) : Parcelable {

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        if (docs == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(docs.size)
            docs.forEach {
                it.writeToParcel(this, flags)
            }
        }

        // The Boolean is stored as ints: true becomes 1, 1; false becomes 1, 0; and null becomes a
        // single 0.
        if (hasMore == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (hasMore) 1 else 0)
        }
        Unit
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HomeGameItemList> = HomeGameItemListCreator()
    }

    class HomeGameItemListCreator : Parcelable.Creator<HomeGameItemList> {
        override fun newArray(size: Int): Array<HomeGameItemList?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): HomeGameItemList {
            // Distinguishes null docs (flag 0) from an empty list (flag 1 then count 0), so both
            // round-trip unchanged.
            val docs = if (parcel.readInt() != 0) {
                ArrayList<HomeGameItem>().apply {
                    repeat(parcel.readInt()) {
                        add(HomeGameItem.CREATOR.createFromParcel(parcel))
                    }
                }
            } else null
            val hasMore = if (parcel.readInt() != 0) {
                parcel.readInt() != 0
            } else null
            return HomeGameItemList(docs = docs, hasMore = hasMore)
        }
    }
}
