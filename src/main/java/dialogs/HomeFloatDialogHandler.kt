/*
 * Shows a remote-config banner as a floating dialog on launch. prepare picks the banner and stores
 * it in bannerItem, canShow requires that field to be set, and postHomeFloat posts it. onShown
 * stamps the time that limits display to once per 24 hours.
 */
package dialogs

import com.fenririx.play.DialogType
import com.fenririx.play.DialogViewModel
import com.fenririx.play.SceneType
import com.fenririx.play.firebase.BannerItem
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.game.DialogData
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.helper.PrefHelper
import com.fenririx.repository.livedata.UnPeekLiveData
import java.util.Date

class HomeFloatDialogHandler : DialogViewModel.DialogHandler {

    private var bannerItem: BannerItem? = null

    override fun release() {}

    override fun showDialog(data: Any, sceneType: SceneType): Boolean =
        postHomeFloat(data as UnPeekLiveData<DialogData>, sceneType)

    override fun canShow(sceneType: SceneType, openGameTimes: Int): Boolean {
        return sceneType == SceneType.LAUNCH && bannerItem != null && !DeviceInfo.isTouchExplorationEnabled()
    }

    override fun onShown() {
        PrefHelper.homeFloatTimestamp = Date().time
    }

    override fun prepare(newFirstOpen: Boolean, listener: ((Any?) -> Unit)?) {
        // A new first open never gets the banner, and the listener is not called.
        if (newFirstOpen) {
            return
        }

        // Shown at most once per day.
        if (Date().time - PrefHelper.homeFloatTimestamp < 86400000L) {
            return
        }

        val position = RemoteConfig.getResourcePositionConfig()
        val banner = position?.homeFloat
        // A missing or unavailable banner leaves bannerItem unchanged and the listener uncalled.
        if (banner != null && banner.isAvailable) {
            bannerItem = banner
            listener?.invoke(banner)
        }
    }

    fun postHomeFloat(data: UnPeekLiveData<DialogData>, sceneType: SceneType): Boolean {
        bannerItem?.let { banner ->
            data.postValue(DialogData(sceneType = SceneType.LAUNCH, dialogType = DialogType.HOME_FLOAT, bannerItem = banner))
            return true
        }
        return false
    }
}
