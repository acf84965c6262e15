/*
 * Holds a friend-search result, whether the account exists and its yunxinAccount, and writes it to
 * and reads it from a Parcel by hand.
 */
package com.fenririx.play.friend

import android.os.Parcel
import android.os.Parcelable

data class SearchFriendResponse(
        val isExist: Boolean,
        val yunxinAccount: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Stores the Boolean as an int, 1 or 0; the reader treats any nonzero value as true.
        parcel.writeInt(if (isExist) 1 else 0)
        parcel.writeString(yunxinAccount)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<SearchFriendResponse> {
        override fun createFromParcel(parcel: Parcel): SearchFriendResponse {
            // Fields are read in the order they were written; readString()!! throws if the stored
            // string was null.
            return SearchFriendResponse(
                    parcel.readInt() != 0,
                    parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<SearchFriendResponse?> = arrayOfNulls(size)
    }
}
