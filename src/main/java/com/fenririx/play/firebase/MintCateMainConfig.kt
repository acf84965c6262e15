/*
 * Carries two Int settings, group and enable, and passes them through an Android Parcel as two
 * ints. MintCateMainConfigCreator reads them back in the same order.
 */
package com.fenririx.play.firebase

import android.os.Parcel
import android.os.Parcelable

class MintCateMainConfig(
    val group: Int,
    val enable: Int,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MintCateMainConfig> = MintCateMainConfigCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order group, then enable, must match the reads in the creator.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(group)
        dest.writeInt(enable)
    }

    class MintCateMainConfigCreator : Parcelable.Creator<MintCateMainConfig> {
        override fun createFromParcel(parcel: Parcel): MintCateMainConfig {
            // The named arguments run in source order, so group is read before enable.
            return MintCateMainConfig(
                group = parcel.readInt(),
                enable = parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<MintCateMainConfig?> {
            return arrayOfNulls(size)
        }
    }
}
