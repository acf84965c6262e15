/*
 * Coordinates an ordered set of prompt executors, each of which decides whether it can show in a
 * given scene. initDialogData loads every executor. When one reports data that can show at launch,
 * a LAUNCH scan runs at once if the observed lifecycle is RESUMED; otherwise it waits for the next
 * ON_RESUME through shouldShowLaunchDialog. showAlertWithType walks the executors in map order and
 * stops at the first that accepts. showDialog and showView keep dialogIsShow accurate, and each
 * dismissal can trigger a rescan for a pending friend invite. setLifecycleOwner must run first,
 * because until then LAUNCH and APPQUIT scans refuse.
 */
package com.fenririx.play

import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import app.dialog.prompt.AddWidgetDialog
import app.dialog.prompt.DailyShortcutDialog
import app.dialog.prompt.FriendInviteDialog
import app.dialog.prompt.HistoryGuideDialog
import app.dialog.prompt.HomeFloatDialog
import app.dialog.prompt.ShortcutDialog
import com.fenririx.play.friend.invite.FriendInviteDialogData
import com.fenririx.play.game.GameDialogData
import com.fenririx.play.helper.PrefHelper
import com.fenririx.repository.livedata.UnPeekLiveData
import dialogs.ShortcutPermissionDialogHandler

class DialogViewModel() : ViewModel(), LifecycleEventObserver {

    /**
     * The view model calls load once per initDialogData, calls canShow before show in each scan,
     * calls onShown when the prompt appears and calls release when cleared.
     */
    interface DialogExecutor<T> {
        /**
         * 加载弹窗数据，回调是否前置弹窗
         */
        fun load(firstShowGameCenter: Boolean, callback: ((Any?) -> Unit)?)

        /**
         * 搜集条件, 是否可以弹弹窗
         */
        fun canShow(type: SceneType, times: Int = 0): Boolean

        /**
         * 展示
         */
        fun show(data: T, type: SceneType): Boolean

        /**
         * 销毁
         */
        fun release()

        fun onShown()
    }

    /**
     * Passed to each executor's show call, and posted to directly in the INSTANTCOMPLETE scene.
     */
    val dialogDataVM = UnPeekLiveData<GameDialogData>()
    /**
     * Set once an APPQUIT prompt is shown, so that scene succeeds at most once per view model.
     */
    private var hasShowAppBackDialog = false
    /**
     * Null until setLifecycleOwner runs, and null never equals RESUMED.
     */
    private var currentState: Lifecycle.State? = null
    /**
     * Every scene checks this before showing, so a second prompt is refused while one is on
     * screen.
     */
    var dialogIsShow = false
    private var firstShowGameCenter = false
    private var shouldShowLaunchDialog = false
    /**
     * Stored count read at construction. If a later resume finds 3 in prefs while this holds 2, it
     * becomes 3 and one GAMEQUIT scan runs.
     */
    private var startGameDetailtimes = PrefHelper.startGameDetailTimes
    /**
     * Makes the first plain ON_RESUME only record state, with no GAMEQUIT check.
     */
    private var firstResume = true
    /**
     * Rescans are posted here, so they run after the dismiss or detach callback has returned.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private fun dialogDidShow(type: DialogType) {
        dialogIsShow = true
        executors[type]?.onShown()
    }

    /**
     * Only a pending friend invite on a resumed screen causes a rescan. Other prompts are not
     * retried after a dismissal.
     */
    private fun rescanLaunchDialogAfterDismiss() {
        if (!friendInviteExecutor.hasData() || currentState != Lifecycle.State.RESUMED) return
        mainHandler.post {
            showAlertWithType(SceneType.LAUNCH)
        }
    }

    fun notifyFriendInviteChanged() {
        if (currentState == Lifecycle.State.RESUMED) {
            showAlertWithType(SceneType.LAUNCH)
            return
        }
        shouldShowLaunchDialog = true
    }

    /**
     * Load callbacks may arrive for several executors. The captured launchScheduled flag lets only
     * the first one that has non-null data and can show at launch start a scan or set the deferred
     * flag.
     */
    fun initDialogData(firstShowGameCenter: Boolean) {
        this.firstShowGameCenter = firstShowGameCenter
        var launchScheduled = false
        executors.forEach { (_, executor) ->
            executor.load(firstShowGameCenter) {
                val shouldTryLaunch = it != null && executor.canShow(SceneType.LAUNCH)
                if (shouldTryLaunch && !launchScheduled) {
                    launchScheduled = true
                    if (currentState == Lifecycle.State.RESUMED) {
                        showAlertWithType(SceneType.LAUNCH)
                    } else {
                        shouldShowLaunchDialog = true
                    }
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        executors.forEach { (_, executor) ->
            executor.release()
        }
    }

    private val friendInviteExecutor = FriendInviteDialog()

    /**
     * Insertion order is kept, so this order is the priority in every scan: friend invite first,
     * add-widget last.
     */
    private val executors = linkedMapOf(
        DialogType.FRIEND_INVITE to friendInviteExecutor,
        DialogType.HISTORY_GUIDE to HistoryGuideDialog(),
        DialogType.HOME_FLOAT to HomeFloatDialog(),
        DialogType.SHORTCUT to ShortcutDialog(),
        DialogType.SHORTCUT_PERMISSION to ShortcutPermissionDialogHandler(),
        DialogType.SHORTCUT_LIST to DailyShortcutDialog(),
        DialogType.ADD_WIDGET to AddWidgetDialog(),
    )

    /**
     * A deferred launch takes precedence over the GAMEQUIT check and also uses up the first-resume
     * flag.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        currentState = source.lifecycle.currentState
        if (event == Lifecycle.Event.ON_DESTROY) {
            // Removing the observer here means this view model gets no events from a destroyed
            // owner.
            source.lifecycle.removeObserver(this)
        } else if (event == Lifecycle.Event.ON_RESUME) {
            if (shouldShowLaunchDialog) {
                shouldShowLaunchDialog = false
                showAlertWithType(SceneType.LAUNCH)
                firstResume = false
                return
            }
            if (firstResume){
                firstResume = false
                return
            }
            val startGameDetailTimes = PrefHelper.startGameDetailTimes
            if (startGameDetailTimes > 0 && startGameDetailtimes != startGameDetailTimes){
                startGameDetailtimes = startGameDetailTimes
                showAlertWithType(SceneType.GAMEQUIT)
            }
        }
    }

    fun setFriendInviteProvider(provider: () -> FriendInviteDialogData?) {
        friendInviteExecutor.dataProvider = provider
    }

    fun setLifecycleOwner(owner: LifecycleOwner) {
        // A destroyed owner is ignored. Otherwise the state is copied right away, so scans can
        // pass before the first event arrives.
        if (owner.lifecycle.currentState != Lifecycle.State.DESTROYED) {
            currentState = owner.lifecycle.currentState
            owner.lifecycle.addObserver(this)
        }
    }

    /**
     * Returns true only when an executor accepted the scene. INSTANTCOMPLETE posts the given data
     * and still returns false.
     */
    fun showAlertWithType(type: SceneType, dialogData: GameDialogData? = null): Boolean {
        when (type) {
            SceneType.LAUNCH -> {
                if(dialogIsShow || currentState != Lifecycle.State.RESUMED) return false
                for (executor in executors.values) {
                    if (executor.canShow(type) && executor.show(this.dialogDataVM, type)) {
                        return true
                    }
                }
                return false
            }

            SceneType.GAMEQUIT -> {
                if(dialogIsShow) return false
                for (executor in executors.values) {
                    // GAMEQUIT does not require RESUMED, and it hands executors the last recorded
                    // game-detail count.
                    if (executor.canShow(type,startGameDetailtimes) && executor.show(this.dialogDataVM, type)) {
                        return true
                    }
                }
            }
            SceneType.INSTANTCOMPLETE -> {
                if(dialogIsShow) return false
                if (dialogData != null) {
                    dialogDataVM.postValue(dialogData)
                }
            }
            SceneType.APPQUIT -> {
                if(hasShowAppBackDialog || dialogIsShow || currentState != Lifecycle.State.RESUMED) return false
                for (executor in executors.values) {
                    if (executor.canShow(type) && executor.show(this.dialogDataVM, type)) {
                        hasShowAppBackDialog = true
                        return true
                    }
                }
            }
        }

        return false
    }

    fun showDialog(dialog: Dialog, type: DialogType) {
        // The listeners are set before show, so the show callback marks the dialog visible and the
        // dismiss callback clears it.
        dialog.setOnShowListener {
            dialogDidShow(type)
        }
        dialog.setOnDismissListener {
            dialogIsShow = false
            // dialogIsShow is cleared first, so the posted LAUNCH scan is not refused by its own
            // guard.
            rescanLaunchDialogAfterDismiss()
        }
        dialog.show()
    }

    fun showView(rootView: ViewGroup, targetView: View, type: DialogType) {
        targetView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                dialogDidShow(type)
            }

            override fun onViewDetachedFromWindow(v: View) {
                // The listener removes itself, so re-adding the same view later does not fire it
                // twice.
                targetView.removeOnAttachStateChangeListener(this)
                dialogIsShow = false
                rescanLaunchDialogAfterDismiss()
            }
        })
        rootView.addView(targetView)
    }

}
