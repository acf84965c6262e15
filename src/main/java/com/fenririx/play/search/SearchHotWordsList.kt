/*
 * Bundles two optional lists of hot words, pop and rec, and flattens them into a Parcel by hand.
 * Each list is written as a presence flag, then a count and its entries. createFromParcel reads
 * the same fields in the same order, pop first and rec second.
 */
package com.fenririx.play.search

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class SearchHotWordsList(
    val pop: List<SearchHotWord>?,
    val rec: List<SearchHotWord>?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }



    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SearchHotWordsList> {

            override fun createFromParcel(parcel: Parcel): SearchHotWordsList {
                return parcel.run {
                    SearchHotWordsList(
                        pop = run {
                            // A flag of 0 means the list was null, so no count or entries follow.
                            if (readInt() == 0) {
                                null
                            } else {
                                ArrayList<SearchHotWord>().apply {
                                    val size = readInt()
                                    repeat(size) {
                                        // Each entry is read by SearchHotWord.CREATOR, matching
                                        // the item's own writeToParcel.
                                        add(SearchHotWord.CREATOR.createFromParcel(parcel))
                                    }
                                }
                            }
                        },

                        rec = run {
                            // Read only after all of pop's entries, so this order must match
                            // writeToParcel.
                            if (readInt() == 0) {
                                null
                            } else {
                                ArrayList<SearchHotWord>().apply {
                                    val size = readInt()
                                    repeat(size) {
                                        add(SearchHotWord.CREATOR.createFromParcel(parcel))
                                    }
                                }
                            }
                        }
                    )
                }
            }

            override fun newArray(size: Int): Array<SearchHotWordsList?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * For pop = [a, b] and rec = null the parcel holds 1, 2, a.title, a.hot, b.title, b.hot, 0; an
     * empty list writes 1 then 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (pop == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(pop.size)
            pop.forEach { it.writeToParcel(parcel, flags) }
        }
        if (rec == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(rec.size)
            rec.forEach { it.writeToParcel(parcel, flags) }
        }
    }


}
