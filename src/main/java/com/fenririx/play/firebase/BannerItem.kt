/*
 * Describes one banner: an image URL, a deeplink string and an enable flag, and it is Parcelable.
 * openDeeplink launches this app's MainActivity with the deeplink as intent data and then reports
 * a click, while trackShow reports a show. Both reports go to FirebaseReportHelper as
 * resource_position events, tagged with the position name that the remote resource-position config
 * gives for this banner.
 */
package com.fenririx.play.firebase

import com.google.gson.annotations.SerializedName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.text.TextUtils
import app.miui.AppContextHolder
import com.fenririx.Logger
import kotlinx.parcelize.Parcelize

@Parcelize
class BannerItem(
    @SerializedName("img_url") val imgUrl: String,
    private val deeplink: String,
    private val enable: Int
) : Parcelable {

    companion object {
        private fun startDeeplinkActivity(context: Context, deeplink: String) {
            try {
                val data = Uri.parse(deeplink)
                // The explicit class name plus setPackage keep the intent inside this app, and
                // FLAG_ACTIVITY_NEW_TASK lets it start from a context that is not an activity.
                val intent = Intent().setClassName(context, "com.fenririx.play.MainActivity")
                intent.setPackage(context.packageName)
                intent.data = data
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (e: Exception) {
                Logger.logError(e)
            }
        }

        private fun reportEvent(eventType: String, bannerPositionName: String) {
            val params = mutableMapOf<String, String>()
            params["event_type"] = eventType
            params["event_from"] = bannerPositionName
            FirebaseReportHelper.reportWithParams("resource_position", params)
        }
    }

    /**
     * Recomputed on each access; it falls back to an empty string when the remote config or its
     * position name is missing.
     */
    private val resourcePosition: String get() = RemoteConfig.getResourcePositionConfig()?.getBannerPositionName(this) ?: ""

    private fun reportClick() = reportEvent("click", resourcePosition)

    fun openDeeplink() {
        Logger.log("banner", "executeDeeplink")
        startDeeplinkActivity(AppContextHolder.getContext(), deeplink)
        reportClick()
    }

    fun trackShow() {
        reportEvent("show", resourcePosition)
    }

    /**
     * Only enable == 1 counts. An empty imgUrl disables the banner too.
     */
    fun isEnabled() = enable == 1 && !TextUtils.isEmpty(imgUrl)

}
