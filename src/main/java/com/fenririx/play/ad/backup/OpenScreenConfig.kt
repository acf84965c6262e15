/*
 * Maps the open-screen config JSON through Gson names and lets it travel in a Parcel. Each
 * nullable section is written as an int flag, 0 for absent and 1 for present. The list flag is
 * followed by its size and each item, and the coldSplash flag by its own fields. finalUrl comes
 * last. createFromParcel reads back in exactly this order, so the two methods must change
 * together.
 */
package com.fenririx.play.ad.backup

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class OpenScreenConfig(
    @SerializedName("interstitialads")
    val interstitialAds: List<OpenScreenAdItem>?,
    @SerializedName("coldsplash")
    val coldSplash: OpenScreenColdSplash?,
    @SerializedName("finalurl")
    val finalUrl: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        interstitialAds.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                it.forEach { item -> item.writeToParcel(parcel, flags) }
            }
        }
        coldSplash.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(finalUrl)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OpenScreenConfig> = object : Parcelable.Creator<OpenScreenConfig> {
            override fun createFromParcel(parcel: Parcel): OpenScreenConfig {
                // Arguments are evaluated in order, which matches the write order. Any nonzero
                // flag is read as present, and the list is pre-sized from the stored count.
                return OpenScreenConfig(
                    parcel.readInt().let { exists ->
                        if (exists == 0) null
                        else parcel.readInt().let { size ->
                            ArrayList<OpenScreenAdItem>(size).also { list ->
                                repeat(size) { list.add(OpenScreenAdItem.CREATOR.createFromParcel(parcel)) }
                            }
                        }
                    },
                    parcel.readInt().let { exists ->
                        if (exists == 0) null else OpenScreenColdSplash.CREATOR.createFromParcel(parcel)
                    },
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<OpenScreenConfig?> {
                return arrayOfNulls(size)
            }
        }
    }
}
