/*
 * Groups the ad settings parsed by Gson from keys such as no_ads_new_users_h, ads_open, native and
 * inter, and passes them through an Android Parcel. Each nullable member is written as a 0/1
 * presence int. When the int is 1, the value follows: an int for noAdsNewUsers, or the nested
 * config's own fields. MintAdConfigCreator reads the same sequence back, so the write order and
 * the read order must stay identical.
 */
package com.fenririx.play.firebase

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

/**
 * noAdsNewUsers and adsOpen are var and can change after parsing. The four nested configs are
 * fixed references that may be null.
 */
class MintAdConfig(
    @SerializedName("no_ads_new_users_h") var noAdsNewUsers: Int?,
    @SerializedName("ads_open") var adsOpen: Int,
    @SerializedName("native") val nativeAd: MintNativeAdConfig?,
    @SerializedName("inter") val interstitial: MintInterstitialAdConfig?,
    val banner: MintBannerAdConfig?,
    val splash: MintSplashAdConfig?,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MintAdConfig> = MintAdConfigCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // For example, a null value with adsOpen = 1 writes 0, 1. A value of 24 with adsOpen = 1
        // writes 1, 24, 1.
        if (noAdsNewUsers == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(noAdsNewUsers as Int)
        }

        // adsOpen has no presence int because it is not nullable.
        dest.writeInt(adsOpen)

        val nativeLocal = nativeAd
        if (nativeLocal == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The nested fields are written inline through the nested writeToParcel, with no class
            // name. The reader must therefore call that type's CREATOR directly.
            nativeLocal.writeToParcel(dest, flags)
        }

        val interstitialLocal = interstitial
        if (interstitialLocal == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            interstitialLocal.writeToParcel(dest, flags)
        }

        val bannerLocal = banner
        if (bannerLocal == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            bannerLocal.writeToParcel(dest, flags)
        }

        val splashLocal = splash
        if (splashLocal == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            splashLocal.writeToParcel(dest, flags)
        }
    }

    class MintAdConfigCreator : Parcelable.Creator<MintAdConfig> {
        override fun createFromParcel(parcel: Parcel): MintAdConfig {
            // Kotlin evaluates named arguments in source order, so each presence int is read right
            // before its value, matching the writes. For example, the ints 0, 1, 0, 0, 0, 0 give
            // noAdsNewUsers = null, adsOpen = 1 and all four configs null.
            return MintAdConfig(
                noAdsNewUsers = if (parcel.readInt() == 0) null else parcel.readInt(),
                adsOpen = parcel.readInt(),
                nativeAd = if (parcel.readInt() == 0) null else MintNativeAdConfig.CREATOR.createFromParcel(parcel),
                interstitial = if (parcel.readInt() == 0) null else MintInterstitialAdConfig.CREATOR.createFromParcel(parcel),
                banner = if (parcel.readInt() == 0) null else MintBannerAdConfig.CREATOR.createFromParcel(parcel),
                splash = if (parcel.readInt() == 0) null else MintSplashAdConfig.CREATOR.createFromParcel(parcel),
            )
        }

        override fun newArray(size: Int): Array<MintAdConfig?> {
            return arrayOfNulls(size)
        }
    }
}
