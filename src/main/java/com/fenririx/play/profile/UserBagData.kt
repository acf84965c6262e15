/*
 * A parcelable pair of an ad domain list and an ad-free card end time, plus a fixed default list
 * of blocked URLs. The parcel is written as the string list followed by the long. createFromParcel
 * must read them back in that same order.
 */
package com.fenririx.play.profile

import android.os.Parcel
import android.os.Parcelable

data class UserBagData(
    val adDomain: List<String>?,
    val adFreeCardEndTime: Long
) : Parcelable {

    companion object {

        private val BLOCKED_DEFAULT_URLS = listOf(
            "googleads.g.doubleclick.net",
            "pagead2.googlesyndication.com",
            "yandex.ru/ads/meta"
        )

        /**
         * Returns the same list instance on every call.
         */
        fun getBlockedDefaultUrls() = BLOCKED_DEFAULT_URLS

        @JvmField
        val CREATOR = object : Parcelable.Creator<UserBagData> {
            override fun createFromParcel(parcel: Parcel): UserBagData {
                // A null adDomain written by writeStringList comes back as null from
                // createStringArrayList, so nullability survives the round trip.
                return UserBagData(
                    parcel.createStringArrayList(),
                    parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<UserBagData?> {
                // The platform fills the returned array, so every slot starts as null.
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(adDomain)
        dest.writeLong(adFreeCardEndTime)
    }
}
