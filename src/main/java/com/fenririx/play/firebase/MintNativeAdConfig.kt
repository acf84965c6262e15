package com.fenririx.play.firebase

import android.os.Parcel
import android.os.Parcelable

/**
 * 原生广告整体配置
 */
class MintNativeAdConfig(
    val native_open: Int,
    val native_home: MintNativeConfig?,
    val native_cate_main: MintCateMainConfig?,
    val native_cate: MintCateConfig?,
    val native_loading: MintNativeLoadingConfig?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes native_open, then four flag-prefixed configs in the fixed order home, cate_main,
     * cate, loading. createFromParcel must keep the same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(native_open)
        // A 0 flag stands alone for null. A 1 flag is followed immediately by the nested config's
        // own fields.
        if (null == native_home) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            native_home.writeToParcel(parcel, flags)
        }

        if (null == native_cate_main) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            native_cate_main.writeToParcel(parcel, flags)
        }

        if (null == native_cate) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            native_cate.writeToParcel(parcel, flags)
        }
        if (null == native_loading) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            native_loading.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<MintNativeAdConfig> {
        override fun createFromParcel(parcel: Parcel): MintNativeAdConfig {
            val native_open = parcel.readInt()
            // Any flag other than 0 counts as present, so the nested creator then consumes the
            // ints that follow.
            val mainConfig = if (parcel.readInt() == 0) null else
                MintNativeConfig.CREATOR.createFromParcel(parcel)
            val cateMainConfig = if (parcel.readInt() == 0) null else
                MintCateMainConfig.CREATOR.createFromParcel(parcel)
            val cateConfig = if (parcel.readInt() == 0) null else
                MintCateConfig.CREATOR.createFromParcel(parcel)
            val loadingConfig = if (parcel.readInt() == 0) null else
                MintNativeLoadingConfig.CREATOR.createFromParcel(parcel)
            return MintNativeAdConfig(
                native_open,
                mainConfig, cateMainConfig,
                cateConfig, loadingConfig
            )
        }

        override fun newArray(size: Int): Array<MintNativeAdConfig?> {
            return arrayOfNulls(size)
        }

    }

}
