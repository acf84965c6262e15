/*
 * Parcels a list of SignInfo by writing its count and then each entry through SignInfo's own
 * writer. CREATOR reads the count and then that many entries in the same order, so both sides must
 * stay in step.
 */
package com.fenririx.play.interactive.signin

import android.os.Parcel
import android.os.Parcelable

data class SigninTaskList(
    val signInList: List<SignInfo>
): Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(signInList.size)
        for (info in signInList) {
            info.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }


    companion object CREATOR : Parcelable.Creator<SigninTaskList> {
        override fun createFromParcel(parcel: Parcel): SigninTaskList {
            // The count read first sizes the list; a count of 0 yields an empty list.
            val size = parcel.readInt()
            val list = ArrayList<SignInfo>(size)
            for (i in 0 until size) {
                list.add(SignInfo.CREATOR.createFromParcel(parcel))
            }
            return SigninTaskList(list)
        }

        override fun newArray(size: Int): Array<SigninTaskList?> {
            return arrayOfNulls(size)
        }
    }

}
