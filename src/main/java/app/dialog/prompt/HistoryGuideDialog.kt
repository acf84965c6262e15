/*
 * Shows a one-time guide to the game history page. load fills the shared FIRST_PLAY_GAME flag from
 * the game history database on a background thread. canShow reads that flag for the launch scene,
 * and onShown sets a preference so the guide is not offered again.
 */
package app.dialog.prompt

import app.gamerecord.GamesDBTracker
import app.miui.AppContextHolder
import com.fenririx.play.DialogType
import com.fenririx.play.DialogViewModel
import com.fenririx.play.SceneType
import com.fenririx.play.ShareViewModel
import com.fenririx.play.game.GameDialogData
import com.fenririx.play.helper.ThreadHelper as AsyncHelper
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.helper.PrefHelper
import com.fenririx.repository.livedata.UnPeekLiveData

class HistoryGuideDialog : DialogViewModel.DialogExecutor<UnPeekLiveData<GameDialogData>> {
    override fun canShow(sceneType: SceneType, startGameDetailTimes: Int): Boolean {
        if (PrefHelper.hasShowHistoryGuideDialog) return false

        if (DeviceInfo.isTouchExplorationEnabled()) return false

        return when (sceneType) {
            SceneType.LAUNCH -> {
                // At launch it shows while the flag is still unset or false, where false means the
                // history query found entries.
                ShareViewModel.FIRST_PLAY_GAME == null || !ShareViewModel.FIRST_PLAY_GAME!!
            }
            SceneType.GAMEQUIT -> {
                // After quitting a game it shows without looking at the flag.
                true
            }
            else -> false
        }
    }

    override fun onShown() {
        PrefHelper.hasShowHistoryGuideDialog = true
    }

    override fun show(liveData: UnPeekLiveData<GameDialogData>, sceneType: SceneType): Boolean {
        return postHistoryGuide(liveData, sceneType)
    }

    override fun release() {

    }

    override fun load(isReset: Boolean, callback: ((Any?) -> Unit)?) {
        // Once the flag is known the callback fires at once; otherwise the flag is computed
        // asynchronously and this call never invokes the callback.
        if (ShareViewModel.FIRST_PLAY_GAME != null) {
            callback?.invoke("*")
            return
        }

        AsyncHelper.runAsync {
            updateFirstPlayFlag()
        }
    }

    fun postHistoryGuide(
        liveData: UnPeekLiveData<GameDialogData>, sceneType: SceneType
    ): Boolean {
        liveData.postValue(
            GameDialogData(
                sceneType = sceneType,
                dialogType = DialogType.HISTORY_GUIDE
            )
        )
        // Always reports success, since posting needs no loaded data.
        return true
    }

    companion object {
        private fun updateFirstPlayFlag() {
            val historyList = GamesDBTracker.queryGameHistory(
                AppContextHolder.context
            )
            // True when the query returns null or an empty list, meaning no recorded play yet.
            ShareViewModel.FIRST_PLAY_GAME =
                historyList == null || historyList.isEmpty()
        }
    }
}
