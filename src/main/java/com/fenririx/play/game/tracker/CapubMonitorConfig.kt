/*
 * Carries a nullable string map and a nullable string list across a Parcel. createFromParcel must
 * read the fields in exactly the order writeToParcel writes them.
 */
package com.fenririx.play.game.tracker

import android.os.Parcel
import android.os.Parcelable

data class CapubMonitorConfig(val monitorList: Map<String, String>?, val whiteList: List<String>?) :
    Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 0 marks a null map; otherwise 1, the size and then each key and value follow,
        // so a one-entry map writes 1, 1, key, value.
        if (monitorList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(monitorList.size)
            for (entry in monitorList) {
                parcel.writeString(entry.key)
                parcel.writeString(entry.value)
            }
        }
        // A null list survives the round trip, since createStringArrayList returns null for what
        // writeStringList wrote for null.
        parcel.writeStringList(whiteList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CapubMonitorConfig> {
        override fun createFromParcel(parcel: Parcel): CapubMonitorConfig {
            val map = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                // Entries are stored as read, without rejecting null keys or values
                val map = LinkedHashMap<String?, String?>(size)
                repeat(size) {
                    map[parcel.readString()] = parcel.readString()
                }
                @Suppress("UNCHECKED_CAST")
                (map as Map<String, String>)
            }
            val list = parcel.createStringArrayList()
            return CapubMonitorConfig(map, list)
        }

        override fun newArray(size: Int): Array<CapubMonitorConfig?> {
            return arrayOfNulls(size)
        }
    }
}
