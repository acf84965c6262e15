/*
 * Offers a shortcut-permission prompt after a game exit while ShortcutUtils.isOpDefault() is
 * false. canShow requires shortcut support, touch exploration off, an openGameTimes of 1, and more
 * than config.freeze days since the prompt was last shown. onShown stores that timestamp. load
 * reports readiness at once with null, and show rechecks isOpDefault before posting a
 * SHORTCUT_PERMISSION GameDialogData.
 */
package dialogs

import com.fenririx.Logger
import com.fenririx.play.DialogType
import com.fenririx.play.DialogViewModel
import com.fenririx.play.SceneType
import com.fenririx.play.game.GameDialogData
import com.fenririx.play.game.shortcut.ShortcutInfoConfig
import com.fenririx.play.game.shortcut.ShortcutUtils
import com.fenririx.play.helper.DateHelper
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.helper.PrefHelper
import com.fenririx.repository.livedata.UnPeekLiveData
import java.util.Date

class ShortcutPermissionDialogHandler : DialogViewModel.DialogExecutor<UnPeekLiveData<GameDialogData>> {

    override fun release() {}

    /**
     * As a DialogExecutor the LiveData arrives already typed, so no cast is needed, unlike in the
     * DialogHandler classes.
     */
    override fun show(data: UnPeekLiveData<GameDialogData>, sceneType: SceneType): Boolean =
        postShortcutPermission(data, sceneType)

    override fun canShow(sceneType: SceneType, openGameTimes: Int): Boolean {
        if (!ShortcutUtils.shortcutEnabled) {
            return false
        }
        if (DeviceInfo.isTouchExplorationEnabled()) {
            return false
        }

        if (sceneType == SceneType.GAMEQUIT) {
            if (ShortcutUtils.isOpDefault()) {
                Logger.log("ShortcutUtils", "permission cantShow, isPermissionAllowed")
                return false
            }
            if (openGameTimes != 1) {
                return false
            }
            val lastTimestamp = PrefHelper.shortcutPermissionTimestamp
            val durationDay = DateHelper.daysBetween(Date(lastTimestamp), Date(System.currentTimeMillis())).toInt()
            val shortcutConfig = ShortcutInfoConfig.localShortcutConfig
            val config = shortcutConfig?.config ?: ShortcutInfoConfig.defaultConfigData

            Logger.log("ShortcutUtils", "permission show, durationDay = $durationDay, freeze = ${config.freeze}")
            // For example, with freeze 7, a prompt shown 7 days ago still blocks and one shown 8
            // days ago allows.
            return durationDay > config.freeze
        }
        return false
    }

    override fun onShown() {
        PrefHelper.shortcutPermissionTimestamp = Date().time
    }

    override fun load(newFirstOpen: Boolean, listener: ((Any?) -> Unit)?) {
        listener?.invoke(null)
    }

    fun postShortcutPermission(data: UnPeekLiveData<GameDialogData>, sceneType: SceneType): Boolean {
        // The state is checked again at post time, and false is returned if it now reads default.
        if (!ShortcutUtils.isOpDefault()) {
            data.postValue(GameDialogData(sceneType = sceneType, dialogType = DialogType.SHORTCUT_PERMISSION))
            return true
        }
        return false
    }
}
