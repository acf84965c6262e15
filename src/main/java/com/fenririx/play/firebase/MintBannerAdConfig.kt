package com.fenririx.play.firebase

import android.os.Parcel
import android.os.Parcelable

/**
 * banner_tools is written after banner_open with a 0/1 presence int in front of it.
 */
class MintBannerAdConfig(
    val banner_open: Int,
    val banner_tools: BannerToolsConfig?,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MintBannerAdConfig> = MintBannerAdConfigCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(banner_open)

        val bannerToolsLocal = banner_tools
        if (bannerToolsLocal == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            bannerToolsLocal.writeToParcel(dest, flags)
        }
    }

    class MintBannerAdConfigCreator : Parcelable.Creator<MintBannerAdConfig> {
        override fun createFromParcel(parcel: Parcel): MintBannerAdConfig {
            return MintBannerAdConfig(
                banner_open = parcel.readInt(),
                banner_tools = if (parcel.readInt() == 0) null else BannerToolsConfig.CREATOR.createFromParcel(parcel),
            )
        }

        override fun newArray(size: Int): Array<MintBannerAdConfig?> {
            return arrayOfNulls(size)
        }
    }
}
