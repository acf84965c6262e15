/*
 * Builds signed ad request bodies from device, user, app and placement data, and opens the landing
 * page when an ad is clicked. buildRequestBody turns the client info into a string, puts it in the
 * body and passes that same string to buildParams, whose AdSigner result goes into the "sign"
 * field. handleClick passes only some target types on to openUrl. openUrl makes a VIEW intent and,
 * when the system would otherwise show a chooser, pins it to a preferred installed browser or a
 * store package found through findInstalledTarget and isPackageMatch.
 */
package com.fenririx.play.ad.miAds

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import app.miui.AppContextHolder
import com.fenririx.Logger
import com.fenririx.play.helper.AppVersionHelper
import com.fenririx.play.helper.DeviceInfo
import app.identity.AdvertisingIdProvider
import org.json.JSONArray
import org.json.JSONObject
import app.util3.LocaleUtil
import app.util3.NetworkUtil

object AdTrackHelper {

    /**
     * Signs the three fields the body carries besides sign, using urlHost as the base URL and
     * urlPath as the function name. The signature covers the exact clientInfo text that is placed
     * in the body.
     */
    private fun buildParams(adRequestData: AdRequestData, clientInfo: String): String {
        val paramPairs = ArrayList<AdSigner.ParamPair>()
        paramPairs.add(AdSigner.ParamPair("v", adRequestData.version))
        paramPairs.add(AdSigner.ParamPair("appKey", "YOUR_APP_KEY"))
        paramPairs.add(AdSigner.ParamPair("clientInfo", clientInfo))
        return AdSigner.sign(adRequestData.urlHost, adRequestData.urlPath, paramPairs, "YOUR_APP_SECRET")
    }

    /**
     * Any exception inside the block is swallowed. The body is then returned with whatever fields
     * were put before the failure, so a caller may receive a body with no sign field.
     */
    fun buildRequestBody(adRequestData: AdRequestData): JSONObject {
        val body = JSONObject()
        try {
            val clientInfo = JSONObject()
            val deviceInfo = JSONObject()
            deviceInfo.put("model", Build.MODEL)
            deviceInfo.put("miuiVersionName", DeviceInfo.getMiuiOsVersionName())
            deviceInfo.put("miuiVersion", DeviceInfo.getIncrementalVersion())
            deviceInfo.put("isInter", "true")
            deviceInfo.put("device", Build.DEVICE)
            deviceInfo.put("androidVersion", DeviceInfo.getOsRelease())
            clientInfo.put("deviceInfo", deviceInfo)

            val userInfo = JSONObject()
            userInfo.put("gaid", AdvertisingIdProvider.INSTANCE.get())
            userInfo.put("networkType", networkType)
            userInfo.put("locale", LocaleUtil.locale.toString())
            userInfo.put("language", LocaleUtil.language)
            userInfo.put("country", LocaleUtil.regionCode)
            userInfo.put("ua", DeviceInfo.getUserAgent(AppContextHolder.getContext()))
            clientInfo.put("userInfo", userInfo)

            val appInfo = JSONObject()
            appInfo.put("packageName", AppContextHolder.getContext().packageName)
            appInfo.put("version", AppContextHolder.versionName)
            clientInfo.put("appInfo", appInfo)

            val impRequests = JSONArray()
            val impRequestsObj = JSONObject()
            impRequestsObj.put("tagId", adRequestData.tagId)
            impRequestsObj.put("adsCount", adRequestData.adsCount)
            impRequestsObj.put("template", adRequestData.template)
            val adsQuery = adRequestData.query
            // A null query is sent as an empty string.
            impRequestsObj.put("query", adsQuery ?: "")
            impRequests.put(impRequestsObj)
            clientInfo.put("impRequests", impRequests)

            val appsVersionInfo = JSONObject()
            val googlePlayVersion: Long = AppVersionHelper.getVersionCode("com.android.vending")
            val miMarketVersion: Long = AppVersionHelper.getVersionCode("com.xiaomi.mipicks")
            appsVersionInfo.put("googleplayVersion", googlePlayVersion)
            appsVersionInfo.put("mimarketVersion", miMarketVersion)
            clientInfo.put("appsVersionInfo", appsVersionInfo)

            // clientInfo travels as a JSON string, not a nested object, and this same string is
            // what gets signed below.
            val clientInfoStr = clientInfo.toString()
            body.put("clientInfo", clientInfoStr)
            body.put("v", adRequestData.version)
            body.put("appKey", "YOUR_APP_KEY")
            body.put("sign", buildParams(adRequestData, clientInfoStr))
        } catch (ignored: Exception) {
        }
        return body
    }

    // 1 for cellular, -1 for wifi, 0 otherwise
    private val networkType: Int
        get() {
            val connectionType = NetworkUtil.getConnectionType(AppContextHolder.getContext())
            if (connectionType == "cellular") {
                return 1
            }
            if (connectionType == "wifi") {
                return -1
            }
            return 0
        }

    fun handleClick(miAdInfo: MiAdInfo): Boolean {
        var success = false
        Logger.debug("MiAdsTrack", "handleClickEvent, targetType = " + miAdInfo.targetType + ", landingPageUrl = " + miAdInfo.landingPageUrl)
        // Only these target types open the landing page
        when (miAdInfo.targetType) {
            // Any other target type, or an empty landing URL, leaves success false without
            // starting anything. Otherwise success is true only when startActivity returned
            // without throwing.
            1, 8, 9 -> if (!TextUtils.isEmpty(miAdInfo.landingPageUrl)) {
                success = openUrl(miAdInfo.landingPageUrl, AppContextHolder.getContext())
            }
        }
        return success
    }

    private fun openUrl(url: String, context: Context): Boolean {
        try {
            val intent = createViewIntent(url)
            if (isChooserIntent(intent)) {
                // Among installed handlers, the browser is picked in BROWSERS order, or null if
                // none of them match.
                var packageName = findInstalledTarget(intent, BrowserPackages.BROWSERS)
                // A store URL goes to its store app regardless of the browser found.
                if (url.contains("mimarket")) {
                    packageName = "com.xiaomi.mipicks"
                } else if (url.contains("market")) {
                    packageName = "com.android.vending"
                }
                Logger.debug(
                    "MiAdsTrack",
                    " jumpUrl: optimalPackageName" + packageName
                )
                // With no package found, the intent stays unbound and the system resolves it as
                // usual.
                if (!TextUtils.isEmpty(packageName)) {
                    intent.setPackage(packageName)
                }
            }
            // Exceptions, such as no activity being able to handle the URL, are logged and turned
            // into false.
            context.startActivity(intent)
            return true
        } catch (e: Exception) {
            Logger.error("MiAdsTrack", e.toString())
        }
        return false
    }

    // Returns the first of the given packages that can handle the intent
    private fun findInstalledTarget(intent: Intent, packages: Array<String>): String? {
        try {
            val pm = AppContextHolder.getContext().packageManager
            val candidateList =
                pm?.queryIntentActivities(intent, 0) ?: return null
            // Packages form the outer loop, so the array's order sets the priority, not the
            // resolver's order. If both com.android.browser and com.android.chrome handle the URL,
            // com.android.browser is returned.
            for (pkg in packages) {
                for (resolved in candidateList) {
                    if (isPackageMatch(resolved, pkg)) {
                        return pkg
                    }
                }
            }
        } catch (e: Exception) {
            Logger.error("MiAdsTrack", e.toString())
        }
        return null
    }

    private fun isPackageMatch(resolved: ResolveInfo?, targetPkg: String): Boolean {
        // Only an exact package-name match counts. A null entry, a missing activityInfo or an
        // empty target gives false.
        if (resolved != null && !TextUtils.isEmpty(targetPkg)) {
            val info = resolved.activityInfo
            if (info != null) {
                val name = info.packageName
                if (name != null && name == targetPkg) {
                    return true
                }
            }
        }
        return false
    }


    private fun createViewIntent(url: String): Intent {
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // NEW_TASK is needed because the intent is started from the application context rather
        // than from an activity, and Android rejects that otherwise.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    // True when no single default handler exists and the system would show a chooser
    private fun isChooserIntent(intent: Intent): Boolean {
        try {
            val pm = AppContextHolder.getContext().packageManager
            // MATCH_DEFAULT_ONLY limits resolution to activities that accept the DEFAULT category,
            // as startActivity does.
            val resolve = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
            if (resolve != null && resolve.activityInfo != null && resolve.activityInfo.name != null) {
                val name = resolve.activityInfo.name
                // A single default handler resolves to its own activity. A resolver activity, or a
                // component in the "android" package, means the choice is still open.
                return name.endsWith("ResolverActivity") || resolve.activityInfo.packageName == "android"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // No resolution, or an exception, also counts as a chooser, so openUrl still tries to pin
        // a browser.
        return true
    }

    object BrowserPackages {
        @JvmField
        val BROWSERS = arrayOf("com.mi.globalbrowser", "com.android.browser", "com.android.chrome")
    }
}
