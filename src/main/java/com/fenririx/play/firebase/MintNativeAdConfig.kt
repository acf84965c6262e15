/*
 * Holds the native-ad configuration, an open value plus four optional per-location configs, and
 * copies it through a Parcel. Each optional config is preceded by an int flag, 0 when null and 1
 * when present. After a 1, the nested type writes its own fields. createFromParcel mirrors
 * writeToParcel field by field, so a nested config that reads a different number of values than it
 * wrote shifts every config after it.
 */
package com.fenririx.play.firebase

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

/**
 * 原生广告整体配置
 */
class MintNativeAdConfig(
    @SerializedName("native_open") val nativeOpen: Int,
    @SerializedName("native_home") val nativeHome: MintNativeConfig?,
    @SerializedName("native_cate_main") val nativeCateMain: MintCateMainConfig?,
    @SerializedName("native_cate") val nativeCate: MintCateConfig?,
    @SerializedName("native_loading") val nativeLoading: MintNativeLoadingConfig?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes nativeOpen, then four flag-prefixed configs in the fixed order home, cate_main,
     * cate, loading. createFromParcel must keep the same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(nativeOpen)
        if (null == nativeHome) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            nativeHome.writeToParcel(parcel, flags)
        }

        if (null == nativeCateMain) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            nativeCateMain.writeToParcel(parcel, flags)
        }

        if (null == nativeCate) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            nativeCate.writeToParcel(parcel, flags)
        }
        if (null == nativeLoading) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            nativeLoading.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<MintNativeAdConfig> {
        /**
         * nativeOpen comes first with no flag because it is a non-null Int. A parcel with no home,
         * cate_main, cate or loading config holds nativeOpen followed by four 0 ints.
         */
        override fun createFromParcel(parcel: Parcel): MintNativeAdConfig {
            val nativeOpen = parcel.readInt()
            val mainConfig = if (parcel.readInt() == 0) null else
                MintNativeConfig.CREATOR.createFromParcel(parcel)
            val cateMainConfig = if (parcel.readInt() == 0) null else
                MintCateMainConfig.CREATOR.createFromParcel(parcel)
            val cateConfig = if (parcel.readInt() == 0) null else
                MintCateConfig.CREATOR.createFromParcel(parcel)
            val loadingConfig = if (parcel.readInt() == 0) null else
                MintNativeLoadingConfig.CREATOR.createFromParcel(parcel)
            // The local names differ from the properties, but they are passed by position in
            // constructor order, so mainConfig becomes nativeHome.
            return MintNativeAdConfig(
                nativeOpen,
                mainConfig, cateMainConfig,
                cateConfig, loadingConfig
            )
        }

        override fun newArray(size: Int): Array<MintNativeAdConfig?> {
            return arrayOfNulls(size)
        }

    }

}
