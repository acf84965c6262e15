/*
 * A Parcelable list of items and a more-flag, where both may be null. writeToParcel and
 * createFromParcel share one layout: a presence int for each field, then for docs a size and each
 * item's own parcel form, and for hasMore a 0/1 int. The reader must read in exactly the order the
 * writer wrote.
 */
package com.fenririx.play.home

import android.os.Parcel
import android.os.Parcelable

class GameItemList(
    val docs: List<GameItem>?,
    val hasMore: Boolean?
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GameItemList) return false

        // docs are compared by List equality, element by element, through each item's equals.
        if (docs != other.docs) return false
        if (hasMore != other.hasMore) return false

        return true
    }

    override fun hashCode(): Int {
        var result = docs?.hashCode() ?: 0
        result = 31 * result + (hasMore?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "GameItemList(docs=$docs, hasMore=$hasMore)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // For example, docs [a, b] with hasMore true writes 1, 2, a, b, 1, 1. Null docs with null
        // hasMore writes only 0, 0.
        if (docs == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(docs.size)
            // Items are written with their own writeToParcel and read back with GameItem.CREATOR,
            // so those two must stay in step.
            docs.forEach { it.writeToParcel(dest, flags) }
        }
        if (hasMore == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (hasMore) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GameItemList> = object : Parcelable.Creator<GameItemList> {
            override fun createFromParcel(source: Parcel): GameItemList {
                val docs = if (source.readInt() == 0) null
                else {
                    val size = source.readInt()
                    ArrayList<GameItem>(size).also { list ->
                        repeat(size) {
                            list.add(GameItem.CREATOR.createFromParcel(source))
                        }
                    }
                }
                // If the presence int is 0, no second int is read, which matches the single 0 the
                // writer emits for a null hasMore.
                val hasMore = if (source.readInt() == 0) null else (source.readInt() != 0)
                return GameItemList(docs, hasMore)
            }

            override fun newArray(size: Int): Array<GameItemList?> {
                return arrayOfNulls(size)
            }
        }
    }
}
