/*
 * Decides when to show interstitial ads at two points: after the user returns home from a game,
 * and after a game finishes. The decision uses remote config, an ad-free card check and a minimum
 * gap since the last displayed ad. An init method must run first; it registers an SDK manager with
 * a reporting callback for its pid. Without that call, the matching config stays null and the
 * check methods return false. To show an ad, the SDK ad is used if ready; otherwise a load is
 * triggered and a backup ad view is laid over the activity's content. The gap timestamp lives in
 * the companion, so every instance shares it.
 */
package com.fenririx.play.ad

import android.app.Activity
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import com.fenririx.Logger
import com.fenririx.play.ad.backup.BackupAdView
import com.fenririx.play.ad.backup.OpenScreenAdManager
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.firebase.InterstitialBackHomeConfig
import com.fenririx.play.firebase.InterstitialGameFinishConfig
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.profile.UserInfo
import com.xiaomi.miglobaladsdk.MiAdManager
import com.xiaomi.miglobaladsdk.interstitialad.GlobalIntersManagerHolder
import com.xiaomi.miglobaladsdk.interstitialad.InterstitialAdCallback
import com.xiaomi.miglobaladsdk.interstitialad.InterstitialAdManager
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd
import com.xiaomi.miglobaladsdk.report.AdReportHelper

class InterstitialAdViewModel : ViewModel() {
    /**
     * Keyed by pid. An entry exists only when the remote config enabled that placement during
     * init.
     */
    private val interstitialAdManagers = mutableMapOf<String, InterstitialAdManager>()
    private var interstitialGameCloseConfig: InterstitialBackHomeConfig? = null
    private var interstitialGameFinishConfig: InterstitialGameFinishConfig? = null
    /**
     * Milliseconds. It stays 0 when the config gives no interval, which makes the time gate always
     * pass.
     */
    private var displayInterval = 0L

    //Used for record all ads
    companion object {
        /**
         * Shared by all instances, so an ad displayed from one view model delays the other. It is
         * set only from onAdDisplayed, so backup ads never update it.
         */
        private var lastAdShowTime = 0L
        fun setLastAdShowTime(lastAdShowTime: Long) {
            Companion.lastAdShowTime = lastAdShowTime
        }
    }

    /**
     * Does nothing if the SDK is not initialized or the ad-free card is valid. Otherwise it needs
     * both adsOpen and interOpen to equal 1. Only the two known pids register a manager; any other
     * pid just updates displayInterval.
     */
    private fun initInterAdConfig(pid: String, autoLoad: Boolean = false) {
        if (!MiAdManager.isInitialized()) {
            return
        }

        if (UserInfo.isUserBagValid()) {
            Logger.info("adLoader", "InterstitialAdViewModel.initInterAdConfig: 免广告卡生效，跳过插屏广告初始化")
            return
        }
        if (RemoteConfig.getMintAdConfig()?.adsOpen == 1 && RemoteConfig.getMintAdConfig()?.interstitial?.interOpen == 1) {
            // The config value is in seconds; for example, 30 becomes 30000 ms, and a missing
            // value becomes 0.
            displayInterval = (RemoteConfig.getMintAdConfig()?.interstitial?.displayInterval ?: 0) * 1000L
            if (pid == "1.536.17.2") {
                interstitialGameCloseConfig = RemoteConfig.getMintAdConfig()?.interstitial?.interBackHome
                if (interstitialGameCloseConfig?.enable == 1) {
                    val interstitialAdManager = GlobalIntersManagerHolder.INSTANCE.getAdManager(pid)
                    interstitialAdManager.setInterstitialAdCallback(InterstitialCallback(pid))
                    interstitialAdManagers[pid] = interstitialAdManager
                }
            } else if (pid == "1.536.17.9") {
                interstitialGameFinishConfig = RemoteConfig.getMintAdConfig()?.interstitial?.interGameFinish
                if (interstitialGameFinishConfig?.enable == 1) {
                    val interstitialAdManager = GlobalIntersManagerHolder.INSTANCE.getAdManager(pid)
                    if (interstitialAdManager != null) {
                        interstitialAdManager.setInterstitialAdCallback(InterstitialCallback(pid))
                        interstitialAdManagers[pid] = interstitialAdManager
                    }
                }
            }
            if (autoLoad) {
                // Safe call, so autoLoad does nothing when the placement's config left no manager
                // registered.
                interstitialAdManagers[pid]?.loadAd()
            }
        } else {
             // Logs "app" when adsOpen is not 1 and "inter" otherwise, naming the flag that
             // blocked initialization.
             Logger.info("adLoader", "initInterAdConfig, ${if (RemoteConfig.getMintAdConfig()?.adsOpen != 1) "app" else "inter"} ads are disabled")
        }
    }

    private fun reportAdEvent(eventType: String, pid: String, errorCode: Int? = null) {
        val bundle = mutableMapOf<String, String>()
        bundle["event_type"] = eventType
        bundle["ad_type"] = "inter"
        bundle["pid"] = pid
        // error_msg is added only for load failures, which pass a code.
        errorCode?.let {
            bundle["error_msg"] = errorCode.toString()
        }
        FirebaseReportHelper.reportWithParams("ad", bundle)
    }

    /**
     * The page view is reported before readiness is checked, so it counts even when a backup ad is
     * shown or nothing is shown. Returns true if either the SDK ad or a backup ad was shown.
     */
    private fun showAD(pid: String, activity: Activity): Boolean {
        val interstitialAdManager = interstitialAdManagers[pid]
        Logger.info("adLoader", "prepare show inter ad, isReady = ${interstitialAdManager?.isReady}, pid = $pid")

        AdReportHelper.reportPV(pid)

        if (interstitialAdManager != null && interstitialAdManager.isReady) {
            interstitialAdManager.showAd(activity)
            return true
        } else {
            // Starts a load when the ad is not ready, so a later check may find it ready.
            interstitialAdManager?.loadAd()
        }
        // Try to show backup ad if normal ad is not ready
        return showBackupAd(activity)
    }

    /**
     * Takes one backup interstitial from OpenScreenAdManager and binds it to a BackupAdView. It
     * then adds that view full-size on top of android.R.id.content. Returns false when no backup
     * ad exists, no content root is found, or any step throws.
     */
    private fun showBackupAd(activity: Activity): Boolean {
        try {
            val backupAd = OpenScreenAdManager.getOneInterstitialAd()

            if (backupAd == null) {
                Logger.info("adLoader", "no backup interstitial ad available")
                return false
            }

            Logger.info("adLoader", "show backup interstitial ad")

            val backupAdView = BackupAdView(activity).apply {
                bind(backupAd)
                // Looks up the content root again at close time and removes this view from it.
                // Errors are only logged.
                setOnCloseListener {
                    try {
                        Logger.info("adLoader", "backup interstitial ad closed")
                        val rootView = activity.window?.decorView?.findViewById<ViewGroup>(android.R.id.content)
                        rootView?.removeView(this)
                    } catch (e: Exception) {
                        Logger.error("adLoader", "Error closing backup ad: ${e.message}")
                    }
                }
            }

            // The view is already built at this point; if the root is missing, it is simply never
            // attached.
            val rootView = activity.window?.decorView?.findViewById<ViewGroup>(android.R.id.content)
            if (rootView == null) {
                Logger.error("adLoader", "Root view not found")
                return false
            }

            rootView.addView(backupAdView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))

            return true
        } catch (e: Exception) {
            Logger.error("adLoader", "Error showing backup ad: ${e.message}")
            return false
        }
    }

    /**
     * Returns false when the config is null, disabled, or its showCount has reached repeatCount.
     * The branches run in order: preload one close early, then the time gate, then the show.
     * Example with interval 3: at count 2 a missing or not-ready manager is loaded and the call
     * returns false; at count 3 or more, the ad is shown if displayInterval has passed.
     */
    fun checkShowGameBackAd(gameCloseCount: Int, activity: Activity): Boolean {
        if (UserInfo.isUserBagValid()) {
            Logger.info("adLoader", "InterstitialAdViewModel.checkShowGameBackAd: 免广告卡生效，跳过返回首页插屏")
            return false
        }
        interstitialGameCloseConfig?.let {
            Logger.info("adLoader", "checkShowGameBackAd, showCount = ${it.getShowCount()}, repeatCount = ${it.repeatCount}" +
                " interval = ${it.interval}, gameCloseCount = $gameCloseCount")
            if (it.enable != 1 || it.getShowCount() >= it.repeatCount)
                return false
            val interstitialAdManager = interstitialAdManagers["1.536.17.2"]
            // At count 2 with an already-ready manager, this branch is skipped. The time gate then
            // runs, and 2 >= 3 fails, so the result is still false.
            if (gameCloseCount + 1 == it.interval && (interstitialAdManager == null || !interstitialAdManager.isReady)) {
                Logger.info("adLoader", "checkShowGameBackAd, preload inter ad")
                interstitialAdManager?.loadAd()
            } else if (System.currentTimeMillis() - lastAdShowTime < displayInterval) {
                Logger.info("adLoader", "checkShowGameBackAd, display interval not reached")
                return false
            } else if (gameCloseCount >= it.interval) {
                if (showAD("1.536.17.2", activity)) {
                    // showCount grows only on a true result, which includes backup ads, so backup
                    // ads also use up repeatCount.
                    it.setShowCount(it.getShowCount() + 1)
                    return true
                }
            }
        }
        return false
    }

    /**
     * Unlike the back-home check, this has no count or repeat limit; only enable and the shared
     * display interval gate it.
     */
    fun checkShowGameFinishAd(activity: Activity): Boolean {
        if (UserInfo.isUserBagValid()) {
            Logger.info("adLoader", "InterstitialAdViewModel.checkShowGameFinishAd: 免广告卡生效，跳过游戏结束插屏")
            return false
        }
        interstitialGameFinishConfig?.let {
            Logger.info("adLoader", "checkShowGameFinishAd")
            if (it.enable != 1) {
                return false
            }
            if (System.currentTimeMillis() - lastAdShowTime < displayInterval) {
                Logger.info("adLoader", "checkShowGameFinishAd, display interval not reached")
                return false
            }
            if (showAD("1.536.17.9", activity)) {
                return true
            }
        }
        return false
    }

    fun initGameFinishAd() {
        initInterAdConfig("1.536.17.9", true)
    }

    fun initHomeBackAd() {
        initInterAdConfig("1.536.17.2")
    }

    /**
     * Destroys each registered pid's manager in the global holder and detaches this view model's
     * callback from it.
     */
    override fun onCleared() {
        interstitialAdManagers.forEach {
            GlobalIntersManagerHolder.INSTANCE.destroyManager(it.key)
            it.value.setInterstitialAdCallback(null)
        }
    }

    /**
     * Inner, so it can call reportAdEvent; pid tags every reported event with its placement.
     */
    private inner class InterstitialCallback(private val pid: String) : InterstitialAdCallback {
        override fun onAdLoaded() {
            Logger.info("adLoader", "onInterstitialAdLoaded, pid: $pid")
            reportAdEvent("request_success", pid)
        }

        override fun onAdLoadedFailed(errorCode: Int) {
            Logger.info("adLoader", "onInterstitialAdLoadedFailed: $errorCode, pid: $pid")
            reportAdEvent("request_fail", pid, errorCode)
        }

        override fun onAdDisplayed() {
            Logger.info("adLoader", "onInterstitialAdShowed, pid: $pid")
            reportAdEvent("show", pid)
            // Only SDK-displayed ads start the shared display-interval gap.
            setLastAdShowTime(System.currentTimeMillis())
        }

        /**
         * Dislike events are ignored, and dismissals below are only logged, not reported.
         */
        override fun adDisliked(nativeAd: INativeAd?, reason: Int) {

        }

        override fun onAdClicked() {
            Logger.info("adLoader", "onInterstitialAdClicked, pid: $pid")
            reportAdEvent("click", pid)
        }

        override fun onAdDismissed() {
            Logger.info("adLoader", "onInterstitialAdClosed, pid: $pid")
        }
    }
}
