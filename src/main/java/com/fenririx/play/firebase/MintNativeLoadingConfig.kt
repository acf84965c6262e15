package com.fenririx.play.firebase

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

/**
 * 加载页的原生广告
 */
class MintNativeLoadingConfig(
    @SerializedName("loading_ms") val loadingMs: Int,
    val enable: Int
) :Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only two ints are written, loadingMs then enable, with no flags. The creator reads them
     * back in that order, so neither side may be reordered alone.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(loadingMs)
        parcel.writeInt(enable)
    }

    companion object CREATOR : Parcelable.Creator<MintNativeLoadingConfig> {
        override fun createFromParcel(parcel: Parcel): MintNativeLoadingConfig {
            val loading = parcel.readInt()
            val enable = parcel.readInt()
            return MintNativeLoadingConfig(loading, enable)
        }

        override fun newArray(size: Int): Array<MintNativeLoadingConfig?> {
            return arrayOfNulls(size)
        }

    }

}
