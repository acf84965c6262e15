/*
 * Lets a pair of nullable game lists, pop and rec, be passed through an Android Parcel. Each list
 * is written as a presence flag (0 for null, 1 for present), then its size, then each item through
 * GameItem's own parceling. The creator reads these values back in exactly the same order, so any
 * change to one side must be mirrored on the other. For example, pop = null and rec with two items
 * writes 0, 1, 2, item, item.
 */
package com.fenririx.play.search

import android.os.Parcel
import android.os.Parcelable
import com.fenririx.play.home.GameItem
import java.util.ArrayList

data class SearchHotGameList(val pop: List<GameItem>?, val rec: List<GameItem>?) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchHotGameList> = SearchHotGameListCreator()
    }

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // An empty list writes 1 and then 0, so after reading it comes back as an empty list, not
        // null.
        if (null == pop) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(pop.size)
            for (item in pop) item.writeToParcel(dest, flags)
        }
        if (null == rec) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(rec.size)
            for (item in rec) item.writeToParcel(dest, flags)
        }
    }

    class SearchHotGameListCreator : Parcelable.Creator<SearchHotGameList> {
        override fun createFromParcel(parcel: Parcel): SearchHotGameList {
            // The flag is read before the size, matching the write order; reading in any other
            // order would misread every value that follows.
            val pop: ArrayList<GameItem>? = if (0 == parcel.readInt()) null else {
                val size = parcel.readInt()
                ArrayList<GameItem>(size).apply {
                    for (i in 0 until size) add(GameItem.CREATOR.createFromParcel(parcel))
                }
            }
            val rec: java.util.ArrayList<GameItem>? =
                if (0 == parcel.readInt()) null else {
                    val size = parcel.readInt()
                    ArrayList<GameItem>(size).apply {
                        for (i in 0 until size) add(GameItem.CREATOR.createFromParcel(parcel))
                    }
                }
            return SearchHotGameList(pop, rec)
        }

        override fun newArray(size: Int): Array<SearchHotGameList?> = arrayOfNulls(size)

    }
}
