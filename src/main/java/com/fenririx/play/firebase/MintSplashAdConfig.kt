package com.fenririx.play.firebase

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

/**
 * splash 配置
 */
class MintSplashAdConfig(
    @SerializedName("hot_splash") var hotSplash: HotSplashConfig?,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (null == hotSplash) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // hotSplash is a var, so Kotlin cannot smart-cast it after the null check and a safe
            // call is needed here.
            hotSplash?.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<MintSplashAdConfig> {
        override fun createFromParcel(parcel: Parcel): MintSplashAdConfig {
            // A 0 flag leaves hotSplash null, and any other value reads the nested config.
            val hotConfig =
                if (parcel.readInt() == 0) null else HotSplashConfig.CREATOR.createFromParcel(parcel)
            return MintSplashAdConfig(hotConfig)
        }

        override fun newArray(size: Int): Array<MintSplashAdConfig?> {
            return arrayOfNulls(size)
        }

    }

}
