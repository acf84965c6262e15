/*
 * Holds main-screen state and starts the startup loads, and it hands results to the UI through
 * UnPeekLiveData fields that the screen observes. Construction does two things: an IO coroutine
 * reads the red-point flag and initializes UserAccountManager, and the instance registers with
 * RemoteConfig so that initFinished can post to initFinishLiveData. The config loaders return
 * early when a cached value already exists, and loadConfig posts true to configLoadedLiveData from
 * either the cache or the fetch callback. onCleared undoes the startup work: it clears
 * LaunchState.reference, cancels the config fetch and unregisters from RemoteConfig.
 */
package com.fenririx.play

import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.miui.AppContextHolder
import app.util3.NetworkUtil
import com.fenririx.Logger
import com.fenririx.play.ad.backup.OpenScreenAdManager
import com.fenririx.play.boost.BoostConfigManager
import com.fenririx.play.config.ConfigApi
import com.fenririx.play.config.ConfigData
import com.fenririx.play.firebase.ABConfigLoader
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.game.GameDetailLoader
import com.fenririx.play.game.shortcut.ShortcutInfoLoader
import com.fenririx.play.game.shortcut.ShortcutInfoConfig
import com.fenririx.play.helper.PrefHelper
import com.fenririx.play.helper.UserAccountManager
import com.fenririx.play.home.GameItem
import com.fenririx.play.interactive.MultiPlayerFragment
import com.fenririx.play.interactive.NewcomersCoinRequest
import com.fenririx.play.interactive.NewcomersData
import com.fenririx.repository.livedata.UnPeekLiveData
import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.data.DataLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

class MainViewModel : ViewModel(), RemoteConfig.InitListener {


    var isShowGuide = false

    // 记录最后一次点击的游戏item
    var lastClickGameItem: GameItem? = null

    private var configDataLoader = ConfigApi()

    private var shortcutConfigLoader = ShortcutInfoLoader()

    // 配置数据加载完成，表示可以继续后续逻辑
    var configLoadedLiveData = UnPeekLiveData<Boolean>()


    // 页面跳转索引
    val tabIndexLiveData = UnPeekLiveData<String>()

    // 是否为IAP用户，默认 false
    val isIAPUser = AtomicBoolean(false)

    val showRedPointLiveData = UnPeekLiveData<Boolean?>()

    /**
     * Starts true until the IO read in init replaces it, so a checkOrUpdateRedPoint call made
     * before that read finishes still sees true.
     */
    private var showRedPoint = true

    // 是否完成 remote config 的 init 返回
    val initFinishLiveData = UnPeekLiveData<Boolean>()

    init {
        viewModelScope.launch(Dispatchers.IO) {
            showRedPoint = PrefHelper.showInteractiveTabGuide

            // 初始化用户信息单例管理类
            UserAccountManager.instance.initialize()
        }

        // Passing true registers this listener; onCleared passes false with the same instance to
        // remove it.
        RemoteConfig.observeInit(this, true)
    }

    /**
     * The result is true only when all three conditions hold: Game Center is not on its first
     * show, the stored flag is set and RemoteConfig reports an IAP user. The result is written
     * back to PrefHelper.isIapUser, so a false result becomes the stored flag that the next
     * computation reads.
     */
    private fun initIAPUserInfo() {
        // 判断当前用户是否为IAP用户
        val IAPUser = !PrefHelper.firstShowGameCenter && PrefHelper.isIapUser && RemoteConfig.isIAPUser()
        isIAPUser.set(IAPUser)
        LaunchState.enabled = IAPUser
        // 持久化保存
        PrefHelper.isIapUser = LaunchState.enabled
    }

    val aiGameUrlLiveData = UnPeekLiveData<String?>()

    /**
     * Posts the cleaned URL only for an http(s) address while the device has internet capability;
     * every other path posts null, so observers always get a value.
     */
    fun checkAiUrlAvailability(
        url: String?
    ) {
        Logger.log("AiGames", "check url: $url")
        if (url.isNullOrEmpty()) {
            aiGameUrlLiveData.postValue(null)
            return
        }
        // 去除首部的 @ 与空格
        val filteredUrl = url.trim().trimStart('@', ' ').toString()
        if (filteredUrl.startsWith("http://") || filteredUrl.startsWith("https://")) {
            if (NetworkUtil.hasInternetCapability(AppContextHolder.appContext)) {
                // 可用，交给界面处理
                aiGameUrlLiveData.postValue(filteredUrl)
            } else {
                // 无网络，不可用
                Logger.log("AiGames", "no network")
                aiGameUrlLiveData.postValue(null)
            }
            return
        } else {
            Logger.log("AiGames", "no http(s)")
            // 非 http(s) 地址，不可用
            aiGameUrlLiveData.postValue(null)
        }
    }

    // 检查是否需要更新 red point
    // [check] = true，表示检查（读取），false 则表示用户已检测，清除 status
    fun checkOrUpdateRedPoint(check: Boolean) {
        // 不需要显示红点就直接返回
        if (!showRedPoint) {
            return
        }

        // The flag is checked again inside the coroutine because an earlier clearing call may have
        // set it to false after the outer check passed.
        viewModelScope.launch(Dispatchers.IO) {
            // 用户看过引导之后不再显示
            if (showRedPoint) {
                if (check) {
                    showRedPointLiveData.postValue(true)
                } else {
                    // The false value is persisted so that the init read of a later instance
                    // starts with the red point hidden.
                    PrefHelper.showInteractiveTabGuide = false
                    showRedPoint = false
                    showRedPointLiveData.postValue(false)
                }
            }
        }
    }

    /**
     * 确保用户信息已加载完成（公开访问，用于外部调用者）
     */
    fun ensureUserInfoLoaded() {
        UserAccountManager.instance.loadUserInfo(false) {
        }
    }

    /**
     * RemoteConfig calls this when its init completes; postValue lets that happen from any thread.
     */
    override fun initFinished() {
        initFinishLiveData.postValue(true)
    }

    // 获取 AB 值
    fun loadABConfig() {
        // 有值则无需继续
        if (!TextUtils.isEmpty(LaunchState.reference)) {
            return
        }

        ABConfigLoader().loadConfig {
            val ab = it?.ab_list
            if (ab != null) {
                LaunchState.reference = ab
            } else {
                LaunchState.reference = ""
            }
        }
    }

    fun loadBoostConfig() {
        BoostConfigManager.sync()
    }

    // 加载配置
    fun loadConfig() {
        // The ad config is fetched on every call, before the cache check.
        OpenScreenAdManager.fetchConfig()
        // 有值则无需继续
        if (ConfigData.localConfigData != null) {
            UserAccountManager.instance.updateRobotInviteConfig(ConfigData.localConfigData)
            configLoadedLiveData.postValue(true)
            return
        }

        configDataLoader.fetchConfig { config ->
            UserAccountManager.instance.updateRobotInviteConfig(config)
            configLoadedLiveData.postValue(true)
        }
    }

    val openMultiGameLiveData = UnPeekLiveData<GameItem?>()

    private val gameDetailLoader by lazy { GameDetailLoader() }

    fun loadGameDetail(gameIdOrLink: String?) {
        // Only the first item of a successful load is posted, and an empty or null list posts
        // nothing. onError is empty, so observers get no signal when the load fails.
        gameDetailLoader.load(gameIdOrLink, null,object : DataLoader.LoadCallback<GameItem> {
            override fun onSuccess(
                data: List<GameItem>?
            ) {
                data?.firstOrNull()?.let { openMultiGameLiveData.postValue(it) }
            }

            override fun onError(
                throwable: ResponseThrowable
            ) {
            }
        })
    }

    fun loadShortcutConfig() {
        // 有值则无需继续
        if (ShortcutInfoConfig.localShortcutConfig != null) {
            return
        }

        // The callback is empty; the loader itself is expected to store the result in
        // ShortcutInfoConfig.localShortcutConfig, which the early return above checks.
        shortcutConfigLoader.loadConfig {
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing the reference makes loadABConfig in a later instance fetch again instead of
        // returning early.
        LaunchState.reference = ""
        configDataLoader.cancel()
        RemoteConfig.observeInit(this, false)
    }

    val newComersBenefitResultLiveData = UnPeekLiveData<NewcomersData?>()
    /**
     * Unlike the UnPeekLiveData fields, this one starts with false and replays its value to new
     * observers.
     */
    val multiPlayerTabVisibleLiveData = MutableLiveData<Boolean?>(false)

    private val newcomersCoinRequest by lazy {
        NewcomersCoinRequest()
    }

    fun requestNewcomerBenefit(gameItem: GameItem) {
        // The clicked item is stored before the request so the UI can tell which game the posted
        // benefit result belongs to.
        lastClickGameItem = gameItem

        newcomersCoinRequest.requestGiftCoins(gameItem.gameId) {
            Logger.log("openMultiGame", "requestNewcomerBenefit: $it")
            newComersBenefitResultLiveData.postValue(it)
        }
    }

    // 多人 tab 图标名称，用于上报
    var multiTabIconName = ""


    val multiTabIconLiveData = UnPeekLiveData<StateListDrawable?>()
    var hasReportMultiIconShow = false
    fun reportMultiTabIconShow() {
        if (hasReportMultiIconShow) return
        // The flag is set before reporting, so the show event is sent at most once per ViewModel
        // instance.
        hasReportMultiIconShow = true
        val params = hashMapOf<String, String>()
        params["event_type"] = "show"
        params["name"] = multiTabIconName
        FirebaseReportHelper.reportWithParams("multiplayer_tab", params)
    }

    fun reportNavToMultiTab() {
        val params = hashMapOf<String, String>()
        // 点击图标
        params["event_type"] = "click"
        params["name"] = multiTabIconName
        // 进入多人
        params["come_from"] = MultiPlayerFragment.pendingComeFrom
        FirebaseReportHelper.reportWithParams("multiplayer_tab", params)
    }
}
