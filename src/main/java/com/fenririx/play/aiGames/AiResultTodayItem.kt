/*
 * Holds a nullable generateStatus with value equality and writes it to an Android Parcel as a
 * presence flag followed by the value. The creator reads that flag first and reads the value only
 * when the flag is non-zero, mirroring writeToParcel.
 */
package com.fenririx.play.aiGames

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class AiResultTodayItem(
    val generateStatus: Int?
) : Parcelable {


    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AiResultTodayItem) return false

        if (generateStatus != other.generateStatus) return false

        return true
    }

    override fun hashCode(): Int {
        // Both null and 0 hash to 0 even though equals treats them as different, which hashCode
        // rules allow.
        return generateStatus ?: 0
    }

    override fun toString(): String {
        return "AiResultTodayItem(generateStatus=$generateStatus)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (generateStatus == null) {
            dest.writeInt(0)
        } else {
            // For example, status 3 is written as 1 then 3, while null is written as a single 0.
            dest.writeInt(1)
            dest.writeInt(generateStatus)
        }
    }

    class AiResultTodayItemCreator : Creator<AiResultTodayItem> {
        override fun createFromParcel(source: Parcel): AiResultTodayItem {
            // Any non-zero flag counts as present, although writeToParcel only writes 1.
            return AiResultTodayItem(if (source.readInt() == 0) {
                null
            } else {
                source.readInt()
            }
            )
        }

        override fun newArray(size: Int): Array<AiResultTodayItem?> {
            return arrayOfNulls(size)
        }
    }
    companion object{
        @JvmField
        val CREATOR: Creator<AiResultTodayItem> = AiResultTodayItemCreator()
    }

}
