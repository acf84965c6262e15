/*
 * Holds a set of remote config values and passes them between Android components as a Parcelable;
 * writeToParcel and the Parcel constructor must handle the fields in the same order, and each
 * nullable Int is written as a 0/1 presence flag followed by the value only when present.
 */
package com.fenririx.play.local

import android.os.Parcel
import android.os.Parcelable

data class GluRemoteConfig(
    val lid: String?,
    val mid: String?,
    val mk: String?,
    val enable_pubsub_rec: Int?,
    var bpkgs: MutableList<String>?,
    val webComponents: Boolean,
    val webCtType: Int?,
) : Parcelable {

    override fun toString() =
        "lid :$lid, mid :$mid, mk :$mk, enable_pubsub_rec :$enable_pubsub_rec"

    /**
     * Reads in the exact order writeToParcel writes; for a nullable Int the first readInt is the
     * flag, so a 0 leaves no value to read and yields null.
     */
    constructor(parcel: Parcel) : this(
        lid = parcel.readString(),
        mid = parcel.readString(),
        mk = parcel.readString(),
        enable_pubsub_rec = if (parcel.readInt() == 0) null else parcel.readInt(),
        bpkgs = parcel.createStringArrayList(),
        webComponents = parcel.readInt() != 0,
        webCtType = if (parcel.readInt() == 0) null else parcel.readInt(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(lid)
        parcel.writeString(mid)
        parcel.writeString(mk)
        if (enable_pubsub_rec == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(enable_pubsub_rec)
        }
        parcel.writeStringList(bpkgs)
        parcel.writeInt(if (webComponents) 1 else 0)
        if (webCtType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(webCtType)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<GluRemoteConfig> {
        override fun createFromParcel(parcel: Parcel) = GluRemoteConfig(parcel)
        override fun newArray(size: Int) = arrayOfNulls<GluRemoteConfig>(size)
    }
}
