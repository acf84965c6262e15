/*
 * Wraps a single Int enable setting and passes it through an Android Parcel as one int, which
 * InterstitialGameFinishConfigCreator reads back into a new instance.
 */
package com.fenririx.play.firebase

import android.os.Parcel
import android.os.Parcelable

class InterstitialGameFinishConfig(
    val enable: Int,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InterstitialGameFinishConfig> = InterstitialGameFinishConfigCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // This is the only value written, so createFromParcel reads exactly one int.
        dest.writeInt(enable)
    }

    class InterstitialGameFinishConfigCreator : Parcelable.Creator<InterstitialGameFinishConfig> {
        override fun createFromParcel(parcel: Parcel): InterstitialGameFinishConfig {
            // Reads the one int written by writeToParcel.
            return InterstitialGameFinishConfig(
                parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<InterstitialGameFinishConfig?> {
            return arrayOfNulls(size)
        }
    }
}
