/*
 * A Parcelable pair of nullable strings, with equality and hashing over both fields and a CREATOR
 * that rebuilds it from a Parcel.
 */
package com.fenririx.play.home

import android.os.Parcel
import android.os.Parcelable

class CategoryInfo(val cid: String?, val tag: String?) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CategoryInfo) return false

        if (cid != other.cid) return false
        if (tag != other.tag) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field counts as 0, so CategoryInfo(null, null) hashes to 0.
        var result = cid?.hashCode() ?: 0
        result = 31 * result + (tag?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CategoryInfo(cid=$cid, tag=$tag)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // cid is written before tag. createFromParcel reads in the same order, so swapping either
        // side would mix up the two fields.
        dest.writeString(this.cid)
        dest.writeString(this.tag)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CategoryInfo> = object : Parcelable.Creator<CategoryInfo> {
            override fun createFromParcel(source: Parcel): CategoryInfo {
                // Kotlin evaluates arguments left to right, so the first string read becomes cid.
                return CategoryInfo(source.readString(), source.readString())
            }

            override fun newArray(size: Int): Array<CategoryInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
