/*
 * Holds a banner on/off int and an optional BannerToolsConfig, read by Gson from banner_open and
 * banner_tools, and passes both through an Android Parcel. The creator reads bannerOpen, then the
 * presence int. It builds the tools config only when that int is not 0.
 */
package com.fenririx.play.firebase

import kotlinx.parcelize.parcelableCreator
import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

/**
 * bannerTools is written after bannerOpen with a 0/1 presence int in front of it.
 */
class MintBannerAdConfig(
    @SerializedName("banner_open") val bannerOpen: Int,
    @SerializedName("banner_tools") val bannerTools: BannerToolsConfig?,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MintBannerAdConfig> = MintBannerAdConfigCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Written first, with no presence int, because it is not nullable.
        dest.writeInt(bannerOpen)

        val bannerToolsLocal = bannerTools
        if (bannerToolsLocal == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The nested fields are written inline, so the reader must know the type, which it
            // does through parcelableCreator.
            bannerToolsLocal.writeToParcel(dest, flags)
        }
    }

    class MintBannerAdConfigCreator : Parcelable.Creator<MintBannerAdConfig> {
        override fun createFromParcel(parcel: Parcel): MintBannerAdConfig {
            return MintBannerAdConfig(
                bannerOpen = parcel.readInt(),
                bannerTools = if (parcel.readInt() == 0) null else parcelableCreator<BannerToolsConfig>().createFromParcel(parcel),
            )
        }

        override fun newArray(size: Int): Array<MintBannerAdConfig?> {
            return arrayOfNulls(size)
        }
    }
}
