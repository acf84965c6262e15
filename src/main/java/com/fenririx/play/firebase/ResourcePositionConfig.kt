/*
 * Holds home-page resource positions: four optional BannerItem slots and an optional white list of
 * strings, which Gson fills from the SerializedName keys, and copies them through a Parcel.
 * getBannerPositionName works in reverse, turning a banner back into its key. writeToParcel marks
 * each banner with a 0 or 1 flag. The companion CREATOR reads the banners back in the same order,
 * using the BannerItem creator obtained through parcelableCreator.
 */
package com.fenririx.play.firebase

import kotlinx.parcelize.parcelableCreator
import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

/**
 * 首页广告位/弹窗 数据信息
 */
class ResourcePositionConfig(
    @SerializedName("personal_banner") val personalBanner: BannerItem?,
    @SerializedName("home_banner") val homeBanner: BannerItem?,
    @SerializedName("home_float") val homeFloat: BannerItem?,
    @SerializedName("float_icon") val floatIcon: BannerItem?,
    @SerializedName("white_list") val whiteList: List<String>?,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * 获取positionName
     */
    fun getBannerPositionName(bannerItem: BannerItem): String {
        // The when compares bannerItem with each slot by equals, in the order personal, home,
        // float, floatIcon, so if two slots hold equal items the first match wins. A null slot
        // never matches, and an item found in no slot gives an empty name.
        val name = when (bannerItem) {
            personalBanner -> {
                "personal_banner"
            }
            homeBanner -> {
                "home_banner"
            }
            homeFloat -> {
                "home_float"
            }
            floatIcon -> {
                "float_icon"
            }
            else -> {
                ""
            }
        }
        return name
    }

    /**
     * Writes four flag-prefixed banners in the order personal, home, float, floatIcon, then
     * whiteList. The creator reads them in that same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (null == personalBanner) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            personalBanner.writeToParcel(parcel, flags)
        }

        if (null == homeBanner) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            homeBanner.writeToParcel(parcel, flags)
        }

        if (null == homeFloat) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            homeFloat.writeToParcel(parcel, flags)
        }

        if (null == floatIcon) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            floatIcon.writeToParcel(parcel, flags)
        }

        // A null list is written as a marker that createStringArrayList turns back into null, so
        // whiteList keeps its nullability across the parcel.
        parcel.writeStringList(whiteList)
    }


    companion object CREATOR : Parcelable.Creator<ResourcePositionConfig> {
        override fun createFromParcel(parcel: Parcel): ResourcePositionConfig {
            // parcelableCreator<BannerItem>() obtains BannerItem's Parcelable creator. It is used
            // only when the flag just read is not 0, so absent banners consume nothing more than
            // their flag.
            val personalBanner =
                if (parcel.readInt() == 0) null else parcelableCreator<BannerItem>().createFromParcel(parcel)
            val homeBanner =
                if (parcel.readInt() == 0) null else parcelableCreator<BannerItem>().createFromParcel(parcel)
            val homeFloat =
                if (parcel.readInt() == 0) null else parcelableCreator<BannerItem>().createFromParcel(parcel)
            val floatIcon =
                if (parcel.readInt() == 0) null else parcelableCreator<BannerItem>().createFromParcel(parcel)
            // The white list is read last, after the four banners, matching its place at the end
            // of writeToParcel.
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
