/*
 * Parcelable label pairing a title with a category id. As a data class, its equality and hashCode
 * use only title and cid, so selected and position do not affect comparisons.
 */
package com.fenririx.play.category

import android.os.Parcel
import android.os.Parcelable

data class CategoryLabel(val title: String, val cid: String) : Parcelable {
    var selected = false
    var position: Int = 0

    /**
     * Only title and cid are written, and createFromParcel reads them back in the same order, so a
     * rebuilt label starts with selected false and position 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(title)
            writeString(cid)
        }
    }

    override fun describeContents(): Int = 0

    class CategoryLabelCreator : Parcelable.Creator<CategoryLabel> {
        override fun createFromParcel(parcel: Parcel): CategoryLabel {
            return CategoryLabel(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<CategoryLabel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CategoryLabel> = CategoryLabelCreator()
    }
}
