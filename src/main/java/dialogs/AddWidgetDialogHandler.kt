/*
 * Offers the add-widget dialog only when the app is quitting. canShow filters by scene and widget
 * state, and prepare signals readiness at once with a placeholder value. showDialog posts an
 * ADD_WIDGET DialogData and reports a show event.
 */
package dialogs

import com.fenririx.play.DialogType
import com.fenririx.play.DialogViewModel
import com.fenririx.play.SceneType
import com.fenririx.play.appwidget.AppWidgetUtil
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.game.DialogData
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.repository.livedata.UnPeekLiveData

class AddWidgetDialogHandler : DialogViewModel.DialogHandler {

    override fun release() {}

    /**
     * The generic cast is unchecked; an argument that is not an UnPeekLiveData throws
     * ClassCastException.
     */
    override fun showDialog(data: Any, sceneType: SceneType): Boolean =
        showAddWidgetDialog(data as UnPeekLiveData<DialogData>, sceneType)

    override fun canShow(sceneType: SceneType, openGameTimes: Int): Boolean {
        if (sceneType != SceneType.APPQUIT) {
            return false
        }
        if (!AppWidgetUtil.isPinWidgetSupportedCached()) {
            return false
        }
        if (!AppWidgetUtil.isWidgetEnabled(null)) {
            return false
        }
        // Once the null-argument check passes, an enabled RECOMMEND widget blocks the dialog;
        // otherwise the remote popup flag must be on and touch exploration off.
        return if (AppWidgetUtil.isWidgetEnabled(AppWidgetUtil.WidgetType.RECOMMEND)) false else RemoteConfig.getWidgetHomePopup() && !DeviceInfo.isTouchExplorationEnabled()
    }

    override fun onShown() {}

    override fun prepare(newFirstOpen: Boolean, listener: ((Any?) -> Unit)?) {
        listener?.invoke("*")
    }

    fun showAddWidgetDialog(data: UnPeekLiveData<DialogData>, sceneType: SceneType): Boolean {
        data.postValue(DialogData(sceneType = sceneType, dialogType = DialogType.ADD_WIDGET))
        AppWidgetUtil.reportWidgetEvent("show", "home_back")
        // Always reports success once the value is posted.
        return true
    }
}
