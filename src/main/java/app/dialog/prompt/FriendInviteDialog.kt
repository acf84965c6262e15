/*
 * Shows a friend invite dialog at app launch when an outside provider supplies invite data. The
 * dataProvider lambda is set from outside and called afresh by canShow, load and show, so each
 * call may see different data; with no provider set, every step reports nothing to show.
 */
package app.dialog.prompt

import com.fenririx.play.DialogType
import com.fenririx.play.DialogViewModel
import com.fenririx.play.SceneType
import com.fenririx.play.friend.invite.FriendInviteDialogData
import com.fenririx.play.game.GameDialogData
import com.fenririx.repository.livedata.UnPeekLiveData

class FriendInviteDialog : DialogViewModel.DialogExecutor<UnPeekLiveData<GameDialogData>> {
    var dataProvider: (() -> FriendInviteDialogData?)? = null

    override fun canShow(sceneType: SceneType, startGameDetailTimes: Int): Boolean {
        return sceneType == SceneType.LAUNCH && hasData()
    }

    override fun onShown() {

    }

    override fun show(liveData: UnPeekLiveData<GameDialogData>, sceneType: SceneType): Boolean {
        return postFriendInvite(liveData, sceneType)
    }

    override fun release() {

    }

    /**
     * When no data is available the callback is skipped, not given null.
     */
    override fun load(isReset: Boolean, callback: ((Any?) -> Unit)?) {
        dataProvider?.invoke()?.let {
            callback?.invoke(it)
        }
    }

    fun hasData(): Boolean {
        return dataProvider?.invoke() != null
    }

    fun postFriendInvite(
        liveData: UnPeekLiveData<GameDialogData>, sceneType: SceneType
    ): Boolean {
        dataProvider?.invoke()?.let {
            liveData.postValue(
                GameDialogData(
                    sceneType = SceneType.LAUNCH,
                    dialogType = DialogType.FRIEND_INVITE,
                    friendInviteData = it
                )
            )
            return true
        }
        return false
    }
}
