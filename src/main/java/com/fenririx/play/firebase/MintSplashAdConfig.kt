package com.fenririx.play.firebase

import android.os.Parcel
import android.os.Parcelable

/**
 * splash 配置
 */
class MintSplashAdConfig(
    var hot_splash: HotSplashConfig?,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (null == hot_splash) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // hot_splash is a var, so Kotlin cannot smart-cast it after the null check and a safe
            // call is needed here.
            hot_splash?.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<MintSplashAdConfig> {
        override fun createFromParcel(parcel: Parcel): MintSplashAdConfig {
            // A 0 flag leaves hot_splash null, and any other value reads the nested config.
            val hotConfig =
                if (parcel.readInt() == 0) null else HotSplashConfig.CREATOR.createFromParcel(parcel)
            return MintSplashAdConfig(hotConfig)
        }

        override fun newArray(size: Int): Array<MintSplashAdConfig?> {
            return arrayOfNulls(size)
        }

    }

}
