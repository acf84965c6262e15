/*
 * Keeps one NativeAdLoader per enabled native ad ID, taken from the remote ad config, and hands
 * out their loaded holders. initAdConfig must run first: it fills nativeAds from the config flags,
 * then builds the loader map and immediately preloads two of the IDs. getCachedNativeAdData
 * returns whatever holder a loader has now and then starts that loader's next load, so each call
 * takes the cached ad and refills the cache. releaseNativeAdLoader releases every loader and drops
 * the map, so a later initAdConfig builds it again.
 */
package com.fenririx.play.ad

import android.app.Activity
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import com.fenririx.Logger
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.profile.UserInfo
import com.xiaomi.miglobaladsdk.report.AdReportHelper

class NativeAdViewModel : ViewModel() {

    private val TAG = this::class.java.simpleName

    //通用广告
    private val nativeAds = mutableListOf<String>()
    //缓存
    private var nativeAdLoaders: MutableMap<String, NativeAdLoader>? = null

    /**
     * 如果没有缓存，需要先调用initNativeADInfo初始化缓存。再调用这个方法
     */
    fun getCachedNativeAdData(adID: String): NativeAdHolder? {
        // While this holds, returns null without touching or reloading any loader.
        if (UserInfo.isUserBagValid()) {
            Logger.d(
                "adLoader",
                "NativeAdViewModel.getCachedNativeAdData: 免广告卡生效，忽略已缓存广告"
            )
            return null
        }
        nativeAdLoaders?.get(adID)?.let { adLoader ->
            if (TextUtils.equals(adID, "1.536.1.3")) {
                AdReportHelper.reportPV(adID)
            }
            //使用缓存
            val adLoaderHolder = adLoader.getNativeAdHolder()
            // Starting the next request sets the loader's holder to null, which is why the current
            // holder is read just before. If a request is already pending, load() returns false
            // and nothing new starts. The result may still be null when no ad has loaded yet.
            if (adLoader.load()) {
                Logger.d(TAG, "start load native ad")
            }
            return adLoaderHolder
        }
        return null
    }

    /**
     * 初始化本地开关控制，以及广告缓存
     */
    private fun initNativeADInfo(activity: Activity) {
        val nativeADInfo = nativeAdLoaders
        // The map is built only when it is null or empty, so repeated initAdConfig calls reuse the
        // existing loaders and ignore the new Activity. IDs other than the two preloaded ones get
        // a loader that first requests an ad on its first getCachedNativeAdData call.
        if (nativeADInfo.isNullOrEmpty()) {
            nativeAdLoaders = mutableMapOf<String, NativeAdLoader>().apply {
                nativeAds.forEach {
                    val adLoader = NativeAdLoader(activity, it)
                    if (it == "1.536.1.1" || it == "1.536.1.3") {
                        if (adLoader.load()) {
                            Logger.d(TAG, "start load native ad")
                        }
                    }
                    put(it, adLoader)
                }
            }
        }
    }

    /**
     * 初始化开关，基于开关和广告ID决定是否缓存广告
     */
    fun initAdConfig(context: Activity) {
        //app open
        if ((RemoteConfig.getMintAdConfig()?.adsOpen ?: 0) == 0) {
            Logger.d("adLoader", "app ads are disabled")
            return
        }
        //native open
        if ((RemoteConfig.getMintAdConfig()?.nativeAd?.nativeOpen ?: 0) == 0) {
            Logger.d("adLoader", "native ads are disabled")
            return
        }
        //nativeAds
        if (nativeAds.isEmpty()) {
            RemoteConfig.getMintAdConfig()?.nativeAd?.let {
                //首页
                if ((it.nativeHome?.enable ?: 0) > 0) {
                    nativeAds.add("1.536.1.1")
                }
                //内容加载中
                if ((it.nativeCate?.enable ?: 0) > 0) {
                    nativeAds.add("1.536.1.4")
                }
                //Loading页
                if ((it.nativeLoading?.enable ?: 0) > 0) {
                    nativeAds.add("1.536.1.3")
                }
                //内容详情页
                if ((it.nativeCateMain?.enable ?: 0) > 0) {
                    nativeAds.add("1.536.1.2")
                }
            }

        }
        if (nativeAds.isNotEmpty()) {
            initNativeADInfo(context)
        }

    }

    fun releaseNativeAdLoader() {
        Logger.d(TAG, "releaseNativeAdLoader")
        nativeAdLoaders?.forEach {
            it.value.release()
        }
        nativeAdLoaders = null
    }

}
