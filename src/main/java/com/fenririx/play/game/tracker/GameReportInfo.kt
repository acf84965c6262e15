/*
 * Holds one session's report snapshot. The reporter updates its var durations in place and then
 * saves it. It crosses the Parcel boundary by writing each field in constructor order, with
 * Booleans stored as 1 or 0 ints. ReportInfoCreator reads them back in that same order through the
 * positional constructor.
 */
package com.fenririx.play.game.tracker

import android.os.Parcel
import android.os.Parcelable

data class GameReportInfo(val docid: String?,
                     val source: String?,
                     val gameType: String?,
                     val itemCard: String?,
                     val module: String?,
                     val position: Int,
                     var loadingDuration:Long,
                     var detailLoadingDuration:Long,
                     var gameDuration:Long,
                     var waitingDuration:Long,
                     val requestDuration:Long,
                     val gameWaitingDuration:Long,
                     var totalDuration:Long,
                          val enableAcc:Boolean,
                          val enableBoost:Boolean,
                          val firstClick:Boolean,): Parcelable{
    /**
     * The write order must match the read order in createFromParcel exactly. Adding, removing or
     * reordering a field on only one side shifts every value after it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(docid)
        dest.writeString(source)
        dest.writeString(gameType)
        dest.writeString(itemCard)
        dest.writeString(module)
        dest.writeInt(position)
        dest.writeLong(loadingDuration)
        dest.writeLong(detailLoadingDuration)
        dest.writeLong(gameDuration)
        dest.writeLong(waitingDuration)
        dest.writeLong(requestDuration)
        dest.writeLong(gameWaitingDuration)
        dest.writeLong(totalDuration)
        // Booleans are stored as ints, and any value other than 0 reads back as true.
        dest.writeInt(if (enableAcc) 1 else 0)
        dest.writeInt(if (enableBoost) 1 else 0)
        dest.writeInt(if (firstClick) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Exposed through CREATOR, which is the field the Parcelable framework looks up.
     */
    class ReportInfoCreator : Parcelable.Creator<GameReportInfo> {

        override fun newArray(size: Int): Array<GameReportInfo?> {
            return arrayOfNulls(size)
        }

        /**
         * The arguments are positional, so each read lands in the constructor parameter with the
         * same index as the matching write.
         */
        override fun createFromParcel(parcel: Parcel): GameReportInfo {
            return GameReportInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GameReportInfo> = ReportInfoCreator()
    }
}
