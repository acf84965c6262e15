/*
 * Initializes the ad SDK once remote config reports that init is done, and then starts a
 * remote-config fetch. The instance registers as a RemoteConfig init listener in init and
 * unregisters in onCleared. initFinished runs initAdManager and launches fetchConfig on an IO
 * coroutine that swallows any exception. mintAdInitVM receives true only after the SDK init
 * callback has run and the default style asset has been handled.
 */
package com.fenririx.play

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenririx.advertisement.AdManager
import app.miui.AppContextHolder
import app.util3.FileUtil
import com.fenririx.Logger
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.profile.UserInfo
import com.fenririx.repository.livedata.UnPeekLiveData
import com.xiaomi.miglobaladsdk.MiAdManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MintInitViewModel : ViewModel(), RemoteConfig.InitListener {
    val mintAdInitVM = UnPeekLiveData<Boolean>()

    init {
        RemoteConfig.observeInit(this, true)
    }

    private fun initAdManager() {
        // 检查免广告卡状态，生效时跳过广告初始化
        if (UserInfo.isUserBagValid()) {
            Logger.log("adLoader", "MintInitViewModel.initAdManager: 免广告卡生效，跳过广告初始化")
            return
        }
        val config = RemoteConfig.getMintAdConfig()
        // adsOpen must be exactly 1, and a null config counts as 0. Init is also skipped while
        // touch exploration is enabled.
        if ((config?.adsOpen ?: 0) == 1 && !DeviceInfo.isTouchExplorationEnabled()) {
            reportAdEvent("init_request")
            AdManager.INSTANCE.initialize {
                reportAdEvent("init_success")
                // The asset is read on IO. The style is applied only when the file is non-empty,
                // and true is posted either way.
                viewModelScope.launch(Dispatchers.IO) {
                    val defaultStyle = FileUtil.readAssetAsString(
                        AppContextHolder.appContext, "default-style-config.txt"
                    )
                    if (!TextUtils.isEmpty(defaultStyle)) {
                        MiAdManager.setDefaultStyleConfig(defaultStyle)
                    }
                    mintAdInitVM.postValue(true)
                }
            }
        }
    }

    private fun reportAdEvent(eventType: String) {
        // LinkedHashMap keeps the parameters in insertion order for the report.
        val eventParamMap: MutableMap<String, String> = LinkedHashMap()
        eventParamMap["event_type"] = eventType
        FirebaseReportHelper.reportWithParams("mint", eventParamMap)
    }

    override fun initFinished() {
        initAdManager()    //广告sdk初始化
        Logger.log("adLoader", "firebaseSyncRemoteConfig")

        viewModelScope.launch(Dispatchers.IO) {
            try {
                RemoteConfig.fetchConfig()
            } catch (e : Exception){
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        RemoteConfig.observeInit(this, false)
    }
}
