/*
 * Holds one timed URL request result and moves it through an Android Parcel. writeToParcel and
 * DialingResultCreator use the same field order (a string, two longs, then two ints), so the
 * creator can rebuild a record that sits directly after other data in a parent's parcel, as
 * DialingReportData does.
 */
package com.fenririx.play.dialing

import android.os.Parcel
import android.os.Parcelable

class DialingResultData(
    private val url: String,
    private val start: Long, // 开始时间
    private val end: Long, // 结束时间
    private val bytes: Int, // 字节数
    private val httpStatus: Int // HTTP状态码
) : Parcelable {

    /**
     * The duration is derived from the two timestamps; for example, start 100 and end 350 print
     * duration = 250.
     */
    override fun toString() =
        "url = $url, duration = ${end - start}, size = $bytes, code = $httpStatus"

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DialingResultData) return false

        if (url != other.url) return false
        if (start != other.start) return false
        if (end != other.end) return false
        if (bytes != other.bytes) return false
        if (httpStatus != other.httpStatus) return false
        return true
    }

    /**
     * Mixes the same five fields that equals compares, so equal results always get the same hash.
     */
    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + start.hashCode()
        result = 31 * result + end.hashCode()
        result = 31 * result + bytes.hashCode()
        result = 31 * result + httpStatus.hashCode()
        return result
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeLong(start)
        dest.writeLong(end)
        dest.writeInt(bytes)
        dest.writeInt(httpStatus)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DialingResultData> = DialingResultCreator()
    }

    class DialingResultCreator : Parcelable.Creator<DialingResultData> {
        /**
         * Reads exactly as many values as writeToParcel wrote, and a null url string makes the !!
         * throw.
         */
        override fun createFromParcel(parcel: Parcel): DialingResultData {
            return DialingResultData(
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<DialingResultData?> {
            return arrayOfNulls(size)
        }
    }
}
