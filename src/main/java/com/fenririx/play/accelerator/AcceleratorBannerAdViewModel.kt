/*
 * Loads one banner ad for the tools screen and signals through bannerAdReadyLiveData when it can
 * be shown. initAD creates the manager once, and only after the ad-free check, SDK initialization
 * and three remote switches all pass. The manager reports back through the BannerAdCallback
 * methods here, which set loadError and post readiness. A later initAD reloads only after a failed
 * load, showBannerAD draws only a ready ad, and onCleared destroys the manager.
 */
package com.fenririx.play.accelerator

import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import app.miui.AppContextHolder
import com.fenririx.Logger
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.profile.UserInfo
import com.fenririx.repository.livedata.UnPeekLiveData
import com.xiaomi.miglobaladsdk.MiAdManager
import com.xiaomi.miglobaladsdk.bannerad.BannerAdCallback
import com.xiaomi.miglobaladsdk.bannerad.BannerAdManager
import com.xiaomi.miglobaladsdk.bannerad.BannerAdSize
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd

class AcceleratorBannerAdViewModel : ViewModel(), BannerAdCallback {

    private var bannerAdManager: BannerAdManager? = null
    val bannerAdReadyLiveData: UnPeekLiveData<Boolean> = UnPeekLiveData()

    /**
     * Set by adFailedToLoad and cleared by a ready adLoaded; it decides whether initAD reloads an
     * existing manager.
     */
    private var loadError: Boolean = false

    // 上报广告展示和点击
    private fun reportAdEvent(eventType: String) {
        // Impression and click events share one shape and differ only in event_type.
        FirebaseReportHelper.reportWithParams(
            "ad",
            linkedMapOf(
                "event_type" to eventType,
                "ad_type" to "banner",
                "pid" to "1.536.2.1"
            )
        )
    }

    override fun adLoaded(code: Int, extra: Int) {

    }

    override fun adLoaded() {
        Logger.debug("adLoader", "tools banner adLoaded")
        bannerAdManager?.let {
            // Readiness is checked again, so a load callback without a ready ad posts nothing.
            if (it.isReady) {
                bannerAdReadyLiveData.postValue(true)
                loadError = false
            }
        }
    }

    override fun adClicked(ad: INativeAd?) {
        // 上报banner点击事件
        reportAdEvent("click")
        Logger.debug("adLoader", "tools banner onClick")
    }

    override fun adImpression(ad: INativeAd?) {
        // 上报banner展示事件
        reportAdEvent("show")
        Logger.debug("adLoader", "tools banner onShow")
    }

    override fun adClosed() {

    }

    override fun adFailedToLoad(errorCode: Int) {
        Logger.debug("adLoader", "tools banner adFailedToLoad, $errorCode")
        loadError = true
    }

    override fun adDisliked(ad: INativeAd?, reason: Int) {

    }

    fun initAD() {
        // 免广卡生效，跳过Banner广告初始化
        if (UserInfo.isUserBagValid()) {
            Logger.debug("adLoader", "AcceleratorBannerAdViewModel.initAD: 免广告卡生效，跳过Banner广告初始化")
            return
        }

        // An existing manager returns here before the switches are checked again, and it is
        // reloaded only after a failed load.
        bannerAdManager?.let {
            if (loadError) {
                it.loadAd()
            }
            return
        }

        if (!MiAdManager.isInitialized()) return

        // app级广告开关，关闭后不加载广告
        if (RemoteConfig.getMintAdConfig()?.adsOpen != 1) {
            Logger.debug("adLoader", "app ads are disabled")
            return
        }

        // banner广告开关，关闭后不加载广告
        if (RemoteConfig.getMintAdConfig()?.banner?.bannerOpen != 1) {
            Logger.debug("adLoader", "banner ads are disabled")
            return
        }

        // tools的banner广告开关
        if (RemoteConfig.getMintAdConfig()?.banner?.bannerTools?.enable != 1) {
            Logger.debug("adLoader", "banner_tools ads are disabled")
            return
        }

        // bannerAdManager is always null at this point. The callback is set before loadAd so load
        // events reach this ViewModel.
        bannerAdManager ?: BannerAdManager(AppContextHolder.getAppContext(),
            "1.536.2.1").also { manager ->
            manager.setBannerSize(BannerAdSize.BANNER_320_50)
            manager.setIsWebViewBannerSupported(true)
            manager.setBannerAdCallback(this)
            manager.loadAd()
            Logger.debug("adLoader", "start load tools banner")
            bannerAdManager = manager
        }
    }

    fun showBannerAD(view: ViewGroup) {
        bannerAdManager?.let {
            // An ad that is not ready draws nothing, so callers should wait for
            // bannerAdReadyLiveData.
            if (it.isReady) it.showAd(view)
        }
    }

    override fun onCleared() {
        // Set to null after destroy so later calls see no manager.
        bannerAdManager?.destroyAd()
        bannerAdManager = null
    }
}
