/*
 * Carries an account, a token and an optional friend id between Android components as a
 * Parcelable. writeToParcel and NIMInfoCreator must keep the same order for the three strings.
 */
package com.fenririx.play.interactive.im

import android.os.Parcel
import android.os.Parcelable

data class NIMInfo(val yunxinAccount: String, val yunxinToken: String, val friendId: String?) :
    Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(yunxinAccount)
        dest.writeString(yunxinToken)
        dest.writeString(friendId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NIMInfo> = NIMInfoCreator()
    }

    class NIMInfoCreator : Parcelable.Creator<NIMInfo> {
        override fun createFromParcel(source: Parcel): NIMInfo {
            val yunxinAccount = source.readString()
            val yunxinToken = source.readString()
            val friendId = source.readString()
            // The constructor makes the account and token non-null, so these assertions hold for
            // parcels from writeToParcel; a parcel with a null in either slot throws.
            return NIMInfo(yunxinAccount!!, yunxinToken!!, friendId)
        }

        override fun newArray(size: Int): Array<NIMInfo?> {
            return arrayOfNulls(size)
        }
    }
}
