/*
 * Carries one ad statistic record (ad type, event, result, source and id) across Android Parcel
 * boundaries as five strings, which the nested creator exposed as CREATOR rebuilds. The companion
 * also holds string constants for keys and values, and the class never reads them itself.
 */
package com.fenririx.advertisement

import android.os.Parcel
import android.os.Parcelable

class AdStatData(
private val adType: String,
private val eventType: String,
private val eventResult: String,
private val adnSource: String,
private val adnId: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The five fields are written in a fixed order, and createFromParcel reads them back by
     * position, so reordering either side would put values into the wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(adType)
        dest.writeString(eventType)
        dest.writeString(eventResult)
        dest.writeString(adnSource)
        dest.writeString(adnId)
    }

    class AdStatData_Creator : Parcelable.Creator<AdStatData> {
        /**
         * Each readString result is forced non-null, so a parcel holding a null in any of the five
         * slots throws here instead of producing an object.
         */
        override fun createFromParcel(`in`: Parcel): AdStatData {
            return AdStatData(
                `in`.readString()!!,
                `in`.readString()!!,
                `in`.readString()!!,
                `in`.readString()!!,
                `in`.readString()!!
            )
        }

        override fun newArray(size: Int): Array<AdStatData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        const val KEY_AD_REPORT: String = "ad"
        const val EVENT_AD_TYPE: String = "ad_type"
        const val EVENT_AD_EVENT: String = "event_type"
        const val EVENT_AD_RESULT: String = "ad_result"
        const val EVENT_AD_ID: String = "adn_id"
        const val EVENT_AD_SOURCE: String = "adn_source"
        const val TYPE_BANNER: String = "banner"
        const val TYPE_REWARD: String = "reward"
        const val TYPE_INTERSTITIAL: String = "interstitial"
        const val TYPE_NATIVE: String = "native"
        const val EVENT_SHOW: String = "ad_show"
        const val EVENT_CLICK: String = "ad_click"
        const val EVENT_REQUEST: String = "request"
        const val EVENT_RESULT_SUCCESS: String = "success"
        const val EVENT_RESULT_FAIL: String = "fail"

        @JvmField
        val CREATOR: Parcelable.Creator<AdStatData> = AdStatData_Creator()
    }
}
