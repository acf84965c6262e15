/*
 * Carries one page of category items plus a has-more flag, and writes its Parcelable form by hand.
 * writeToParcel and CREATOR must keep the same field order.
 */
package com.fenririx.play.category

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

/**
 * @description
 * 类目下的游戏列表
 */
data class CategoryItemList(
    val docs: List<CategoryItem>?,
    // 判断是否有下一页
    val hasMore: Boolean,
) : Parcelable {
    /**
     * Layout is a presence flag (0 for null docs, else 1), then the size, then each item, then
     * hasMore; two items give 1, 2, item, item, then 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (docs == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(docs.size)
            docs.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeInt(if (hasMore) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CategoryItemList> {
        override fun createFromParcel(parcel: Parcel): CategoryItemList {
            val isListNullFlag = parcel.readInt()
            // Flag 0 restores null rather than an empty list, so null and empty docs stay
            // distinct.
            val list = if (isListNullFlag == 0) {
                null
            } else {
                val listSize = parcel.readInt()
                ArrayList<CategoryItem>(listSize).apply {
                    repeat(listSize) {
                        add(parcelableCreator<CategoryItem>().createFromParcel(parcel))
                    }
                }
            }
            // Read last because it is written after the items; any nonzero value counts as true.
            val hasMore = parcel.readInt() != 0
            return CategoryItemList(
                docs = list,
                hasMore = hasMore
            )
        }

        override fun newArray(size: Int): Array<CategoryItemList?> {
            return arrayOfNulls(size)
        }
    }
}
