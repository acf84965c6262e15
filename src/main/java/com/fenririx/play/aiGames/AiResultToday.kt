/*
 * Holds an optional list of AiResultTodayItem with value equality on that list and sends it
 * through an Android Parcel. writeToParcel and AiResultTodayCreator use the same layout, so they
 * must change together: an int presence flag, then the size, then each item in order.
 */
package com.fenririx.play.aiGames

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class AiResultToday(
    val docs: List<AiResultTodayItem>?
) : Parcelable {


    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AiResultToday) return false

        if (docs != other.docs) return false

        return true
    }

    override fun hashCode(): Int {
        // A null list hashes to 0, which matches equals treating two null lists as equal.
        return docs?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "AiResultToday(docs=$docs)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (docs == null) {
            dest.writeInt(0)
        } else {
            // For two items the parcel holds 1, 2, and then each item's own fields.
            dest.writeInt(1)
            dest.writeInt(docs.size)
            for (item in docs) {
                item.writeToParcel(dest,flags)
            }
        }
    }
    class AiResultTodayCreator : Creator<AiResultToday> {
        override fun createFromParcel(source: Parcel): AiResultToday {
            return AiResultToday(
                if (source.readInt() == 0) {
                    null
                } else {
                    // The size read here sets how many item records are consumed, so it must match
                    // the count written by writeToParcel.
                    val size = source.readInt()
                    ArrayList<AiResultTodayItem>(size).apply {
                        for (i in 0 until size ){
                            add(AiResultTodayItem.CREATOR.createFromParcel(source))
                        }
                    }
                })
        }

        override fun newArray(size: Int): Array<AiResultToday?> {
            return arrayOfNulls(size)
        }
    }
    companion object{
        @JvmField
        val CREATOR: Creator<AiResultToday> = AiResultTodayCreator()
    }

}
