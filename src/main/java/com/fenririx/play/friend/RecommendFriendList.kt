/*
 * Wraps the recommendations list that Gson builds from the recommendation response, so that the
 * list can be written to and read from a Parcel.
 */
package com.fenririx.play.friend

import android.os.Parcel
import android.os.Parcelable

import com.fenririx.nimlib.IMUserInfo

import java.util.ArrayList

data class RecommendFriendList(
        val recommendationsList: List<IMUserInfo>
) : Parcelable {

    /**
     * Writes the count first, then each user as a Parcelable; createFromParcel must read them back
     * in exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(recommendationsList.size)
        recommendationsList.forEach { parcel.writeParcelable(it, flags) }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<RecommendFriendList> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): RecommendFriendList {
            val size = parcel.readInt()
            // For example, a stored count of 3 preallocates room for three entries, then reads
            // three parcelables using this class's class loader.
            val list = ArrayList<IMUserInfo?>(size)
            repeat(size) {
                list.add(parcel.readParcelable<IMUserInfo>(RecommendFriendList::class.java.classLoader))
            }
            return RecommendFriendList(list as List<IMUserInfo>)
        }

        override fun newArray(size: Int): Array<RecommendFriendList?> = arrayOfNulls(size)
    }
}
