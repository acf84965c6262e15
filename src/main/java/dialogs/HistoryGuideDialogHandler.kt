/*
 * Shows the play-history guide at most once, either on launch or after leaving a game. The first
 * prepare fills the shared ShareViewModel.FIRST_PLAY_GAME flag from the game history database on
 * an IO thread. Once that flag is known, later calls signal readiness at once. canShow reads the
 * flag for the launch scene, and onShown records in preferences that the guide was shown, so
 * canShow refuses from then on.
 */
package dialogs

import app.miui.AppContextHolder
import com.fenririx.play.DialogType
import com.fenririx.play.DialogViewModel
import com.fenririx.play.SceneType
import com.fenririx.play.ShareViewModel
import com.fenririx.play.game.DialogData
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.helper.PrefHelper
import com.fenririx.play.helper.ThreadHelper
import com.fenririx.repository.livedata.UnPeekLiveData
import game.db.GamesDbTracker

class HistoryGuideDialogHandler : DialogViewModel.DialogHandler {

    override fun release() {}

    override fun showDialog(data: Any, sceneType: SceneType): Boolean =
        postHistoryGuide(data as UnPeekLiveData<DialogData>, sceneType)

    override fun onShown() {
        PrefHelper.hasShowHistoryGuideDialog = true
    }

    override fun canShow(sceneType: SceneType, openGameTimes: Int): Boolean {
        if (PrefHelper.hasShowHistoryGuideDialog) {
            return false
        }
        if (DeviceInfo.isTouchExplorationEnabled()) {
            return false
        }

        return when (sceneType) {
            // On launch the guide is skipped while the play history is known to be empty.
            SceneType.LAUNCH -> ShareViewModel.FIRST_PLAY_GAME != true
            SceneType.GAMEQUIT -> true
            else -> false
        }
    }

    override fun prepare(newFirstOpen: Boolean, listener: ((Any?) -> Unit)?) {
        if (ShareViewModel.FIRST_PLAY_GAME != null) {
            listener?.invoke("*")
            return
        }
        // The listener is not invoked on this path; the query only fills the flag for a later
        // prepare or canShow call.
        ThreadHelper.runOnIoThread {
            updateFirstPlayGame()
        }
    }

    fun postHistoryGuide(data: UnPeekLiveData<DialogData>, sceneType: SceneType): Boolean {
        data.postValue(DialogData(sceneType = sceneType, dialogType = DialogType.HISTORY_GUIDE))
        return true
    }

    companion object {
        private fun updateFirstPlayGame() {
            // True when the query returns null or an empty list, so a flag that is still null
            // means the history has not been queried yet.
            ShareViewModel.FIRST_PLAY_GAME = GamesDbTracker.queryGameHistory(AppContextHolder.getContext()).isNullOrEmpty()
        }
    }
}
