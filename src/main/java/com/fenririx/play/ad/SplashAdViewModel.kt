/*
 * Manages app-open ads shown when the process returns to the foreground. initSplashAdConfig
 * applies the remote hot-splash settings, creates the AppOpenAdManager and registers this
 * ViewModel as both the SDK callback and a process lifecycle observer. Each ON_PAUSE tries to
 * preload an ad. Each later ON_RESUME posts true to b2FLiveData, and checkShowAD then shows a
 * ready ad once the minimum interval has passed. Show count and the last show and click times live
 * in the companion, so these limits are shared by every instance in the process.
 */
package com.fenririx.play.ad

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenririx.Logger
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.profile.UserInfo
import com.fenririx.repository.livedata.UnPeekLiveData
import com.xiaomi.miglobaladsdk.appopenad.AppOpenAdCallback
import com.xiaomi.miglobaladsdk.appopenad.AppOpenAdManager
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd
import com.xiaomi.miglobaladsdk.report.AdReportHelper
import app.miui.AppContextHolder
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 负责开屏广告的逻辑
 */
class SplashAdViewModel : ViewModel(), AppOpenAdCallback, LifecycleEventObserver {

    //输入
    private var maxCount = 2        //repeat_count
    /**
     * Seconds required between shows, checked in checkShowAD. Both defaults are replaced from the
     * remote config in initSplashAdConfig.
     */
    private var mixInterval = 60    //interval

    /**
     * True from a loadAd request until onAdLoaded or onAdLoadedFailed. compareAndSet keeps
     * overlapping pauses from sending a second request.
     */
    private val loading = AtomicBoolean(false)

    //热启动 sdk
    private var appOpenAdManager: AppOpenAdManager? = null

    //输出
    val b2FLiveData = UnPeekLiveData<Boolean>()  //进入前台事件回调

    //加载广告
    private fun loadAd() {
        //免广告卡生效，跳过加载广告
        if (UserInfo.isUserBagValid()) {
            Logger.d("adLoader", "SplashAdViewModel.loadAd: 免广告卡生效，跳过开屏广告加载")
            return
        }
        // ShowCount only grows in onAdDisplayed, so once the limit is reached no more loads happen
        // in this process. For example, with repeatCount 2, every pause after two displays returns
        // here.
        if (ShowCount >= maxCount) {
            Logger.d(
                "adLoader",
                "prepareLoadHotSplashAd, showCount = $ShowCount, repeat_count = $maxCount, skip load ad"
            )
            return
        }

        if (!loading.compareAndSet(false, true)) {
            return
        }

        appOpenAdManager?.let {
            if (it.isReady()) {
                //没有发起请求，释放加载标记
                loading.set(false)
                Logger.d("adLoader", "prepareLoadHotSplashAd, ad is ready, skip load ad")
                return
            }
            it.loadAd()
            reportAdEvent("request")
            AdReportHelper.reportPV("1.536.3.3")
        }
    }

    fun initSplashAdConfig() {
        //免广告卡生效，跳过开屏广告初始化
        if (UserInfo.isUserBagValid()) {
            Logger.d("adLoader", "SplashAdViewModel.initSplashAdConfig: 免广告卡生效，跳过开屏广告初始化")
            return
        }
        // app ads open
        if ((RemoteConfig.getMintAdConfig()?.adsOpen) != 1) {
            Logger.d("adLoader", "initHotSplashAdConfig, app ads are disabled")
            return
        }

        //hot splash open
        val hotConfig = RemoteConfig.getMintAdConfig()?.splash?.hotSplash
        if (hotConfig?.enable != 1) {
            Logger.d("adLoader", "initHotSplashAdConfig, hot splash ads are disabled")
            return
        }

        //重置输入参数
        maxCount = hotConfig.repeatCount
        // hotConfig is non-null here, because a null config fails the enable check above and
        // returns.
        mixInterval = hotConfig.interval

        //初始化热启动广告
        if (appOpenAdManager == null) {
            appOpenAdManager = AppOpenAdManager(AppContextHolder.context, "1.536.3.3")
        }
        appOpenAdManager?.setAppOpenAdCallback(this)

        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    //显示广告
    fun checkShowAD(activity: Activity): Boolean {
        //免广告卡生效，跳过开屏广告展示
        if (UserInfo.isUserBagValid()) {
            Logger.d("adLoader", "SplashAdViewModel.checkShowAD: 免广告卡生效，跳过开屏广告展示")
            return false
        }

        // mixInterval is in seconds and the times are in milliseconds. With mixInterval 60 and the
        // last show 45000 ms ago, 45000 < 60000, so nothing is shown. LastShowTime starts at 0, so
        // the first check passes.
        if (System.currentTimeMillis() - LastShowTime < mixInterval * 1000) {
            val lastShowInterval = (System.currentTimeMillis() - LastShowTime) / 1000
            Logger.d(
                "adLoader",
                "prepareShowHotSplashAd, last show time is too close, skip show ad. " + "lastShowInterval = $lastShowInterval" + ", mixInterval = $mixInterval"
            )
            return false
        }

        if (appOpenAdManager?.isReady() == true) {
            appOpenAdManager?.showAd(activity)
            return true
        }
        Logger.d("adLoader", "prepareShowHotSplashAd, ad is not ready, skip show ad")
        return false
    }

    //第一次进入前台，跳过展示广告
    private var firstResume = true

    /**
     * 监听退向后台和进入前台事件
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                if (firstResume) {
                    firstResume = false
                    return
                }

                // The 300 ms delay runs in viewModelScope, so it is cancelled if the ViewModel is
                // cleared before it fires.
                viewModelScope.launch(Dispatchers.Main) {
                    delay(300)
                    Logger.d("adLoader", "onAppForeground")
                    b2FLiveData.postValue(true)
                }
            }

            Lifecycle.Event.ON_PAUSE -> {
                Logger.d("adLoader", "onAppBackground")
                // Preloading on pause is what lets checkShowAD find a ready ad on the next
                // foreground event.
                loadAd()
            }

            else -> {}
        }

    }

    /**
     * 清理开屏广告 sdk
     */
    override fun onCleared() {
        // Removing the process-wide observer stops the process lifecycle from holding this cleared
        // ViewModel.
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        appOpenAdManager?.destroyAd()
        appOpenAdManager = null
    }


    override fun onAdClicked() {
        // Clicks within 3000 ms of the last reported click are ignored, so quick repeats produce a
        // single click report.
        if (System.currentTimeMillis() - LastClickTime < 3000L) {
            return
        }
        LastClickTime = System.currentTimeMillis()
        reportAdEvent("click")
        Logger.d("adLoader", "onSplashAdClicked")
    }

    override fun onAdCompleted() {
        Logger.d("adLoader", "onSplashAdCompleted")
    }

    override fun onAdDismissed() {
        Logger.d("adLoader", "onSplashAdDismissed")
    }

    override fun onAdDisplayed() {
        //短间隔内重复展示，不重复上报SHOW
        if (System.currentTimeMillis() - LastShowTime < 3000L) {
            return
        }
        reportAdEvent("show")
        Logger.d("adLoader", "onSplashAdShowed")
        // Only displays that get past the check above advance ShowCount and LastShowTime, which
        // feed the repeat limit in loadAd and the interval check in checkShowAD.
        ShowCount++
        LastShowTime = System.currentTimeMillis()
    }

    override fun onAdLoaded() {
        loading.set(false)
        reportAdEvent("request_success")
        Logger.d("adLoader", "SplashAd loaded")
    }

    override fun adDisliked(nativeAd: INativeAd?, reason: Int) {

    }

    override fun onAdLoadedFailed(errorCode: Int) {
        loading.set(false)
        reportAdEvent("request_fail", errorCode)
        Logger.d("adLoader", "SplashAd load error, errorCode = $errorCode")
    }

    override fun onAdShowError(error: String?) {
        Logger.d("adLoader", "onSplashAdShowFailed, error = $error")
    }

    override fun onAdSkipped() {
        Logger.d("adLoader", "onSplashAdSkipped")
    }

    private companion object {
        var ShowCount = 0

        var LastShowTime = 0L
        var LastClickTime = 0L
    }

    /**
     * Unlike the native reporters, this always reports and sends no placement ID.
     */
    private fun reportAdEvent(eventType: String, error: Int? = null) {
        FirebaseReportHelper.reportWithParams("ad", mutableMapOf<String, String>().apply {
            put("event_type", eventType)
            put("ad_type", "splash")
            error?.let {
                put("error_msg", it.toString())
            }
        })

    }
}
