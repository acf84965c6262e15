/*
 * Shows a remotely configured floating banner at app launch, at most once per day. load picks the
 * remote homeFloat banner when a day has passed since the last showing and the banner is enabled.
 * canShow requires that banner, show posts it, and onShown records the time the next load compares
 * against.
 */
package app.dialog.prompt

import com.fenririx.play.DialogType
import com.fenririx.play.DialogViewModel
import com.fenririx.play.SceneType
import com.fenririx.play.firebase.BannerItem
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.game.GameDialogData
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.helper.PrefHelper
import com.fenririx.repository.livedata.UnPeekLiveData
import java.util.Date

class HomeFloatDialog : DialogViewModel.DialogExecutor<UnPeekLiveData<GameDialogData>> {
    /**
     * Set only by load and never cleared in this class, so a loaded banner stays eligible for
     * later launch checks on this instance.
     */
    private var banner: BannerItem? = null

    override fun canShow(sceneType: SceneType, startGameDetailTimes: Int): Boolean {
        return sceneType == SceneType.LAUNCH && banner != null && !DeviceInfo.isTouchExplorationEnabled()
    }

    override fun onShown() {
        PrefHelper.homeFloatTimestamp = Date().time
    }

    override fun show(liveData: UnPeekLiveData<GameDialogData>, sceneType: SceneType): Boolean {
        return postHomeFloat(liveData, sceneType)
    }

    override fun release() {

    }

    override fun load(isReset: Boolean, callback: ((Any?) -> Unit)?) {
        // A reset load does nothing and keeps any banner already held.
        if (!isReset) {
            // 1天后再弹
            if (Date().time - PrefHelper.homeFloatTimestamp >= 86_400_000) {
                RemoteConfig.getResourcePositionConfig()?.homeFloat?.let { item ->
                    if (item.isEnabled()) {
                        banner = item
                        // The callback fires only when a banner was picked; every skipped case
                        // leaves it uncalled.
                        callback?.invoke(item)
                    }
                }
            }
        }
    }

    fun postHomeFloat(
        liveData: UnPeekLiveData<GameDialogData>, sceneType: SceneType
    ): Boolean {
        if (banner != null) {
            liveData.postValue(
                GameDialogData(
                    sceneType = SceneType.LAUNCH,
                    dialogType = DialogType.HOME_FLOAT,
                    bannerItem = banner
                )
            )
            return true
        }
        return false
    }
}
