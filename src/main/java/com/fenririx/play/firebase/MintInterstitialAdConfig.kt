package com.fenririx.play.firebase

import android.os.Parcel
import android.os.Parcelable

/**
 * 插屏广告整体配置
 */
class MintInterstitialAdConfig(
    val inter_open: Int,
    val display_interval: Long,
    val inter_back_home: InterstitialBackHomeConfig?,
    val inter_game_finish: InterstitialGameFinishConfig?,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here is the wire format. createFromParcel reads in the same sequence, so
     * reordering either side shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(inter_open)
        parcel.writeLong(display_interval)
        // Each nullable nested config is preceded by an int flag: 0 means null, 1 means present,
        // and the nested fields follow only after a 1.
        if (null == inter_back_home) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            inter_back_home.writeToParcel(parcel, flags)
        }
        if (null == inter_game_finish) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            inter_game_finish.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<MintInterstitialAdConfig> {
        override fun createFromParcel(parcel: Parcel): MintInterstitialAdConfig {
            val inter_open = parcel.readInt()
            val display_interval = parcel.readLong()
            val backHome = if (parcel.readInt() == 0) null else
                InterstitialBackHomeConfig.CREATOR.createFromParcel(parcel)
            val gameFinish = if (parcel.readInt() == 0) null else
                InterstitialGameFinishConfig.CREATOR.createFromParcel(parcel)
            return MintInterstitialAdConfig(
                inter_open, display_interval,
                backHome, gameFinish
            )
        }

        override fun newArray(size: Int): Array<MintInterstitialAdConfig?> {
            return arrayOfNulls(size)
        }

    }
}
