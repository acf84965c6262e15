/*
 * Holds one hot search term with its hot flag and moves it through a Parcel as the title string
 * then the int, read back in that order.
 */
package com.fenririx.play.search

import android.os.Parcel
import android.os.Parcelable

data class SearchHotWord(val title: String, val hot: Int) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SearchHotWord> {

            override fun createFromParcel(parcel: Parcel): SearchHotWord {
                // The !! throws if a null string sits at this spot.
                return SearchHotWord(parcel.readString()!!, parcel.readInt())
            }

            override fun newArray(size: Int): Array<SearchHotWord?> {
                return arrayOfNulls(size)
            }
        }

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeInt(hot)
    }

    override fun describeContents(): Int {
        return 0
    }


}
