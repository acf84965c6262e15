/*
 * Carries three Int settings, size, index and enable, and passes them through an Android Parcel as
 * three ints in that order. MintCateConfigCreator reads them back in the same order.
 */
package com.fenririx.play.firebase

import android.os.Parcel
import android.os.Parcelable

class MintCateConfig(
    val size: Int,
    val index: Int,
    val enable: Int,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MintCateConfig> = MintCateConfigCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The creator reads these in the same order: size, index, enable.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(size)
        dest.writeInt(index)
        dest.writeInt(enable)
    }

    class MintCateConfigCreator : Parcelable.Creator<MintCateConfig> {
        override fun createFromParcel(parcel: Parcel): MintCateConfig {
            // The named arguments are evaluated in source order, so the reads match the writes.
            return MintCateConfig(
                size = parcel.readInt(),
                index = parcel.readInt(),
                enable = parcel.readInt(),
            )
        }

        /**
         * This size is the array length, not the size property.
         */
        override fun newArray(size: Int): Array<MintCateConfig?> {
            return arrayOfNulls(size)
        }
    }
}
