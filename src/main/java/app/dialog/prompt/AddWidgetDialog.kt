/*
 * Offers a prompt to add a home-screen widget when the user quits the app. canShow gates it on the
 * quit scene, pin-widget support, two widget-state checks, a remote config flag and touch
 * exploration being off. load reports readiness at once, and show posts an ADD_WIDGET dialog
 * request to the shared live data and logs a show event.
 */
package app.dialog.prompt

import com.fenririx.play.DialogType
import com.fenririx.play.DialogViewModel
import com.fenririx.play.SceneType
import com.fenririx.play.appwidget.AppWidgetUtil
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.game.GameDialogData
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.repository.livedata.UnPeekLiveData

class AddWidgetDialog : DialogViewModel.DialogExecutor<UnPeekLiveData<GameDialogData>> {
    override fun canShow(sceneType: SceneType, startGameDetailTimes: Int): Boolean {
        // All six conditions must hold; the null-argument widget check must pass while the
        // RECOMMEND check must fail.
        return sceneType == SceneType.APPQUIT
                && AppWidgetUtil.isPinWidgetSupportedCached()
                && AppWidgetUtil.isWidgetEnabled(null)
                && !AppWidgetUtil.isWidgetEnabled(AppWidgetUtil.WidgetType.RECOMMEND)
                && RemoteConfig.getWidgetHomePopup()
                && !DeviceInfo.isTouchExplorationEnabled()
    }

    override fun onShown() {

    }

    override fun show(liveData: UnPeekLiveData<GameDialogData>, sceneType: SceneType): Boolean {
        return showAddWidget(liveData, sceneType)
    }

    override fun release() {

    }

    override fun load(isReset: Boolean, callback: ((Any?) -> Unit)?) {
        // Nothing needs fetching, so the callback gets a fixed non-null string marker at once.
        callback?.invoke("*")
    }

    fun showAddWidget(
        liveData: UnPeekLiveData<GameDialogData>,
        sceneType: SceneType
    ): Boolean {
        liveData.postValue(
            GameDialogData(
                sceneType = sceneType,
                dialogType = DialogType.ADD_WIDGET
            )
        )
        AppWidgetUtil.reportWidgetEvent("show", "home_back")
        // Always reports success, since posting needs no loaded data.
        return true
    }
}
