package com.fenririx.play.firebase

import android.os.Parcel
import android.os.Parcelable

/**
 * 首页广告位/弹窗 数据信息
 */
class ResourcePositionConfig(
    val personal_banner: BannerItem?,
    val home_banner: BannerItem?,
    val home_float: BannerItem?,
    val float_icon: BannerItem?,
    val white_list: List<String>?,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * 获取positionName
     */
    fun getBannerPositionName(bannerItem: BannerItem): String {
        // Matches by equality against each field in declaration order, so an item equal to two
        // fields gets the earlier field's name. If nothing matches, the name is empty.
        val name = when (bannerItem) {
            personal_banner -> {
                "personal_banner"
            }
            home_banner -> {
                "home_banner"
            }
            home_float -> {
                "home_float"
            }
            float_icon -> {
                "float_icon"
            }
            else -> {
                ""
            }
        }
        return name
    }

    /**
     * Writes four flag-prefixed banners in the order personal, home, float, float_icon, then
     * white_list. The creator reads them in that same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (null == personal_banner) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            personal_banner.writeToParcel(parcel, flags)
        }

        if (null == home_banner) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            home_banner.writeToParcel(parcel, flags)
        }

        if (null == home_float) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            home_float.writeToParcel(parcel, flags)
        }

        if (null == float_icon) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            float_icon.writeToParcel(parcel, flags)
        }

        // A null list is written as a marker that createStringArrayList turns back into null, so
        // white_list keeps its nullability across the parcel.
        parcel.writeStringList(white_list)
    }


    companion object CREATOR : Parcelable.Creator<ResourcePositionConfig> {
        override fun createFromParcel(parcel: Parcel): ResourcePositionConfig {
            val personalBanner =
                if (parcel.readInt() == 0) null else BannerItem.CREATOR.createFromParcel(parcel)
            val homeBanner =
                if (parcel.readInt() == 0) null else BannerItem.CREATOR.createFromParcel(parcel)
            val homeFloat =
                if (parcel.readInt() == 0) null else BannerItem.CREATOR.createFromParcel(parcel)
            val floatIcon =
                if (parcel.readInt() == 0) null else BannerItem.CREATOR.createFromParcel(parcel)
            return ResourcePositionConfig(
                personalBanner, homeBanner, homeFloat,
                floatIcon, parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<ResourcePositionConfig?> {
            return arrayOfNulls(size)
        }
    }
}
