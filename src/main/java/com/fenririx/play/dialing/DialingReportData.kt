/*
 * Flattens a report (app, name, ntt and an optional list of DialingResultData) into an Android
 * Parcel and rebuilds it through CREATOR. writeToParcel and DialingReportCreator must write and
 * read the fields in the same order, and each result is written inline by its own writeToParcel.
 */
package com.fenririx.play.dialing

import android.os.Parcel
import android.os.Parcelable

data class DialingReportData(
    private val app: String,
    private val name: String,
    private val ntt: Long,
    private val list: List<DialingResultData>? // 测试结果
) : Parcelable {

    // 固定的系统标识
    private val os: String = "android"

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(app)
        dest.writeString(name)
        dest.writeLong(ntt)
        // A 0 flag marks a null list, while a 1 flag is followed by the size and then the records;
        // for example, two results are written as 1, 2, record, record.
        if (list == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(list.size)
            list.forEach {
                it.writeToParcel(dest, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DialingReportData> = DialingReportCreator()
    }

    class DialingReportCreator : Parcelable.Creator<DialingReportData> {
        override fun createFromParcel(parcel: Parcel): DialingReportData {
            return DialingReportData(
                parcel.readString()!!, parcel.readString()!!, parcel.readLong(),
                if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    ArrayList<DialingResultData>(size).also {
                        for (i in 0 until size) {
                            it.add(DialingResultData.CREATOR.createFromParcel(parcel))
                        }
                    }
                })
        }

        override fun newArray(size: Int): Array<DialingReportData?> {
            return arrayOfNulls(size)
        }
    }
}
