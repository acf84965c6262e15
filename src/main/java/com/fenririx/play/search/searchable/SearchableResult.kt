/*
 * Wraps the suggestion list and parcels it behind a flag: 0 for a null list, or 1 followed by the
 * size and each item written by SearchableItem.writeToParcel. For two items, that is 1, 2, then
 * twelve strings. createFromParcel reads the same layout back, so a null list stays null and an
 * empty list stays empty.
 */
package com.fenririx.play.search.searchable

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

/**
 * 搜索结果中的数据类
 * data class会自动实现equal和hashCode方法
 */
data class SearchableResult(val docs: List<SearchableItem>?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (docs == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(docs.size)
            for (i in docs.indices) {
                docs[i].writeToParcel(dest, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<SearchableResult> {
        override fun createFromParcel(parcel: Parcel): SearchableResult {
            val docList: ArrayList<SearchableItem>? =
                if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    ArrayList<SearchableItem>(size).apply {
                        for (i in 0 until size) {
                            this.add(SearchableItem.createFromParcel(parcel))
                        }
                    }
                }

            return SearchableResult(docList)
        }

        override fun newArray(size: Int): Array<SearchableResult?> {
            return arrayOfNulls(size)
        }
    }
}
