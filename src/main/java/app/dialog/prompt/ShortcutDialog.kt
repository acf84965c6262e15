/*
 * Offers a prompt with remotely configured shortcuts after the user quits a game. On Android 8.0
 * and later, a reset load fetches the shortcut list, tags each item's scene and caches it in
 * shortcuts. canShow checks only the scene, the feature flag, the stop state and accessibility, so
 * show posts the cached list when present and returns false otherwise. onShown sets the destroyed
 * state and stamps the shared shortcut timestamp, and release disposes the loader.
 */
package app.dialog.prompt

import app.continueplay.StateFlags
import app.data.DataLoader
import android.os.Build
import com.fenririx.play.DialogType
import com.fenririx.play.DialogViewModel
import com.fenririx.play.SceneType
import com.fenririx.play.game.GameDialogData
import com.fenririx.play.game.shortcut.ShortcutData
import com.fenririx.play.game.shortcut.ShortcutConfigLoader
import com.fenririx.play.game.shortcut.ShortcutUtils
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.helper.PrefHelper
import com.fenririx.play.instant.InstantInstallManager
import com.fenririx.repository.livedata.UnPeekLiveData
import com.fenririx.repository.retrofit.error.ResponseThrowable
import java.util.Date

class ShortcutDialog : DialogViewModel.DialogExecutor<UnPeekLiveData<GameDialogData>> {
    private val shortcutRepository = ShortcutConfigLoader()
    /**
     * Holds the cached result of load; it is cleared after each post, so a list is shown once.
     */
    var shortcuts: List<ShortcutData>? = null

    override fun canShow(sceneType: SceneType, startGameDetailTimes: Int): Boolean {
        return sceneType == SceneType.GAMEQUIT
                && ShortcutUtils.shortcutEnabled && !StateFlags.INSTANCE.isStopped
                && !DeviceInfo.isTouchExplorationEnabled()
    }

    override fun onShown() {
        StateFlags.INSTANCE.setDestroyed()
        // 重置shortcutList
        PrefHelper.shortcutListTimestamp = Date().time
    }

    override fun show(liveData: UnPeekLiveData<GameDialogData>, sceneType: SceneType): Boolean {
        return postShortcuts(liveData, sceneType)
    }

    override fun release() {
        shortcutRepository.dispose()
    }

    override fun load(isReset: Boolean, callback: ((Any?) -> Unit)?) {
        // A cached list is returned without a request, even when isReset is false.
        if (shortcuts != null) {
            callback?.invoke(shortcuts)
            return
        }
        // Only reset loads on Android 8.0 or later fetch; other calls leave the callback uncalled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !isReset) return

        shortcutRepository.loadConfig(object : DataLoader.LoadCallback<ShortcutData> {
            override fun onSuccess(data: List<ShortcutData>?) {
                data?.let {
                    if (!it.isNullOrEmpty()) {
                        it.forEach { newIt ->
                            if (newIt.instantInfo != null && InstantInstallManager.isInstantInstalled(
                                    newIt.instantInfo!!
                                )
                            ) {
                                // This return exits onSuccess itself: if any item's instant app is
                                // installed, nothing is cached and the callback is not called,
                                // though items before it keep their new scene.
                                return
                            } else {
                                newIt.scene = "shortcut_new"
                            }
                        }
                        shortcuts = data
                        callback?.invoke(shortcuts)
                    }
                }
            }

            // Errors leave shortcuts null and the callback uncalled.
            override fun onError(throwable: ResponseThrowable?) {

            }
        })
    }

    fun postShortcuts(
        liveData: UnPeekLiveData<GameDialogData>, sceneType: SceneType
    ): Boolean {
        // Posts the whole cached list with no count or pinned checks, then clears it.
        shortcuts?.let { data ->
            liveData.postValue(
                GameDialogData(
                    sceneType = sceneType,
                    dialogType = DialogType.SHORTCUT,
                    items = data
                )
            )
            shortcuts = null
            return true
        }
        return false
    }
}
