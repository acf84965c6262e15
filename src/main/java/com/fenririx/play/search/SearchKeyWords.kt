/*
 * Wraps a list of keyword strings and copies it through a Parcel as a single string list.
 */
package com.fenririx.play.search

import android.os.Parcel
import android.os.Parcelable

data class SearchKeyWords(
    val list: List<String>
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SearchKeyWords> {

            override fun createFromParcel(parcel: Parcel): SearchKeyWords {
                // The !! throws if a null list was written at this spot, which writeToParcel does
                // not do since list is non-null.
                return SearchKeyWords(parcel.createStringArrayList()!!)
            }

            override fun newArray(size: Int): Array<SearchKeyWords?> {
                return arrayOfNulls(size)
            }
        }

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(list)
    }

    override fun describeContents(): Int {
        return 0
    }
}
