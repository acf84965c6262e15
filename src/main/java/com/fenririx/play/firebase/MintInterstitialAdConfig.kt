/*
 * Holds an interstitial-ad configuration, which Gson fills from the SerializedName keys, and
 * copies it through an Android Parcel. writeToParcel writes interOpen, then displayInterval, then
 * each optional nested config behind an int flag: 0 for null, 1 for present. CREATOR reads the
 * values back in the same order, so the two methods must change together.
 */
package com.fenririx.play.firebase

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

/**
 * 插屏广告整体配置
 */
class MintInterstitialAdConfig(
    @SerializedName("inter_open") val interOpen: Int,
    @SerializedName("display_interval") val displayInterval: Long,
    @SerializedName("inter_back_home") val interBackHome: InterstitialBackHomeConfig?,
    @SerializedName("inter_game_finish") val interGameFinish: InterstitialGameFinishConfig?,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(interOpen)
        parcel.writeLong(displayInterval)
        // A null nested config is written as a single 0 flag with nothing after it, so the reader
        // skips the nested creator for that slot.
        if (null == interBackHome) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            interBackHome.writeToParcel(parcel, flags)
        }
        if (null == interGameFinish) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            interGameFinish.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<MintInterstitialAdConfig> {
        override fun createFromParcel(parcel: Parcel): MintInterstitialAdConfig {
            val interOpen = parcel.readInt()
            val displayInterval = parcel.readLong()
            // Any flag other than 0 makes the nested creator read the bytes that follow. A flag
            // out of step with the writer would misalign every later field.
            val backHome = if (parcel.readInt() == 0) null else
                InterstitialBackHomeConfig.CREATOR.createFromParcel(parcel)
            val gameFinish = if (parcel.readInt() == 0) null else
                InterstitialGameFinishConfig.CREATOR.createFromParcel(parcel)
            return MintInterstitialAdConfig(
                interOpen, displayInterval,
                backHome, gameFinish
            )
        }

        override fun newArray(size: Int): Array<MintInterstitialAdConfig?> {
            return arrayOfNulls(size)
        }

    }
}
