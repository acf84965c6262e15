/*
 * Carries one owned product, with its type and validity window, across Parcel boundaries as an
 * entry in UserInfo's bag; createFromParcel reads the fields in the same order that writeToParcel
 * writes them.
 */
package com.fenririx.play.profile

import android.os.Parcel
import android.os.Parcelable

data class UserProduct(
    private val productId: String,
    private val productName: String,
    val productUrl: String,
    val itemType:Int,
    private val validStartTime: Long,
    val validEndTime: Long
):Parcelable{

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserProduct> = UserProductCreator()
    }

    override fun describeContents(): Int = 0

    class UserProductCreator : Parcelable.Creator<UserProduct> {
        /**
         * The three strings are read with a non-null assertion, so a Parcel holding a null string
         * in any of those slots throws NullPointerException instead of yielding a product.
         */
        override fun createFromParcel(parcel: Parcel): UserProduct {
            return UserProduct(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readLong(),
                parcel.readLong(),
            )
        }

        override fun newArray(size: Int): Array<UserProduct?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(productId)
            writeString(productName)
            writeString(productUrl)
            writeInt(itemType)
            writeLong(validStartTime)
            writeLong(validEndTime)
        }
    }
}
