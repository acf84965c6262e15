/*
 * Offers a dialog of shortcut games after the user leaves a game. prepare either reuses a cached
 * list or, on Android O and later and only on a new first open, loads the shortcut config and
 * caches it in shortcuts. postShortcuts posts the cached list once and then clears it, so each
 * load feeds at most one dialog. release disposes the loader, and onShown writes the shortcut-list
 * timestamp that ShortcutListDialogHandler also writes.
 */
package dialogs

import android.os.Build
import app.loader.BaseDataLoader
import com.fenririx.play.DialogType
import com.fenririx.play.DialogViewModel
import com.fenririx.play.SceneType
import com.fenririx.play.game.DialogData
import com.fenririx.play.game.shortcut.ShortcutConfigLoader
import com.fenririx.play.game.shortcut.ShortcutData
import com.fenririx.play.game.shortcut.ShortcutUtils
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.helper.PrefHelper
import com.fenririx.play.instant.InstantInstallManager
import com.fenririx.repository.livedata.UnPeekLiveData
import com.fenririx.repository.retrofit.error.ResponseThrowable
import java.util.Date

class ShortcutDialogHandler : DialogViewModel.DialogHandler {

    private val shortcutLoader = ShortcutConfigLoader()
    private var shortcuts: List<ShortcutData>? = null

    override fun release() {
        shortcutLoader.dispose()
    }

    override fun showDialog(data: Any, sceneType: SceneType): Boolean =
        postShortcuts(data as UnPeekLiveData<DialogData>, sceneType)

    override fun canShow(sceneType: SceneType, openGameTimes: Int): Boolean =
        sceneType == SceneType.GAMEQUIT && ShortcutUtils.isShortcutEnabled() && !DeviceInfo.isTouchExplorationEnabled()

    override fun onShown() {
        PrefHelper.shortcutListTimestamp = Date().time
    }

    override fun prepare(newFirstOpen: Boolean, listener: ((Any?) -> Unit)?) {
        // A list cached by an earlier load but not yet posted is delivered again without
        // reloading.
        shortcuts?.let { list ->
            listener?.invoke(list)
            return
        }

        // Older Android versions and repeat opens never load, and the listener is not called.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        if (!newFirstOpen) return

        shortcutLoader.loadConfig(object : BaseDataLoader.LoadCallback<List<ShortcutData>> {
            override fun onSuccess(response: List<ShortcutData>?) {
                // A null or empty response, like any load error, leaves the cache empty and the
                // listener uncalled.
                if (response.isNullOrEmpty()) return
                // Skip the dialog if any of the offered instant games is already installed.
                for (shortcutData in response) {
                    val instantInfo = shortcutData.instantInfo
                    if (instantInfo != null && InstantInstallManager.isInstalled(instantInfo)) {
                        return
                    }
                }
                // The cached list is the same object the listener receives and postShortcuts later
                // posts.
                setShortcuts(response)
                listener?.invoke(response)
            }

            override fun onError(e: ResponseThrowable) {
            }
        })
    }

    fun setShortcuts(newList: List<ShortcutData>?) {
        shortcuts = newList
    }

    fun postShortcuts(data: UnPeekLiveData<DialogData>, sceneType: SceneType): Boolean {
        val localShortcuts = shortcuts
        // Returns false when nothing was loaded, since canShow does not check the cache.
        if (localShortcuts != null) {
            data.postValue(DialogData(games = localShortcuts, sceneType = sceneType, dialogType = DialogType.SHORTCUT))
            // Clearing the cache makes the next qualifying prepare load again instead of reusing
            // this list.
            shortcuts = null
            return true
        }
        return false
    }
}
