/*
 * Describes a boost configuration made of an enable flag, a required mapping zip and an optional
 * resource zip, each zip carrying URL and md5 fields. Over Parcel it writes the flag as an int,
 * hands the mapping to its own writer, then writes a presence int before the optional resource,
 * and the creator reads in the same order. isValid checks the fields needed before use, and equals
 * and hashCode both cover all three properties.
 */
package com.fenririx.boost

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

class BoostData constructor(
    val enable: Boolean,
    val mapping: BoostMapZipData,
    val res: BoostResZipData?
) : Parcelable {
    open override fun describeContents(): Int {
        return 0
    }

    open override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (enable) 1 else 0)
        mapping.writeToParcel(dest, flags)
        // A 0 or 1 marker comes before res so the creator knows whether to parse a resource block;
        // with res null the parcel holds only the enable int, the mapping data and a 0.
        if (res == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            res.writeToParcel(dest, flags)
        }
    }

    fun isValid(): Boolean {
        if ((mapping == null || (TextUtils.isEmpty(mapping.zipUrl)) || (TextUtils.isEmpty(mapping.md5)))) {
            return false
        }
        // res is optional, so null passes, but a present res fails if its zipUrl, md5 or version
        // is empty.
        return !(res != null
                && (((TextUtils.isEmpty(res.zipUrl)) || (TextUtils.isEmpty(res.md5))
                || (TextUtils.isEmpty(res.version)))))
    }

    open override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is BoostData) return false
        if (enable != other.enable) return false
        if (mapping != other.mapping) return false
        if (res != other.res) return false
        return true
    }

    open override fun hashCode(): Int {
        var result: Int = enable.hashCode()
        result = 31 * result + (mapping.hashCode())
        result = 31 * result + (if (res != null) res.hashCode() else 0)
        return result
    }

    open override fun toString(): String {
        return ("BoostData(enable=" + enable + ", mapping="
                + mapping + ", res=" + res + ")")
    }

    class BoostData_Creator : Parcelable.Creator<BoostData> {
        open override fun createFromParcel(`in`: Parcel): BoostData {
            return BoostData(
                `in`.readInt() != 0,
                BoostMapZipData.CREATOR.createFromParcel(`in`),
                if (`in`.readInt() == 0) null else BoostResZipData.CREATOR.createFromParcel(
                    `in`
                )
            )
        }

        open override fun newArray(size: Int): Array<BoostData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BoostData> = BoostData_Creator()
    }
}
