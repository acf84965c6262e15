/*
 * Carries a nullable list of GameItem through a Parcel by writing a presence flag, then the count,
 * then each item; LoadResultCreator must read them back in that same order.
 */
package com.fenririx.play.appwidget

import android.os.Parcel
import android.os.Parcelable
import com.fenririx.play.home.GameItem

data class LoadResult(val docs: List<GameItem>?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A leading 0 marks null, so an empty list, written as 1 then 0, stays distinct from null.
        if (docs == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            val size = docs.size
            dest.writeInt(size)
            for (i in 0 until size) {
                docs[i].writeToParcel(dest, flags)
            }
        }
    }

    class LoadResultCreator : Parcelable.Creator<LoadResult> {
        override fun createFromParcel(`in`: Parcel): LoadResult {
            var docs: ArrayList<GameItem>? = null
            // Any nonzero flag means a count and that many items follow.
            val dummy = `in`.readInt()
            if (dummy != 0) {
                val size = `in`.readInt()
                docs = ArrayList(size)
                for (i in 0 until size) {
                    docs.add(GameItem.CREATOR.createFromParcel(`in`))
                }
            }
            return LoadResult(docs)
        }

        override fun newArray(size: Int): Array<LoadResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Android finds the creator through a static field named CREATOR.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<LoadResult> = LoadResultCreator()
    }
}
