/*
 * Wraps one nullable URL string as a Parcelable. writeToParcel writes only url and CREATOR
 * rebuilds the object by reading that one string back, so the two must stay in step.
 */
package com.fenririx.play.accelerator.setting.feedback

import android.os.Parcel
import android.os.Parcelable

class FDSUrl constructor (
    var url: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
    }

    class FDSUrlCreator : Parcelable.Creator<FDSUrl> {
        override fun createFromParcel(source: Parcel): FDSUrl {
            return FDSUrl(source.readString())
        }

        override fun newArray(size: Int): Array<FDSUrl?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FDSUrl> = FDSUrlCreator()
    }

}
