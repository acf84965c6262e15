/*
 * Carries a dialing task (app, name, ntt and an optional list of strings) across an Android
 * Parcel, with DialingTaskCreator reading the fields in the order writeToParcel writes them.
 */
package com.fenririx.play.dialing

import android.os.Parcel
import android.os.Parcelable

data class DialingTaskData(
    val app: String,
    val name: String,
    val ntt: Long,
    val list: List<String>? // 测试列表
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(app)
        dest.writeString(name)
        dest.writeLong(ntt)
        // A null list is written as a -1 length, and createStringArrayList then returns null, so a
        // null list stays null after the round trip.
        dest.writeStringList(list)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DialingTaskData> = DialingTaskCreator()
    }

    class DialingTaskCreator : Parcelable.Creator<DialingTaskData> {
        override fun createFromParcel(parcel: Parcel): DialingTaskData {
            return DialingTaskData(
                parcel.readString()!!, parcel.readString()!!, parcel.readLong(),
                parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<DialingTaskData?> {
            return arrayOfNulls(size)
        }
    }
}
